/*
 * Walks the user through building a new form in three steps: naming it, choosing questions, then
 * choosing whether comments are allowed and submitting. Each step is a fragment in one container.
 * Steps two and three are added to the back stack, so every forward move pushes one entry and
 * raises currentStep, and every back move pops one and lowers it. Submitting posts the form if it
 * has no id yet and then syncs its questions. Both replies arrive as EventBus events on the main
 * thread, and the question reply stores everything locally and returns the form to the caller.
 */
package com.evvofen.trueme.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.data.SecurityTokenStore;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.FormItem;
import com.evvofen.trueme.model.objects.FormQuestionSummaryItem;
import com.evvofen.trueme.model.objects.QuestionItem;
import com.evvofen.trueme.model.objects.SummaryItem;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.remote.CommentPermissionSync;
import com.evvofen.trueme.sync.remote.CommentPermissionSync.FormPostCallback;
import com.evvofen.trueme.sync.remote.QuestionSync;
import com.evvofen.trueme.sync.services.IntentServiceDBForm;
import com.evvofen.trueme.sync.services.IntentServiceDBFormQuestionsSummary;
import com.evvofen.trueme.sync.services.IntentServiceDBQuestion;
import com.evvofen.trueme.ui.fragments.FragmentFormNew_1;
import com.evvofen.trueme.ui.fragments.FragmentFormNew_2;
import com.evvofen.trueme.ui.fragments.FragmentFormNew_3;
import com.evvofen.trueme.ui.helpers.SnackbarHelper;
import com.evvofen.trueme.util.AdHelper;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.FormNameValidator;
import com.evvofen.trueme.util.LocaleApplier;
import com.evvofen.trueme.util.ViewUtils;
import com.evvofen.trueme.data.AppPreferences.PreferenceStore;
import com.evvofen.trueme.util.log.AppLogger;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityFormNew extends AppCompatActivity {
    /**
     * Shown as the total in the steps bar label, and it matches the three step constants below.
     */
    private final int totalSteps = 3;
    private final int stepOne = 1, stepTwo = 2, stepThree = 3;
    /**
     * Bundle keys used by onSaveInstanceState and read back in onCreate.
     */
    private final String keyCurrentStep = "KEY CURRENT STEP";
    private final String keyForm = "KEY FORM";
    private final String keySelectedQuestions = "KEY SELECTED QUESTIONS";
    /**
     * Transition animation resources, set in onCreate so that moving forward slides in the reading
     * direction.
     */
    private int forwardEnterAnim, forwardExitAnim, backwardEnterAnim, backwardExitAnim;
    @BindView(R.id.layout_formNew_parent)
    CoordinatorLayout mParentLayout;
    @BindView(R.id.cardview_steps_bar)
    CardView mStepsBarCardview;
    @BindView(R.id.ib_stepsBar_nextStep)
    ImageButton mNextStepIB;
    @BindView(R.id.ib_stepsBar_prevStep)
    ImageButton mPrevStepIB;
    @BindView(R.id.tv_stepsBar_currentStep)
    TextView mCurrentStepTV;
    @BindView(R.id.progressBar_formNew)
    ProgressBar mProgressBar;
    @BindView(R.id.adview_banner)
    AdView mBannerAdView;
    /**
     * One-based step index. It stays one more than the fragment back stack depth because each push
     * is paired with an increment and each pop with a decrement.
     */
    private int currentStep = stepOne;
    /**
     * Filled in across the steps: step one sets the name, and the id arrives with the form in a
     * FormEvent after it is posted.
     */
    FormItem form = null;
    /**
     * Handed to steps two and three in their argument bundle, and sent with the form on submit.
     */
    ArrayList<QuestionItem> selectedQuestions;
    private boolean adsVisible;
    private SnackbarHelper snackbarHelper;
    /**
     * Read from the launching intent. A null value makes back on step one call finishAffinity
     * instead of the default back action.
     */
    private String parentActivityName;

    /**
     * Refreshes the view and updates the steps bar to reflect the current state
     *
     * @param currentStep current step
     */
    private void updateStepsBar(int currentStep) {
        // The label uses the parameter, while the branches below read the field. Callers pass the
        // already updated field, so the two agree.
        mCurrentStepTV.setText(getString(R.string.stepsBar_current_step, String.valueOf(currentStep), String.valueOf(totalSteps)));
        if (this.currentStep == stepOne) {
            if (mPrevStepIB.getVisibility() == View.VISIBLE) {
                // INVISIBLE rather than GONE keeps the button's space, so the rest of the bar does
                // not shift between steps.
                mPrevStepIB.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mPrevStepIB.getVisibility() != View.VISIBLE) {
                mPrevStepIB.setVisibility(View.VISIBLE);
            }
            if (this.currentStep == stepTwo) {
                mNextStepIB.setImageResource(R.drawable.ic_chevron_right_white);
            } else if (this.currentStep == stepThree) {
                // On step three the next button becomes the done button. Hiding it and showing it
                // again around the image swap makes the change show as a single switch.
                mNextStepIB.setVisibility(View.INVISIBLE);
                mNextStepIB.setImageResource(R.drawable.ic_done_white);
                mNextStepIB.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Goes back to step two fragment
     */
    private void goToStepTwo() {
        // On step three the back stack holds two entries, from the step two and step three
        // transactions, so a pop is allowed only when more than one is present.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount > 1) {
            getSupportFragmentManager().popBackStack();
            // Pre-decrementing passes the new value, so going back from step 3 shows step 2.
            updateStepsBar(--currentStep);
        }
    }

    /**
     * Goes back to step one fragment
     */
    private void goToStepOne() {
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        // Step two has one back stack entry, because the step one fragment was never added to it.
        if (backStackCount > 0) {
            getSupportFragmentManager().popBackStack();
            updateStepsBar(--currentStep);
        }
    }

    /**
     * Last value passed to showProgressOrError. It is saved and replayed in onCreate, so the
     * progress bar or the retry snackbar comes back after recreation.
     */
    int visibleView = NONE_TO_SHOW;
    private final String keyVisibleView = "KEY VISIBLE VIEW";
    private final static int NONE_TO_SHOW = 0;
    private final static int PROGRESSBAR_TO_SHOW = 1;
    private final static int SUBMIT_RETRY_TO_SHOW = 2;
    private final static int COMPLETION_RETRY_TO_SHOW = 3;

    /**
     * Toggles the progress bar and shows a retry snackbar on errors.
     *
     * @param _switch View switch to set visibility, one of:
     *                {@link ActivityFormNew#NONE_TO_SHOW},
     *                {@link ActivityFormNew#PROGRESSBAR_TO_SHOW},
     *                {@link ActivityFormNew#SUBMIT_RETRY_TO_SHOW},
     *                {@link ActivityFormNew#COMPLETION_RETRY_TO_SHOW}.
     */
    final void showProgressOrError(int _switch) {
        // Recorded first so that onSaveInstanceState stores whichever view is now on screen.
        visibleView = _switch;
        boolean showProgress = _switch == PROGRESSBAR_TO_SHOW;

        if (showProgress) {
            if (mProgressBar.getVisibility() != View.VISIBLE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        } else if (mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        //Show a retry snackbar when submitting the form or its questions failed
        if (_switch == SUBMIT_RETRY_TO_SHOW) {
            showRetrySnackbar(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared on tap so that recreating the activity after a retry does not bring
                    // the snackbar back.
                    visibleView = NONE_TO_SHOW;
                    // Prevents a second request while one is in flight. The flag is cleared only
                    // when a reply or an offline check ends the attempt.
                    if (!submitting) {
                        submitting = true;
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            // The step three fragment must be attached, because its checkbox
                            // supplies the comments setting for the request.
                            FragmentFormNew_3 fragment = (FragmentFormNew_3) getSupportFragmentManager().findFragmentByTag("FORM NEW STEP 3 FRAGMENT");
                            boolean allowComments = fragment.mAllowCommentsCB.isChecked();
                            // A null id means the form has not been created yet, so it is posted
                            // first, and its questions are sent after a FormEvent returns it. With
                            // an id, only the questions are sent again.
                            if (form.getFormId() == null) {
                                UserOwnerItem user = AppPreferences.getUserOwner(getApplicationContext());
                                CommentPermissionSync formSync = new CommentPermissionSync(getApplicationContext());
                                Long userId = user.getUserId();
                                String formName = form.getFormName();
                                // Sent as an integer flag: 1 when comments are allowed, otherwise
                                // 0.
                                Integer allowCommentsFlag = allowComments ? 1 : 0;
                                // The stored user id is converted through IdMapper.IdCodec before
                                // it is sent and logged.
                                Long serverUserId = IdMapper.IdCodec.toServer(userId);
                                AppLogger.log("User id: " + serverUserId);
                                formSync.formApi.post("form", serverUserId, formName, allowCommentsFlag, SecurityTokenStore.getSecurityToken(formSync.context))
                                        .enqueue(new FormPostCallback(formSync, formName, allowCommentsFlag));
                            } else {
                                QuestionSync questionSync = new QuestionSync(getApplicationContext());
                                questionSync.syncQuestions(form.getFormId(), selectedQuestions);
                            }
                        } else {
                            // Still offline: the retry snackbar is shown again and the flag is
                            // released so the next tap can try.
                            showProgressOrError(SUBMIT_RETRY_TO_SHOW);
                            submitting = false;
                        }
                    }
                }
            }, getString(R.string.error_no_connection));
        } else if (_switch == COMPLETION_RETRY_TO_SHOW) {
            // Same resend path as above. It differs only in being reached after a failed server
            // reply, and in its message.
            showRetrySnackbar(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    visibleView = NONE_TO_SHOW;
                    if (!submitting) {
                        submitting = true;
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            FragmentFormNew_3 fragment = (FragmentFormNew_3) getSupportFragmentManager().findFragmentByTag("FORM NEW STEP 3 FRAGMENT");
                            boolean allowComments = fragment.mAllowCommentsCB.isChecked();
                            if (form.getFormId() == null) {
                                UserOwnerItem user = AppPreferences.getUserOwner(getApplicationContext());
                                CommentPermissionSync formSync = new CommentPermissionSync(getApplicationContext());
                                Long userId = user.getUserId();
                                String formName = form.getFormName();
                                Integer allowCommentsFlag = allowComments ? 1 : 0;
                                Long serverUserId = IdMapper.IdCodec.toServer(userId);
                                AppLogger.log("User id: " + serverUserId);
                                formSync.formApi.post("form", serverUserId, formName, allowCommentsFlag, SecurityTokenStore.getSecurityToken(formSync.context))
                                        .enqueue(new FormPostCallback(formSync, formName, allowCommentsFlag));
                            } else {
                                QuestionSync questionSync = new QuestionSync(getApplicationContext());
                                questionSync.syncQuestions(form.getFormId(), selectedQuestions);
                            }
                        } else {
                            showProgressOrError(SUBMIT_RETRY_TO_SHOW);
                            submitting = false;
                        }
                    }
                }
            }, getString(R.string.error_server_problem));
        }
    }

    /**
     * True from the start of a submission until the question reply arrives or the attempt fails. A
     * successful FormEvent leaves it set, because the question sync is still running.
     */
    boolean submitting = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.FormEvent formEvent) {
        // Request code 1 is treated as success. Any other code shows the retry snackbar.
        if (formEvent.getRequestCode() == 1) {
            // The returned form replaces the local one and carries its id, so a later retry skips
            // posting the form again.
            form = formEvent.form;
            AppLogger.log("FormId: " + form.getFormId());
            //The new form was inserted, so its questions are inserted next
            QuestionSync questionSync = new QuestionSync(getApplicationContext());
            questionSync.syncQuestions(form.getFormId(), selectedQuestions);
        } else {
            showProgressOrError(COMPLETION_RETRY_TO_SHOW);
            submitting = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.QuestionListEvent questionListEvent) {
        // On success, the questions, the form and an empty summary for each question are stored
        // locally before the form is returned to the caller.
        if (questionListEvent.getRequestCode() == 1) {
            IntentServiceDBQuestion.insertQuestions(getApplicationContext(), questionListEvent.questions);
            ArrayList<FormQuestionSummaryItem> formQuestionSummaryItemList = new ArrayList<>();
            // Each question is paired with a new, empty SummaryItem to seed its summary row.
            for (QuestionItem questionItem : questionListEvent.questions)
                formQuestionSummaryItemList.add(new FormQuestionSummaryItem(questionItem, new SummaryItem()));

            // The form is inserted locally only here, after its questions were accepted.
            IntentServiceDBForm.insertForm(getApplicationContext(), form);
            IntentServiceDBFormQuestionsSummary.insertSummaries(getApplicationContext(), form.getFormId(), formQuestionSummaryItemList);
            PreferenceStore.putObject(getApplicationContext(), "REVIEW FORM CURRENTLY ACTIVE", form);
            // Counter update: if no value is stored, the default of 1 is read and 2 is written.
            // Otherwise the stored value goes up by one.
            PreferenceStore.putInt(this, "SP NEW FORMS CREATED COUNT", PreferenceStore.getInt(this, "SP NEW FORMS CREATED COUNT", 1) + 1);
            // The interstitial is shown only if ads are enabled and one has loaded. The result is
            // then returned when the ad closes, and the next ad is loaded.
            if (adsVisible && AdHelper.interstitialAd != null && AdHelper.interstitialAd.isLoaded()) {
                AdHelper.showInterstitial(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        returnFormResult();
                        AdHelper.loadInterstitialAd();
                    }
                });
            } else {
                returnFormResult();
            }
        } else {
            showProgressOrError(COMPLETION_RETRY_TO_SHOW);
        }
        // Cleared on both outcomes, so the user can submit again after a failure.
        submitting = false;
    }

    /**
     * Returns the newly added form to the caller and finishes.
     */
    final void returnFormResult() {
        // The caller receives the submitted form, with its id, under "EXTRA FORM ITEM" and
        // RESULT_OK.
        final Intent newFormReturn = new Intent();
        newFormReturn.putExtra("EXTRA FORM ITEM", form);
        setResult(RESULT_OK, newFormReturn);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public final void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        // The up arrow appears only when the launching activity passed ActivityForms as its parent
        // name.
        if (parentActivityName != null && parentActivityName.equals(ActivityForms.class.getSimpleName()))
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void showRetrySnackbar(final View.OnClickListener retryClickListener, final String errMsg) {
        // Each call builds a new helper and replaces the previous one held in the field.
        snackbarHelper = new SnackbarHelper(this, mParentLayout);
        snackbarHelper.setMessage(errMsg);
        snackbarHelper.setAction(
                getString(R.string.header_retry), retryClickListener);
        snackbarHelper.show();
    }

    @Override
    public Intent getParentActivityIntent() {
        // Up always goes to ActivityForms. SINGLE_TOP with CLEAR_TOP reuses an existing instance
        // and closes the activities above it.
        Intent upIntent = new Intent(this, ActivityForms.class);
        upIntent.setFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return upIntent;
    }

    @Override
    public void onBackPressed() {
        // Back steps through the wizard like the previous button and leaves the activity only from
        // step one.
        if (currentStep == stepThree)
            goToStepTwo();
        else if (currentStep == stepTwo)
            goToStepOne();
        else {
            if (parentActivityName == null)
                finishAffinity();
            else
                super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // use it.
        ViewUtils.applySavedTheme(this);
        super.onCreate(savedInstanceState);
        // The language comes from the stored list position, and position 0 is used when none is
        // saved.
        LocaleApplier.apply(getBaseContext(), AppUtils.getLanguageCode(getBaseContext(), PreferenceStore.getInt(getBaseContext(), "SP CURRENT LANGUAGE POSITION", 0)));
        setContentView(R.layout.activity_form_new);
        ButterKnife.bind(this);

        boolean isRtl = ViewUtils.isRtlLanguage(getApplicationContext());
        // In right-to-left languages the directions are mirrored. For example, a forward move then
        // enters from the left and exits to the right.
        forwardEnterAnim = isRtl ? R.anim.translate_enter_from_left : R.anim.translate_enter_from_right;
        forwardExitAnim = isRtl ? R.anim.translate_exit_to_right : R.anim.translate_exit_to_left;
        backwardEnterAnim = isRtl ? R.anim.translate_enter_from_right : R.anim.translate_enter_from_left;
        backwardExitAnim = isRtl ? R.anim.translate_exit_to_left : R.anim.translate_exit_to_right;

        if (getIntent() != null) {
            parentActivityName = getIntent().getStringExtra("EXTRA ACTIVITY PARENT NAME");
        }
        // Ads stay off unless the preference was set to true.
        adsVisible = PreferenceStore.getBoolean(this, "SP BANNER ADS VISIBILITY", false);
        if (adsVisible) {
            AdHelper.init(this);
        }


        ViewUtils.setProgressBarColors(getApplicationContext(), mProgressBar);

        // First launch: the step one fragment is placed without an enter animation and is not
        // added to the back stack, so the depth is 0 on step one.
        if (savedInstanceState == null) {
            form = new FormItem();
            selectedQuestions = new ArrayList<>();
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(0, forwardExitAnim, backwardEnterAnim, backwardExitAnim)
                    .replace(R.id.container_form_new, FragmentFormNew_1.newInstance(), "FORM NEW STEP 1 FRAGMENT")
                    .commit();
        } else {
            if (savedInstanceState.containsKey(keyForm))
                form = savedInstanceState.getParcelable(keyForm);
            if (savedInstanceState.containsKey(keyVisibleView))
                visibleView = savedInstanceState.getInt(keyVisibleView);
            if (savedInstanceState.containsKey(keySelectedQuestions)) {
                // The restored list is a new object, so it is assigned to any attached step
                // fragments. Their additions then land in the same list that is saved and
                // submitted.
                selectedQuestions = savedInstanceState.getParcelableArrayList(keySelectedQuestions);
                FragmentFormNew_2 step2 = (FragmentFormNew_2) getSupportFragmentManager().findFragmentByTag("FORM NEW STEP 2 FRAGMENT");
                FragmentFormNew_3 step3 = (FragmentFormNew_3) getSupportFragmentManager().findFragmentByTag("FORM NEW STEP 3 FRAGMENT");
                if (step2 != null)
                    step2.addedQuestions = selectedQuestions;
                if (step3 != null)
                    step3.addedQuestions = selectedQuestions;
            }

            if (savedInstanceState.containsKey(keyCurrentStep))
                currentStep = savedInstanceState.getInt(keyCurrentStep);
        }

        // Replays the restored visible view and step, so the spinner or retry snackbar and the
        // steps bar match the saved state.
        showProgressOrError(visibleView);
        updateStepsBar(currentStep);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdHelper.destroy(this);
    }

    @OnClick(R.id.ib_stepsBar_nextStep)
    public void onNextStepClicked() {
        // The step change runs 200 ms later through the button's animation timing, not inside the
        // click callback.
        mNextStepIB.postOnAnimationDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentStep == stepOne) {
                    FragmentFormNew_1 step1Fragment = (FragmentFormNew_1) getSupportFragmentManager().findFragmentByTag("FORM NEW STEP 1 FRAGMENT");
                    String formName = step1Fragment.mFormNameET.getText().toString();
                    // Going by the messages below, code 0 passes, 1 means empty and 2 means
                    // invalid. Any other code rejects the name without showing an error.
                    switch (FormNameValidator.validateName(formName)) {
                        case 0:
                            // The duplicate check compares the lowercased name against
                            // existingNames.
                            if (step1Fragment.existingNames.contains(formName.toLowerCase())) {
                                step1Fragment.mFormNameET.setError(step1Fragment.getString(R.string.error_form_name_exists));
                                formName = null;
                            }
                            break;
                        case 1:
                            step1Fragment.mFormNameET.setError(step1Fragment.getString(R.string.error_name_empty));
                            formName = null;
                            break;
                        case 2:
                            step1Fragment.mFormNameET.setError(step1Fragment.getString(R.string.error_name_invalid));
                            formName = null;
                            break;
                        default:
                            formName = null;
                            break;
                    }
                    // A null name marks a failed check and stops the advance below. It also clears
                    // a name accepted on an earlier pass.
                    form.setFormName(formName);
                    if (form.getFormName() != null) {
                        Bundle state = new Bundle();
                        state.putParcelableArrayList("EXTRA FORM NEW ADDED QUESTIONS", selectedQuestions);
                        getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(forwardEnterAnim, forwardExitAnim, backwardEnterAnim, backwardExitAnim)
                                .replace(R.id.container_form_new, FragmentFormNew_2.newInstance(state), "FORM NEW STEP 2 FRAGMENT")
                                .addToBackStack(null)
                                .commit();
                        updateStepsBar(++currentStep);
                    }
                } else if (currentStep == stepTwo) {
                    // The step two fragment decides whether enough has been entered to continue.
                    boolean success = ((FragmentFormNew_2) getSupportFragmentManager().findFragmentByTag("FORM NEW STEP 2 FRAGMENT")).validateStep();
                    if (success) {
                        Bundle state = new Bundle();
                        state.putParcelableArrayList("EXTRA FORM NEW ADDED QUESTIONS", selectedQuestions);
                        getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(forwardEnterAnim, forwardExitAnim, backwardEnterAnim, backwardExitAnim)
                                .replace(R.id.container_form_new, FragmentFormNew_3.newInstance(state), "FORM NEW STEP 3 FRAGMENT")
                                .addToBackStack(null)
                                .commit();
                        updateStepsBar(++currentStep);
                    }
                } else {
                    // The spinner is shown before the submitting check, so repeated taps during a
                    // submission keep it visible.
                    showProgressOrError(PROGRESSBAR_TO_SHOW);
                    if (!submitting) {
                        submitting = true;
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            FragmentFormNew_3 fragment = (FragmentFormNew_3) getSupportFragmentManager().findFragmentByTag("FORM NEW STEP 3 FRAGMENT");
                            boolean allowComments = fragment.mAllowCommentsCB.isChecked();
                            if (form.getFormId() == null) {
                                UserOwnerItem user = AppPreferences.getUserOwner(getApplicationContext());
                                CommentPermissionSync formSync = new CommentPermissionSync(getApplicationContext());
                                Long userId = user.getUserId();
                                String formName = form.getFormName();
                                Integer allowCommentsFlag = allowComments ? 1 : 0;
                                Long serverUserId = IdMapper.IdCodec.toServer(userId);
                                AppLogger.log("User id: " + serverUserId);
                                formSync.formApi.post("form", serverUserId, formName, allowCommentsFlag, SecurityTokenStore.getSecurityToken(formSync.context))
                                        .enqueue(new FormPostCallback(formSync, formName, allowCommentsFlag));
                            } else {
                                QuestionSync questionSync = new QuestionSync(getApplicationContext());
                                questionSync.syncQuestions(form.getFormId(), selectedQuestions);
                            }
                        } else {
                            showProgressOrError(SUBMIT_RETRY_TO_SHOW);
                            submitting = false;
                        }
                    }
                }
            }
        }, 200L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdHelper.pause(this);
    }

    @OnClick(R.id.ib_stepsBar_prevStep)
    public void onPrevStepClicked() {
        mPrevStepIB.postOnAnimationDelayed(new Runnable() {
            @Override
            public void run() {
                // From step two this pops to step one. On step one the button is invisible, so it
                // cannot be tapped there.
                if (currentStep == stepThree)
                    goToStepTwo();
                else
                    goToStepOne();
            }
        }, 200L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adsVisible) {
            AdHelper.loadBannerAd(this, mBannerAdView);
            AdHelper.resume(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Together with onCreate, this lets the form, the step, the chosen questions and the
        // visible view survive recreation.
        outState.putParcelable(keyForm, form);
        outState.putInt(keyCurrentStep, currentStep);
        // Stored as a Parcelable list under keySelectedQuestions and read back in onCreate.
        outState.putParcelableArrayList(keySelectedQuestions, selectedQuestions);
        outState.putInt(keyVisibleView, visibleView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The activity receives form and question events only between onStart and onStop.
        EventBusBridge.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusBridge.unregister(this);
    }
}
