package com.evvofen.trueme.ui.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.data.AppPreferences.PreferenceStore;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.QuestionItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.remote.QuestionSync;
import com.evvofen.trueme.sync.remote.QuestionSync.QuestionsGetCallback;
import com.evvofen.trueme.sync.services.IntentServiceDBQuestion;
import com.evvofen.trueme.ui.activities.ActivityFormNew;
import com.evvofen.trueme.ui.activities.ActivityPremium;
import com.evvofen.trueme.ui.adapters.LanguageSpinnerAdapter;
import com.evvofen.trueme.ui.adapters.QuestionEditorAdapter;
import com.evvofen.trueme.ui.adapters.SuggestedQuestionsAdapter;
import com.evvofen.trueme.ui.dialogs.UnlockDialog;
import com.evvofen.trueme.util.AdHelper;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.ViewUtils;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Second step of the new-form flow, where the user picks suggested and custom questions into
 * addedQuestions. Views and adapters are built only in setupViews, which runs when the enter
 * animation ends, not in onCreateView.
 */
public class FragmentFormNew_2 extends Fragment implements Step {

    // STATICS AND CONSTANTS /////////////////////////////////////////////////////////////
    private final int STATE_QUESTIONS = 0;
    private final int STATE_LOADING = 1;
    private final int STATE_NO_CONNECTION = 2;
    private final int STATE_SERVER_ERROR = 3;

    // DEFAULT QUESTIONS /////////////////////////////////////////////////////////////////
    @BindView(R.id.rv_formNew2_defaultQuestions)
    RecyclerView mDefaultQuestionsRV;
    @BindView(R.id.progressBar_formNew_2)
    ProgressBar mProgressBar;

    // CUSTOM QUESTIONS //////////////////////////////////////////////////////////////////
    @BindView(R.id.rv_formNew2_customQuestions)
    RecyclerView mCustomQuestionsRV;

    // OTHER FIELDS //////////////////////////////////////////////////////////////////////
    @BindView(R.id.toolbar_general)
    Toolbar mToolbar;
    @BindView(R.id.spinner_suggestedQuestions_language)
    Spinner mLanguageSpinner;
    @BindView(R.id.tv_appbarGeneral_customTitle)
    TextView mAddedQuestionsCountTV;
    @BindView(R.id.layout_formNew2_parent)
    CoordinatorLayout mParentLayout;

    // DATA //////////////////////////////////////////////////////////////////////////////
    public ArrayList<QuestionItem> addedQuestions;
    private QuestionEditorAdapter customQuestionsAdapter;
    private SuggestedQuestionsAdapter defaultQuestionsAdapter;

    private LinkedList<QuestionItem> customQuestions;
    private List<QuestionItem> defaultQuestions;

    private boolean addingCustomQuestion = false;
    private boolean bannerAdsVisible;

    /**
     * Starts in STATE_LOADING so a fresh fragment shows the progress bar. A restored fragment
     * takes the saved state instead.
     */
    private int visibleView = STATE_LOADING;

    LanguageSpinnerAdapter languageAdapter;
    String languageCode;
    int languagePosition;

    // GUARD /////////////////////////////////////////////////////////////////////////////
    private final String keyVisibleView = "KEY VISIBLE VIEW";
    private final String keyAddingCustomQuestion = "KEY ADDING CUSTOM QUESTION IN PROGRESS";
    private final String keySelectedLanguagePosition = "KEY SELECTED LANGUAGE POSITION";

    // REWARDED AD LISTENER //////////////////////////////////////////////////////////////
    private RewardedVideoAdListener rewardedAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            // The video is shown only if the user asked for it while it was loading. Loads started
            // by onRewardedVideoAdClosed or onRewarded just refill the ad without showing it.
            if (videoLoading) {
                AdHelper.showRewardedVideo();
                videoLoading = false;
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoStarted() {

        }

        @Override
        public void onRewardedVideoAdClosed() {
            // Starts loading the next ad so that a later request can show it at once.
            AdHelper.loadRewardedVideo();
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {

        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            // The next watch-video request loads again.
            videoLoading = false;
        }

        @Override
        public void onRewarded(RewardItem reward) {
            // The reward resets the created-questions count to 0. onAddCustomLayoutClicked skips
            // its limit check while the count is 0, so custom questions can be added again without
            // the dialog.
            PreferenceStore.putInt(FacebookSdk.getApplicationContext(),
                    "SP CUSTOM QUESTIONS CREATED COUNT", 0);
            // addCustomQuestion only shows a toast if a question is already being added.
            addCustomQuestion();
            AdHelper.loadRewardedVideo();
        }
    };

    // true while a rewarded video was requested and is still loading
    private boolean videoLoading = false;

    public FragmentFormNew_2() {
        // Required empty public constructor
    }

    /**
     * Instantiates a new instance of {@link FragmentFormNew_2}
     *
     * @param extras this will be added to the fragment as an argument bundle
     * @return newly created instance
     */
    public static FragmentFormNew_2 newInstance(Bundle extras) {
        FragmentFormNew_2 f = new FragmentFormNew_2();
        f.setArguments(extras);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate layout for this fragment
        View v = inflater.inflate(R.layout.fragment_form_new_2, container, false);
        ButterKnife.bind(this, v);

        bannerAdsVisible = PreferenceStore.getBoolean(getActivity(),
                "SP BANNER ADS VISIBILITY", false);

        // setup progress bar color
        ViewUtils.setProgressBarColors(FacebookSdk.getApplicationContext(), mProgressBar);

        // get the added questions from the arguments
        if (getArguments() != null) {
            // Read from the arguments only while still null, so an existing list is kept when the
            // view is recreated. Both adapters receive this same list.
            if (addedQuestions == null)
                addedQuestions = getArguments()
                    .getParcelableArrayList("EXTRA FORM NEW ADDED QUESTIONS");
        }

        // prepare custom questions
        // get from preferences and create an array of {@link QuestionItem}
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
        // TextUtils.split returns an empty array for an empty string, so with nothing stored the
        // loop below adds no items.
        ArrayList<String> unformattedQuestions = new ArrayList<>(
                Arrays.asList(TextUtils.split(sp.getString(
                        "CUSTOM QUESTIONS", ""), "\u201a\u2017\u201a")));

        // set to global field
        customQuestions = new LinkedList<>();
        for(String str : unformattedQuestions) {
            String[] split = str.split("\u00b6");
            QuestionItem questionItem = new QuestionItem(null, split[0], split[1]);
            customQuestions.add(questionItem);
        }

        // setup toolbar
        ActivityFormNew activity = (ActivityFormNew) getActivity();
        activity.setupToolbar(mToolbar);
        activity.getSupportActionBar().setTitle("");

        // SAVED INSTANCE STATE ///////////////////////////////////////////////////////////
        if (savedInstanceState != null) {
            // get currently selected language from savedInstanceState
            languagePosition = savedInstanceState.getInt(keySelectedLanguagePosition);

            // get the current state from the savedInstanceState
            visibleView = savedInstanceState.getInt(keyVisibleView);

            // get the current state of adding custom question view
            addingCustomQuestion = savedInstanceState.getBoolean(keyAddingCustomQuestion);
        } else {
            // get default language from preferences
            languagePosition = PreferenceStore.getInt(
                    getActivity(), "SP CURRENT LANGUAGE POSITION", 0);
        }

        // setup listeners
        if (bannerAdsVisible)
            AdHelper.setRewardedVideoListener(rewardedAdListener);

        // update initial state
        updateViewState(visibleView);

        return v;
    }

    /**
     * Toggles between views according to the state of data,
     * i.e. shows prompt message, loading animation or the RecyclerView
     *
     * @param state desired state of the UI
     */
    private void updateViewState(int state) {

        // STATE_NO_CONNECTION and STATE_SERVER_ERROR both hide the list and the progress bar. They
        // differ only in the snackbar text.
        boolean showRecycler = (state == STATE_QUESTIONS);
        boolean showProgress = (state == STATE_LOADING);
        boolean showError = (state == STATE_NO_CONNECTION)
                || (state == STATE_SERVER_ERROR);

        // RecyclerView /////////////////////////////////////////////////////////
        if (showRecycler) {
            // The visibility checks stop repeated calls with the same state from replaying the
            // slide animation.
            if (mDefaultQuestionsRV.getVisibility() != View.VISIBLE) {
                mDefaultQuestionsRV.setVisibility(View.VISIBLE);
                ViewUtils.animateView(FacebookSdk.getApplicationContext(),
                        mDefaultQuestionsRV, R.anim.slide_from_bottom, 200, 0);
            }
        } else {
            if (mDefaultQuestionsRV.getVisibility() == View.VISIBLE) {
                mDefaultQuestionsRV.setVisibility(View.GONE);
                ViewUtils.animateView(FacebookSdk.getApplicationContext(),
                        mDefaultQuestionsRV, R.anim.slide_to_bottom, 200, 0);
            }
        }

        // Progress bar /////////////////////////////////////////////////////////
        if (showProgress) {
            if (mProgressBar.getVisibility() != View.VISIBLE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        }

        // Message TextView /////////////////////////////////////////////////////
        if (showError) {
            String msg = null;
            if (state == STATE_NO_CONNECTION)
                msg = getString(R.string.error_no_connection);
            else if (state == STATE_SERVER_ERROR)
                msg = getString(R.string.error_server_problem);

            ((ActivityFormNew) getActivity()).
                    showRetrySnackbar(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // attempt to reload the recycler view
                            updateViewState(STATE_LOADING);
                            // Uses the current languageCode, so a retry fetches the language last
                            // picked in the spinner.
                            if (AppUtils.isNetworkAvailable(FacebookSdk.getApplicationContext())) {
                                updateViewState(STATE_LOADING);
                                QuestionSync sync = new QuestionSync(FacebookSdk.getApplicationContext());
                                sync.questionApi.getDefaultQuestions("question", languageCode)
                                        .enqueue(new QuestionsGetCallback(sync));
                            } else {
                                updateViewState(STATE_NO_CONNECTION);
                            }
                        }
                    }, msg);
        }

        // update state
        visibleView = state;
    }

    // SETUP METHODS /////////////////////////////////////////////////////////////////////

    /**
     * Does setup. Set adapters for RecyclerViews,
     * check to see if user was adding custom questions
     * or not, and other UI related setups
     */
    private void setupViews() {
        // setup Language spinner
        // get and set up language dropdown
        String[] languages = getResources().getStringArray(R.array.languages);
        // language codes matching the languages list
        final String[] languageCodes = getResources().getStringArray(R.array.language_codes);
        languageAdapter = new LanguageSpinnerAdapter(
                getActivity(), languages);

        // style the spinner background once it has been laid out
        mLanguageSpinner.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.applyPillBackground(getActivity(), mLanguageSpinner,
                        R.color.transparent, 1,
                        ViewUtils.getThemeAttrResId(getActivity(), R.attr.customThemeTextSecondary_1),
                        true);
            }
        });
        mLanguageSpinner.setAdapter(languageAdapter);
        // Derived from the restored or default position so that it matches the preselected spinner
        // item.
        languageCode = AppUtils.getLanguageCode(getActivity(), languagePosition);
        // update spinner current selection
        mLanguageSpinner.setSelection(languagePosition);
        // set click listener
        mLanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                languagePosition = position;
                languageCode = languageCodes[languagePosition];
                languageAdapter.setSelectedPosition(languagePosition);

                // reload questions
                if (AppUtils.isNetworkAvailable(FacebookSdk.getApplicationContext())) {
                    updateViewState(STATE_LOADING);
                    QuestionSync questionSync = new QuestionSync(FacebookSdk.getApplicationContext());
                    questionSync.questionApi.getDefaultQuestions("question", languageCode)
                            .enqueue(new QuestionsGetCallback(questionSync));
                } else {
                    updateViewState(STATE_NO_CONNECTION);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // setup custom questions adapter
        customQuestionsAdapter = new QuestionEditorAdapter(FacebookSdk.getApplicationContext(),
                customQuestions, addedQuestions);

        // setup suggested questions adapter
        defaultQuestionsAdapter = new SuggestedQuestionsAdapter(
                FacebookSdk.getApplicationContext(), defaultQuestions, addedQuestions);

        ViewUtils.setupLayoutManager(
                getActivity(), mDefaultQuestionsRV, false);
        mDefaultQuestionsRV.setNestedScrollingEnabled(false);
        mDefaultQuestionsRV.setAdapter(defaultQuestionsAdapter);
        mDefaultQuestionsRV.setHasFixedSize(true);

        ViewUtils.setupLayoutManager(getActivity(), mCustomQuestionsRV, false);
        mCustomQuestionsRV.setNestedScrollingEnabled(false);
        mCustomQuestionsRV.setAdapter(customQuestionsAdapter);
        mCustomQuestionsRV.setItemAnimator(new FadeInAnimator());

        // Resumes an add that was in progress. The flag is cleared first because addCustomQuestion
        // only adds while it is false.
        if (addingCustomQuestion) {
            addingCustomQuestion = false;
            addCustomQuestion();
        }

        // setup added questions count
        mAddedQuestionsCountTV.setVisibility(View.VISIBLE);
        updateAddedCountText();

        ViewUtils.animateView(getActivity(), mAddedQuestionsCountTV,
                R.anim.scale_size_show, 400, 0);
    }

    /**
     * Marks the beginning of adding a custom question.<br>
     * Adds a new custom question item, unless one is already
     * being added, in which case a toast message is shown
     */
    private void addCustomQuestion() {
        // The flag stays true until a FlagValue event with value true flips it back. While it is
        // true, validateStep refuses to proceed.
        if (!addingCustomQuestion) {
            addingCustomQuestion = true;
            customQuestionsAdapter.addNewQuestion();
        } else {
            ViewUtils.showShortToast(FacebookSdk.getApplicationContext(),
                    getString(R.string.error_question_add_in_progress));
        }
    }


    /**
     * Update questions count. Add accordingly.
     */
    private void updateAddedCountText() {
        mAddedQuestionsCountTV.setText(getString(R.string.formNew2_questions_selected,
                (addedQuestions == null) ? "0" : String.valueOf(addedQuestions.size())));
    }

    /**
     * Proceed step 2 or not.
     * Jumps to next step if {@link #addedQuestions} contains at least 1 question,
     * if not, an error message appears showing at least 1 question must be
     * added to proceed
     *
     * @return true to proceed to next step, false to handle validation
     */
    public final boolean validateStep() {
        boolean proceed = false;

        // An unfinished custom question blocks the step before the count is checked.
        if (addingCustomQuestion) {
            ViewUtils.showShortToast(FacebookSdk.getApplicationContext(),
                    getString(R.string.error_formNew_questionInProgress));
        } else if (addedQuestions.size() <= 0) {
            ViewUtils.showShortToast(FacebookSdk.getApplicationContext(),
                    getString(R.string.error_formNew_questionsSelected_low, "1"));
        } else {
            // Custom questions are saved to preferences only when the step passes.
            proceed = true;
            // go to next step

            // save custom questions for later use
            AppPreferences.saveCustomQuestions(FacebookSdk.getApplicationContext(), customQuestions);
        }

        return proceed;
    }

    @Override
    public final VerificationError verifyStep() {
        VerificationError verificationError = null;

        // validateStep has already shown the toast for a failure, so the returned object only
        // signals that the step is blocked.
        if (!validateStep()) {
            verificationError = new VerificationError("");
        }

        return verificationError;
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onError(VerificationError error) {
    }

    /**
     * Handles adding a new custom question item.
     * Check if user has exceeded maximum number of custom questions
     * to create, if has, show a dialog to ask to watch a video
     * or unlock Premium to allow using custom questions. if not
     * just proceed to adding
     */
    @OnClick(R.id.layout_formNew2_addCustom)
    public void onAddCustomLayoutClicked() {
        // Without banner ads there is no limit on custom questions.
        if (!bannerAdsVisible) {
            addCustomQuestion();
            return;
        }
        // A missing frequency reads as 0, which means no limit.
        final int videoAdsFrequency = PreferenceStore.getInt(getActivity(),
                "SP VIDEO ADS FREQ CUSTOM QUESTIONS", 0x00);
        // For example, with frequency 3, a count of 3 shows the unlock dialog and a count of 2
        // adds a question. A frequency or count of 0 adds without checking, and a missing count
        // reads as 1.
        final int createdQuestions = PreferenceStore.getInt(getActivity(),
                "SP CUSTOM QUESTIONS CREATED COUNT", 1);

        // SP VIDEO ADS FREQ CUSTOM QUESTIONS is used as the limit of custom questions;
        // a value of 0 allows creating custom questions without any limit
        if (videoAdsFrequency > 0 && createdQuestions > 0) {
            // check if user has reached the limit
            if (createdQuestions >= videoAdsFrequency) {
                // show dialog
                UnlockDialog
                        .show(getActivity().getSupportFragmentManager(),
                                getString(R.string.dialog_unlock_custom_questions));
            } else {
                addCustomQuestion();
            }
        } else {
            addCustomQuestion();
        }
    }

    // LIFE CYCLE ////////////////////////////////////////////////////////////////////////
    /**
     * Sets up the views when the enter animation ends,
     * or right away when there is no animation
     *
     * @param transit
     * @param enter
     * @param nextAnim
     * @return
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // setupViews runs on every enter, after the animation if there is one and otherwise
        // immediately. Exits do nothing.
        if (enter) {
            if (nextAnim > 0) {
                Animation a = AnimationUtils.loadAnimation(getActivity(), nextAnim);
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // setup views
                        setupViews();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                return a;
            } else {
                setupViews();
            }
        }

        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These three keys are read back in onCreateView.
        super.onSaveInstanceState(outState);
        // update visible state and save it
        outState.putInt(keyVisibleView, visibleView);

        // also store the state of adding custom question
        outState.putBoolean(keyAddingCustomQuestion, addingCustomQuestion);

        // also remember the language position
        outState.putInt(keySelectedLanguagePosition, languagePosition);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscribers below receive events only while registered, from onStart to onStop.
        EventBusBridge.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusBridge.unregister(this);
    }

    // METHOD PUBLIC  /////////////////////////////////////////////////////////////////////

    /**
     * Handles the choice made to unlock custom questions:
     * watching a video or going to Premium
     *
     * @param message the chosen option
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.MessageHolder message) {
        // Any message other than the watch-video text opens Premium.
        if (message.message.equals(getString(R.string.watch_video))) {
            // load video
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                ViewUtils.showShortToast(getActivity(),
                        getString(R.string.error_no_connection));
                return;
            }
            // A second tap while the ad loads only repeats the toast. The listener's
            // onRewardedVideoAdLoaded shows the ad once it is ready.
            if (videoLoading) {
                ViewUtils.showLongToast(getActivity(),
                        getString(R.string.video_loading_msg));
                return;
            }
            if (!AdHelper.rewardedVideoAd.isLoaded()) {
                // videoLoading tells the listener to show the video when loading completes.
                videoLoading = true;
                AdHelper.loadRewardedVideo();
                ViewUtils.showLongToast(getActivity(),
                        getString(R.string.video_loading_msg));
            } else {
                AdHelper.showRewardedVideo();
            }
        } else {
            // proceed to Premium
            startActivity(new Intent(getActivity(), ActivityPremium.class));
        }
        updateAddedCountText();
    }

    /**
     * Listen when flag value changes when user saves a custom question
     *
     * @param flag flag value, true when user saves question
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.FlagValue flag) {
        // This toggles rather than sets the flag. addCustomQuestion set it to true, so a save
        // event clears it. Events with value false only refresh the count.
        if (flag.value)
            addingCustomQuestion = !addingCustomQuestion;

        updateAddedCountText();
    }

    /**
     * Listens when default questions are fetched
     *
     * @param event event containing downloaded questions
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.QuestionsUpdatedEvent event) {
        updateViewState(STATE_QUESTIONS);

        // Only request code 1 counts as success. Any other code hides the list again and shows the
        // server-error snackbar with a retry.
        boolean success = event.getRequestCode() == 1;

        // set questions
        if (success) {
            // The adapter gets the new list by direct field assignment, so notifyDataSetChanged is
            // needed to redraw it.
            defaultQuestions = event.questionItems;
            defaultQuestionsAdapter.questions = defaultQuestions;
            defaultQuestionsAdapter.notifyDataSetChanged();
            IntentServiceDBQuestion.insertQuestions(FacebookSdk.getApplicationContext(), event.questionItems);
        } else {
            updateViewState(STATE_SERVER_ERROR);
        }
    }

}
