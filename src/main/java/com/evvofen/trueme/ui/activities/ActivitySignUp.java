/*
 * Runs a two-step sign-up flow inside one container: step 1 collects a name and a photo path, and
 * step 2 receives them and performs the sign-up. On step 1 the steps bar's next button validates
 * the name and swaps in step 2 on the back stack; on step 2 it hands off to that fragment's
 * attemptSignUp. Back and the previous button pop that entry. currentStep, shown in the steps bar,
 * is the shared state and is saved across recreation so the bar matches the restored fragment.
 */
package com.evvofen.trueme.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdView;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.ui.fragments.FragmentSignUpStep_1;
import com.evvofen.trueme.ui.fragments.FragmentSignUpStep_2;
import com.evvofen.trueme.util.AdHelper;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.FormNameValidator;
import com.evvofen.trueme.util.LocaleApplier;
import com.evvofen.trueme.util.ViewUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivitySignUp extends AppCompatActivity {
  @BindView(R.id.adview_banner) AdView mBannerAdView;
  @BindView(R.id.tv_stepsBar_currentStep) TextView mCurrentStepTV;
  @BindView(R.id.ib_stepsBar_nextStep) ImageButton mNextStepIB;
  @BindView(R.id.ib_stepsBar_prevStep) ImageButton mPrevStepIB;
  @BindView(R.id.toolbar_general) Toolbar mToolbar;

  private boolean bannerAdsVisible;
  /**
   * Ranges from 1 to totalSteps. Step 1 is never on the back stack, so showing step 2 means
   * exactly one back-stack entry.
   */
  private int currentStep = 1;
  private final String currentStepKey = "KEY CURRENT STEP";
  /**
   * Chosen in onCreate from the layout direction and reused by every fragment transaction.
   */
  private int enterAnim;
  private int exitAnim;
  /**
   * Simple class name of the launching activity, read from the intent extra; it picks the Up
   * target.
   */
  private String parentActivityName;
  private int popEnterAnim;
  private int popExitAnim;
  /**
   * Both start empty and take the step 1 fragment's values only once the name passes validation.
   */
  private String photoPath   = "";
  private String userName    = "";
  private final int    totalSteps = 2;

  @Override protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  /**
   * ActivityMain, and any unmatched name (which falls back to ActivityWelcome), get CLEAR_TOP with
   * SINGLE_TOP, so an existing instance is brought forward and the activities above it are
   * finished. ActivitySettingsAccount gets a plain intent.
   */
  @Override public Intent getParentActivityIntent() {
    final Intent upIntent;
    if (parentActivityName.equals(ActivityMain.class.getSimpleName())) {
      upIntent = new Intent(this, ActivityMain.class);
      upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    } else if (parentActivityName.equals(ActivitySettingsAccount.class.getSimpleName())) {
      upIntent = new Intent(this, ActivitySettingsAccount.class);
    } else {
      upIntent = new Intent(this, ActivityWelcome.class);
      upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }
    return upIntent;
  }

  /**
   * Back first undoes step 2. Only when the back stack is empty, on step 1, does the activity
   * handle back as usual.
   */
  @Override public void onBackPressed() {
    if (!goToPreviousStep()) super.onBackPressed();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    // The theme is set before super.onCreate so the window and layout are built with it.
    ViewUtils.applySavedTheme(this);
    super.onCreate(savedInstanceState);
    // The stored language position (0 when unset) becomes a language code, which is applied to the
    // base context before the layout is inflated.
    LocaleApplier.apply(
        getBaseContext(),
        AppUtils.getLanguageCode(
            getBaseContext(),
            AppPreferences.PreferenceStore.getInt(getBaseContext(), "SP CURRENT LANGUAGE POSITION", 0)));
    setContentView(R.layout.activity_sign_up);
    ButterKnife.bind(this);

    boolean isRtl = ViewUtils.isRtlLanguage(getApplicationContext());
    // In right-to-left layouts forward moves slide in from the left. The pop animations run the
    // opposite way, so going back reverses the forward slide.
    enterAnim = isRtl ? R.anim.translate_enter_from_left : R.anim.translate_enter_from_right;
    exitAnim = isRtl ? R.anim.translate_exit_to_right : R.anim.translate_exit_to_left;
    popEnterAnim = !isRtl ? R.anim.translate_enter_from_left : R.anim.translate_enter_from_right;
    popExitAnim = !isRtl ? R.anim.translate_exit_to_right : R.anim.translate_exit_to_left;
    bannerAdsVisible =
        AppPreferences.PreferenceStore.getBoolean(this, "SP BANNER ADS VISIBILITY", false);
    parentActivityName = getIntent().getStringExtra("EXTRA ACTIVITY PARENT NAME");

    // Step 1 is added only on a fresh start; after recreation the fragment manager restores the
    // fragments and back stack itself, and only currentStep is read back. Enter animation 0 shows
    // the first step without a slide. The transaction skips the back stack, so back from step 1
    // leaves the activity.
    if (savedInstanceState == null) {
      //noinspection ConstantConditions
      getSupportFragmentManager().beginTransaction().setCustomAnimations(
          0,
          exitAnim,
          popEnterAnim,
          popExitAnim).replace(
          R.id.container_sign_up,
          new FragmentSignUpStep_1(),
          "SIGN UP STEP 1 FRAGMENT").commit();

    } else {
      if (savedInstanceState.containsKey(currentStepKey)) {
        currentStep = savedInstanceState.getInt(currentStepKey);
      }
    }

    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    updateStepsBar(currentStep);
  }

  @OnClick(R.id.ib_stepsBar_nextStep) public void onNextStepClicked() {
    // The work runs 200 ms later on an animation frame rather than inside the click.
    mNextStepIB.postOnAnimationDelayed(new Runnable() {
      @Override public void run() {
        if (currentStep == 1) {
          FragmentSignUpStep_1 fragment =
              (FragmentSignUpStep_1) getSupportFragmentManager().findFragmentByTag("SIGN UP STEP 1 FRAGMENT");
          // This local shadows the field, hence the qualified ActivitySignUp.this.userName below.
          String userName = fragment.mNameET.getText().toString();
          // 0: valid, 1: empty, 2: invalid
          switch (FormNameValidator.validateName(userName)) {
            case 0:
              break;
            case 1:
              fragment.mNameET.setError(fragment.getString(R.string.error_name_empty));
              userName = null;
              break;
            case 2:
              fragment.mNameET.setError(fragment.getString(R.string.error_name_invalid));
              userName = null;
              break;
            default:
              userName = null;
              break;
          }
          // Every non-zero validator result, including unknown ones, leaves this null, so the flow
          // stays on step 1 with any error shown on the field.
          if (userName != null) {
            ActivitySignUp.this.userName = userName;
            photoPath = fragment.photoPath;
            //noinspection ConstantConditions
            getSupportFragmentManager().beginTransaction().setCustomAnimations(enterAnim,
                exitAnim,
                popEnterAnim,
                popExitAnim).replace(R.id.container_sign_up,
                FragmentSignUpStep_2.newInstance(userName, photoPath),
                "SIGN UP STEP 2 FRAGMENT").addToBackStack(null).commit();
            updateStepsBar(++currentStep);
          }
        } else {
          FragmentSignUpStep_2 fragment =
              (FragmentSignUpStep_2) getSupportFragmentManager().findFragmentByTag("SIGN UP STEP 2 FRAGMENT");
          // On step 2 the fragment performs the actual sign-up.
          fragment.attemptSignUp();
        }
      }
    }, 200);
  }

  @OnClick(R.id.ib_stepsBar_prevStep) public void onPrevStepClicked() {
    // Same 200 ms delay as next. On step 1 nothing happens, since the back stack is empty.
    mPrevStepIB.postOnAnimationDelayed(new Runnable() {
      @Override public void run() {
        goToPreviousStep();
      }
    }, 200);
  }

  @Override protected void onResume() {
    super.onResume();
    if (bannerAdsVisible) AdHelper.loadBannerAd(this, mBannerAdView);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt(currentStepKey, currentStep);
  }

  /**
   * Returns true after popping an entry and decrementing currentStep, for example from 2 to 1.
   * Returns false when the stack is empty, which lets onBackPressed fall through to the default
   * behaviour.
   */
  private boolean goToPreviousStep() {
    boolean consumed = false;
    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      consumed = true;
      getSupportFragmentManager().popBackStack();
      updateStepsBar(--currentStep);
    }
    return consumed;
  }

  /**
   * The label formats the given step with totalSteps, for example step 2 of 2. The buttons follow
   * currentStep: step 1 hides previous and shows a chevron on next, and later steps show previous
   * and a done icon.
   */
  private void updateStepsBar(int step) {
    mCurrentStepTV.setText(getString(R.string.stepsBar_current_step, String.valueOf(step), String.valueOf(totalSteps)));
    if (currentStep == 1) {
      if (mPrevStepIB.getVisibility() == View.VISIBLE) mPrevStepIB.setVisibility(View.INVISIBLE);

      mNextStepIB.setVisibility(View.INVISIBLE);
      mNextStepIB.setImageResource(R.drawable.ic_chevron_right_white);
      mNextStepIB.setVisibility(View.VISIBLE);
    } else {
      if (mPrevStepIB.getVisibility() != View.VISIBLE) mPrevStepIB.setVisibility(View.VISIBLE);

      mNextStepIB.setVisibility(View.INVISIBLE);
      mNextStepIB.setImageResource(R.drawable.ic_done_white);
      mNextStepIB.setVisibility(View.VISIBLE);
    }
  }
}
