/*
 * Runs the welcome screen, from which the user can sign in, sign up, or skip and continue without
 * an account. `setState` switches among a small set of screen states by showing or hiding the skip
 * row, the terms bar and the progress bar, and the current state is saved and restored across
 * recreation. Skipping either reuses a stored owner with a user id or starts a remote fetch, whose
 * `OwnerCreateEvent` reply arrives over the event bus. The fragment listens on the bus only
 * between `onStart` and `onStop`. A successful child sign-in or sign-up result, or a completed
 * skip, ends the host activity with `RESULT_OK`.
 */
package com.evvofen.trueme.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.FacebookSdk;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.remote.UserSync;
import com.evvofen.trueme.ui.activities.ActivitySignIn;
import com.evvofen.trueme.ui.activities.ActivitySignUp;
import com.evvofen.trueme.ui.activities.ActivityWelcome;
import com.evvofen.trueme.ui.dialogs.LanguageDialog;
import com.evvofen.trueme.ui.dialogs.SkipDialog;
import com.evvofen.trueme.ui.helpers.SnackbarHelper;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.ViewUtils;
import com.evvofen.trueme.sync.EventBusBridge.MessageHolder;
import com.evvofen.trueme.sync.EventBusBridge.OwnerCreateEvent;
import com.evvofen.trueme.util.log.AppLogger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentWelcome extends Fragment {

    /**
     * These view fields are filled by `ButterKnife.bind` in `onCreateView`, so they are null until
     * that runs and must not be touched earlier.
     */
    @BindView(R.id.layout_welcome_root) CoordinatorLayout mParentLayout;
    @BindView(R.id.nestedScrollview_welcome) NestedScrollView mScrollview;
    @BindView(R.id.iv_welcome_logo) ImageView mLogoIV;
    @BindView(R.id.tv_welcome_welcomeText) TextView mWelcomeTV;
    @BindView(R.id.cardview_welcome_signing) CardView mSignCV;
    @BindView(R.id.btn_welcome_skip) Button mSkipBtn;
    @BindView(R.id.ib_welcome_skipTerms) ImageButton mSkipTermsBtn;
    @BindView(R.id.layout_welcome_skip) RelativeLayout mSkipLayout;
    @BindView(R.id.layout_welcome_languageSelection) LinearLayout mLanguageLayout;
    @BindView(R.id.tv_welcome_languageName) TextView mLanguageTV;
    @BindView(R.id.cardview_terms_bar) CardView mTermsCV;
    @BindView(R.id.progressBar_welcome) ProgressBar mProgressBar;

    /**
     * With `RESULT_OK`, a result for any of these request codes is passed through to the host
     * activity by `onActivityResult`.
     */
    private final int REQUEST_CODE_SKIP = 1;

    private final int REQUEST_CODE_SIGN_IN = 2;
    private final int REQUEST_CODE_SIGN_UP = 3;

    /**
     * The current state is held in `state` and restored from the saved bundle. Both error states
     * hide the skip row, the terms bar and the progress bar, and add a retry snackbar.
     */
    public final int STATE_SKIP_VISIBLE = 0;
    public final int STATE_TERMS_VISIBLE = 1;
    public final int STATE_NO_CONNECTION = 2;
    public final int STATE_SERVER_ERROR = 3;
    public final int STATE_LOADING = 4;

    public int state = STATE_SKIP_VISIBLE;

    /**
     * Entrance method 1 here matches the value `onMessageEvent` saves under "SP ENTRANCE METHOD"
     * after a successful skip.
     */
    private void finishWithUser(UserOwnerItem userOwnerItem) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("EXTRA USER ITEM", userOwnerItem);
        returnIntent.putExtra("EXTRA ENTRANCE METHOD", 1);
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }

    /**
     * The snackbar's retry action reruns the skip flow, so a failed attempt can be repeated from
     * the error message.
     */
    private void showError(String text) {
        SnackbarHelper.create(FacebookSdk.getApplicationContext(), mParentLayout, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipTermsClicked();
            }
        }, getString(R.string.header_retry));
    }

    /**
     * Each view block compares the view's current visibility with the target before changing it,
     * so repeating the same state plays no animation twice. For example, `setState(STATE_LOADING)`
     * fades out a visible skip row, slides a visible terms bar down, and shows the progress bar.
     */
    public final void setState(int stateCode) {
        boolean skipVisible = stateCode == STATE_SKIP_VISIBLE;
        boolean termsVisible = stateCode == STATE_TERMS_VISIBLE;
        boolean loading = stateCode == STATE_LOADING;


        {

            // The skip row goes INVISIBLE, not GONE, so it keeps its space in the layout.
            // Visibility is set first, then the fade animation is played.
            if (mSkipLayout.getVisibility() == View.VISIBLE && !skipVisible) {
                mSkipLayout.setVisibility(View.INVISIBLE);
                ViewUtils.animateView(FacebookSdk.getApplicationContext(), mSkipLayout, R.anim.fade_out, 200, 0);
            } else if (mSkipLayout.getVisibility() != View.VISIBLE && skipVisible) {
                mSkipLayout.setVisibility(View.VISIBLE);
                ViewUtils.animateView(FacebookSdk.getApplicationContext(), mSkipLayout, R.anim.fade_in, 200, 0);
            }

        }
        {

            // Unlike the skip row, the terms bar is removed from layout with GONE when it leaves.
            if (mTermsCV.getVisibility() != View.VISIBLE && termsVisible) {
                mTermsCV.setVisibility(View.VISIBLE);
                ViewUtils.animateView(FacebookSdk.getApplicationContext(), mTermsCV, R.anim.slide_from_bottom, 200, 0);
            } else if (mTermsCV.getVisibility() == View.VISIBLE && !termsVisible) {
                mTermsCV.setVisibility(View.GONE);
                ViewUtils.animateView(FacebookSdk.getApplicationContext(), mTermsCV, R.anim.slide_to_bottom, 200, 0);
            }

        }
        {
            if (loading && mProgressBar.getVisibility() != View.VISIBLE) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else if (!loading && mProgressBar.getVisibility() == View.VISIBLE) {
                mProgressBar.setVisibility(View.INVISIBLE);
            }

        }
        // The error states change no visibility of their own. Their only extra effect is the
        // snackbar.
        if (stateCode == STATE_NO_CONNECTION)
            showError(getString(R.string.error_no_connection));
        else if (stateCode == STATE_SERVER_ERROR)
            showError(getString(R.string.error_server_problem));

        // The state is recorded only after the views are updated, and `onSaveInstanceState`
        // persists this value.
        state = stateCode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results other than `RESULT_OK`, and unknown request codes, fall through to the
        // superclass only.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case REQUEST_CODE_SIGN_IN:
                case REQUEST_CODE_SIGN_UP:
                case REQUEST_CODE_SKIP:
                    // The child's intent is returned unchanged, so whatever extras sign-in or
                    // sign-up put in reach the caller.
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                    break;
            }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_welcome, container, false);
        ButterKnife.bind(this, rootView);

        // In light themes, the signing card's default background is made fully transparent and
        // replaced with the theme's `cardsBackground` colour.
        if (!AppUtils.isDarkTheme(getActivity())) {
            mSignCV.getBackground().setAlpha(0);
            mSignCV.setCardBackgroundColor(ViewUtils.getThemeAttrData(getActivity(), R.attr.cardsBackground));
        }

        ViewUtils.setProgressBarColors(getActivity(), mProgressBar);

        ViewUtils.animateViews(getActivity(), new View[]{mLogoIV, mWelcomeTV, mSignCV, mTermsCV}, R.anim.fade_in, 500, 0);

        // The state starts as skip-visible and is overridden by the saved value, if present.
        // `setState` then applies it to the freshly inflated views.
        state = STATE_SKIP_VISIBLE;
        if (savedInstanceState != null)
            if (savedInstanceState.containsKey("KEY VISIBLE VIEW"))
                state = savedInstanceState.getInt("KEY VISIBLE VIEW");

        setState(state);

        // With no stored preference, the position defaults to 0, which is the first entry in the
        // languages array.
        int languagePosition = AppPreferences.PreferenceStore.getInt(getActivity(), "SP CURRENT LANGUAGE POSITION", 0);
        String[] languages = getActivity().getResources().getStringArray(R.array.languages);
        // An out-of-range stored position falls back to the first language
        mLanguageTV.setText(languagePosition >= 0 && languagePosition < languages.length ? languages[languagePosition] : languages[0]);


        return rootView;
    }

    @OnClick(R.id.layout_welcome_languageSelection)
    public void onLanguageSelectionClicked() {
        LanguageDialog.show(getActivity().getSupportFragmentManager());
    }

    /**
     * Delivered on the main thread, so the UI can be updated directly. A request code of 1 stores
     * the owner and entrance method 1 and then finishes. Any other code shows the server-error
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OwnerCreateEvent event) {
        AppLogger.log("User retrofit Skip result = " + String.valueOf(event.getRequestCode()));
        if (event.getRequestCode() == 1) {
            AppPreferences.PreferenceStore.putObject(FacebookSdk.getApplicationContext(), "USER DATA", event.owner);
            AppPreferences.PreferenceStore.putInt(FacebookSdk.getApplicationContext(), "SP ENTRANCE METHOD", 1);

            finishWithUser(event.owner);
        } else
            setState(STATE_SERVER_ERROR);
    }

    /**
     * The message text is compared against the localized `action_continue` string. A match runs
     * the skip flow, and any other text opens sign-up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageHolder event) {
        if (event.message.equals(getString(R.string.action_continue)))
            onSkipTermsClicked();
        else {
            onSignUpClicked();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("KEY VISIBLE VIEW", state);
    }

    @OnClick(R.id.layout_welcome_signIn)
    public void onSignInClicked() {
        Intent intent = new Intent(getActivity(), ActivitySignIn.class);
        // The simple class name tells the child activity which screen launched it.
        intent.putExtra("EXTRA ACTIVITY PARENT NAME", ActivityWelcome.class.getSimpleName());
        startActivityForResult(intent, REQUEST_CODE_SIGN_IN);

    }

    @OnClick(R.id.layout_welcome_signUp)
    public void onSignUpClicked() {
        Intent intent = new Intent(getActivity(), ActivitySignUp.class);
        intent.putExtra("EXTRA ACTIVITY PARENT NAME", ActivityWelcome.class.getSimpleName());
        startActivityForResult(intent, REQUEST_CODE_SIGN_UP);
    }

    @OnClick(R.id.btn_welcome_skip)
    public void onSkipClicked(Button btn) {
        // The skip dialog opens 200 ms later, posted on the button's animation timeline rather
        // than shown straight away.
        btn.postOnAnimationDelayed(new Runnable() {
            @Override
            public void run() {
                SkipDialog.show(getActivity().getSupportFragmentManager());
            }
        }, 200);
    }

    @OnClick(R.id.ib_welcome_skipTerms)
    public void onSkipTermsClicked() {
        // With no network, only the no-connection state and snackbar are shown, and nothing is
        // fetched.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            setState(STATE_LOADING);
            UserOwnerItem userOwnerItem = AppPreferences.getUserOwner(FacebookSdk.getApplicationContext());
            // A missing owner and an owner with a null id are treated the same way: both start the
            // remote fetch.
            Long userId = userOwnerItem == null ? null : userOwnerItem.getUserId();
            if (userId == null) {
                UserSync userSync = new UserSync(getActivity().getApplicationContext());
                userSync.fetchUserWithoutSignUp();
            } else {
                // Finishing here skips the loading wait, even though `STATE_LOADING` was already
                // set above.
                finishWithUser(userOwnerItem);
            }
        } else setState(STATE_NO_CONNECTION);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with `unregister` in `onStop`, so bus events arriving while
        // the fragment is stopped are not delivered to it.
        EventBusBridge.register(this);

        // The pill backgrounds are applied through `post`, which defers them to a later
        // main-thread turn after the pending layout.
        mSkipBtn.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.applyPillBackground(getActivity(), mSkipBtn, R.color.transparent, 2,
                        ViewUtils.getThemeAttrResId(getActivity(), R.attr.colorAccent), true);
            }
        });

        mLanguageLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.applyPillBackground(getActivity(), mLanguageLayout, R.color.transparent, 1,
                        ViewUtils.getThemeAttrResId(getActivity(), R.attr.customThemeTextPrimary), true);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusBridge.unregister(this);
    }

    @OnClick(R.id.tv_welcome_termsAndConditions)
    public void onTermsAndConditionsTxtClicked() {
        // The terms link currently only shows a short toast with fixed text.
        ViewUtils.showShortToast(getActivity(), "Terms And Conditions");
    }
}
