/*
 * Runs the review questionnaire for one form: it queues server requests, receives each response as
 * a main-thread event, shows the questions once both the question list and the comment permission
 * have arrived, and submits the answers. pendingServerCalls holds request codes. runServerCalls
 * drains it, and each failed response puts its own code back so the retry snackbar repeats only
 * what failed. The fragment is retained, so the fields survive a rotation and formId tells a first
 * creation from a recreation. After a successful submit the results are saved locally through
 * intent services, an interstitial may be shown, and the activity finishes with RESULT_OK.
 */
package com.evvofen.trueme.ui.fragments;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.AnswerItem;
import com.evvofen.trueme.model.objects.ParticipantItem;
import com.evvofen.trueme.model.objects.QuestionItem;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.model.objects.UserReviewedItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.remote.CommentPermissionSync.CommentPermissionCallback;
import com.evvofen.trueme.sync.remote.CommentPermissionSync;
import com.evvofen.trueme.sync.remote.FormSummarySync;
import com.evvofen.trueme.sync.remote.FormSync;
import com.evvofen.trueme.sync.remote.FormSummarySync.ParticipantReviewedCallback;
import com.evvofen.trueme.sync.remote.UserInfoCallback;
import com.evvofen.trueme.sync.remote.UserSync;
import com.evvofen.trueme.sync.services.IntentServiceDBAnswer;
import com.evvofen.trueme.sync.services.IntentServiceDBQuestion;
import com.evvofen.trueme.sync.services.IntentServiceDBUserReviewed;
import com.evvofen.trueme.sync.services.IntentServiceDbParticipant;
import com.evvofen.trueme.ui.activities.ActivityQuestionnaire;
import com.evvofen.trueme.ui.adapters.AnswerFormAdapter;
import com.evvofen.trueme.ui.helpers.SnackbarHelper;
import com.evvofen.trueme.util.AdHelper;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * The host must be an ActivityQuestionnaire, because onCreateView casts getActivity() to it to
 * install the toolbar.
 */
public class FragmentQuestionnaire extends Fragment {

    /**
     * The argument holds the form id as the caller passes it; onCreateView converts it with
     * IdCodec.fromServer before storing it in formId.
     */
    private static final String EXTRA_FORM_ID = "EXTRA FORM ID";
    private static final String SP_BANNER_ADS_VISIBILITY = "SP BANNER ADS VISIBILITY";
    private static final String SP_SHOW_TAPPING_HINT_STATUS = "SP SHOW TAPPING HINT STATUS";
    /**
     * The created owner is stored in preferences under this key by the OwnerCreateEvent handler.
     */
    private static final String SP_USER_DATA = "USER DATA";

    // view states
    private static final int STATE_CONTENT = 0;
    /**
     * The two error values are not layouts: updateViewState only shows a retry snackbar for them
     * and leaves the views as they are.
     */
    private static final int STATE_PROGRESS = 1;
    private static final int STATE_COMPLETED = 2;
    private static final int STATE_ERROR_NO_CONNECTION = 3;
    private static final int STATE_ERROR_SERVER_PROBLEM = 4;

    // queued server calls
    private static final int SERVER_CALL_USER_SIGNUP = 0;
    /**
     * Request codes kept in pendingServerCalls; runServerCalls dispatches them in FIFO order
     * through its switch.
     */
    private static final int SERVER_CALL_FETCH_REVIEWER_DATA = 1;
    private static final int SERVER_CALL_CHECK_REVIEWED_BEFORE = 2;
    private static final int SERVER_CALL_FETCH_FORM = 3;
    private static final int SERVER_CALL_SUBMIT_REVIEW = 4;
    private static final int SERVER_CALL_FETCH_COMMENT_PERMISSION = 5;

    @BindView(R.id.layout_questionnaire_parent)
    CoordinatorLayout mParentLayout;

    @BindView(R.id.nestedScrollview_questionnaire)
    NestedScrollView mQuestionnaireNSV;

    @BindView(R.id.iv_questionnaire_userPhoto)
    CircleImageView mUserPhotoCIV;

    @BindView(R.id.tv_questionnaire_userName)
    TextView mUserNameTV;

    @BindView(R.id.rv_questionnaire)
    RecyclerView mQuestionnaireRV;

    @BindView(R.id.tv_questionnaire_noWorryMsg)
    TextView mNoWorryMsgTV;

    @BindView(R.id.progressbar_questionnaire)
    ProgressBar mProgressBar;

    @BindView(R.id.tv_questionnaire_reviewedBefore)
    TextView mReviewedBeforeTV;

    @BindView(R.id.layout_tappingHint)
    LinearLayout mTappingHintLayout;

    @BindView(R.id.fab_questionnaire)
    FloatingActionButton mSubmitFAB;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * A null value means the permission response has not arrived yet, and it holds back the
     * content display until it does.
     */
    private Boolean isCommentAllowed;
    private AnswerFormAdapter questionAdapter;
    /**
     * Set to true only by the EmptyMessage handler and never reset; it decides whether the submit
     * FAB sends or just shows a toast.
     */
    private boolean allQuestionsAnswered = false;
    /**
     * Records that the keypad listener, not a view-state change, hid the FAB, so closing the
     * keypad shows it again only in that case.
     */
    boolean fabHiddenByKeypad=false;

    /**
     * Stays null when no owner is stored; that skips the reviewed-before check and makes submit
     * queue a signup first.
     */
    private Long userId = null;
    /**
     * Null only until the first onCreateView, which makes it the marker for first creation versus
     * recreation of the retained instance.
     */
    private Long formId = null;

    private List<QuestionItem> questions;
    private List<AnswerItem> answers;
    /**
     * Created only on first creation; on recreation the retained queue is reused with whatever
     * failed calls were put back in it.
     */
    private Queue<Integer> pendingServerCalls;
    private UserReviewedItem userReviewed;
    /**
     * Starts at PROGRESS so the first view shows the spinner, and is reapplied as-is when the view
     * is recreated.
     */
    private int viewState = STATE_PROGRESS;

    private boolean showBannerAds = false;

    /**
     * formId must not be null: putLong takes a primitive long, so a null Long would throw when
     * unboxed.
     */
    public static FragmentQuestionnaire newInstance(Long formId) {
        FragmentQuestionnaire fragment = new FragmentQuestionnaire();
        Bundle args = new Bundle();
        args.putLong(EXTRA_FORM_ID, formId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same fragment object and its fields survive a configuration change, so onCreateView
        // runs again with formId, the lists and the queue already set.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_questionnaire, container, false);
        // Fills the @BindView fields and attaches the @OnClick handlers through
        // FragmentQuestionnaire_ViewBinding.
        ButterKnife.bind(this, rootView);
        ((ActivityQuestionnaire) getActivity()).setSupportActionBar(mToolbar);
        ((ActivityQuestionnaire) getActivity()).getSupportActionBar().setTitle(getString(R.string.app_name));

        // this method allows us to detect if keypad is visible or not
        final View parentLayout = mParentLayout;
        // Runs on every layout pass and infers whether the soft keypad is open from how much of
        // the root view the visible window frame leaves out.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        Rect r = new Rect();
                        parentLayout.getWindowVisibleDisplayFrame(r);
                        int screenHeight = parentLayout.getRootView().getHeight();

                        // r.bottom is the position above soft keypad or device button.
                        // if keypad is shown, the r.bottom is smaller than that before.
                        int keypadHeight = screenHeight - r.bottom;

                        Timber.d( "keypadHeight = " + keypadHeight);

                        if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                            // keyboard is opened
                            if(mSubmitFAB.getVisibility() == View.VISIBLE) {
                                // The view is set invisible first and then plays the hide
                                // animation, so the FAB cannot be tapped while it is covered by
                                // the keypad.
                                mSubmitFAB.setVisibility(View.INVISIBLE);
                                ViewUtils.animateView(getActivity(),mSubmitFAB, R.anim.scale_size_hide,300,0);
                                fabHiddenByKeypad = true;
                            }

                        } else {
                            // keyboard is closed
                            if(fabHiddenByKeypad)
                            if(mSubmitFAB.getVisibility() == View.INVISIBLE) {
                                mSubmitFAB.setVisibility(View.VISIBLE);
                                ViewUtils.animateView(getActivity(),mSubmitFAB, R.anim.scale_size_show,300,0);
                                fabHiddenByKeypad = false;
                            }
                        }
                    }
                });


        // set progress bar color
        ViewUtils.setProgressBarColors(FacebookSdk.getApplicationContext(),mProgressBar);

        // check if banner ads needs to be shown
        showBannerAds = AppPreferences.PreferenceStore.getBoolean(getActivity(),SP_BANNER_ADS_VISIBILITY,false);

        // On recreation, allQuestionsAnswered is already retained, so the icon matches whether the
        // answers are complete.
        int submitActionDrawableResource = allQuestionsAnswered ? R.drawable.ic_submit_active : R.drawable.ic_submit_inactive;
        mSubmitFAB.setImageDrawable(AppCompatResources.getDrawable(getActivity(),submitActionDrawableResource));

        // set tapping hint dialog visibility
        boolean isHintDialogVisible = AppPreferences.PreferenceStore.getBoolean(FacebookSdk.getApplicationContext(),SP_SHOW_TAPPING_HINT_STATUS,true);
        // The default is true, so the hint shows until the user has tapped its button once.
        if(isHintDialogVisible)
            mTappingHintLayout.setVisibility(View.VISIBLE);

        // setup questionnaire adapter
        questionAdapter = new AnswerFormAdapter(getActivity());
        questionAdapter.refresh();

        // setup recyclerview
        ViewUtils.setupLayoutManager(getActivity(),mQuestionnaireRV,false);
        mQuestionnaireRV.setAdapter(questionAdapter);
        mQuestionnaireRV.setNestedScrollingEnabled(false);
        // With nested scrolling disabled, the outer NestedScrollView scrolls the list together
        // with the header views.
        mQuestionnaireRV.setHasFixedSize(true);


        // bind user info if available (stateful)
        bindUserInfo();

        // initialize parameters and server requests (only if creating for the first time)
        if(formId == null) {

            // prepare formId
            formId = getArguments().getLong(EXTRA_FORM_ID);
            // Stored in converted form; runServerCalls converts it back with IdCodec.toServer for
            // the API calls, except FETCH_FORM, which passes formId unchanged.
            formId = IdMapper.IdCodec.fromServer(formId);

            // get UserOwner data from preferences
            UserOwnerItem userOwner = AppPreferences.getUserOwner(getActivity());
            if (userOwner != null)
                userId = userOwner.getUserId();

            // initialize data structures
            answers = new ArrayList<>();
            pendingServerCalls = new LinkedList<>();
            // The reviewer's name and photo are always requested, whichever branch follows.
            pendingServerCalls.add(SERVER_CALL_FETCH_REVIEWER_DATA);

            // For a known user the form is loaded only after the reviewed-before answer: its
            // handler queues FETCH_FORM and FETCH_COMMENT_PERMISSION only when the user has not
            // reviewed.
            if (userId != null) {
                // fetch user review status
                pendingServerCalls.add(SERVER_CALL_CHECK_REVIEWED_BEFORE);
            } else {
                // fetch form questions & info
                pendingServerCalls.add(SERVER_CALL_FETCH_FORM);
                pendingServerCalls.add(SERVER_CALL_FETCH_COMMENT_PERMISSION);
            }
        }

        // set data to adapter (stateful)
        else {
            // Recreation reuses the retained lists; questions and isCommentAllowed stay unset
            // until their responses arrive.
            if (questions != null) questionAdapter.setData(questions,answers);
            // Feeds the adapter with the data that already arrived before the rotation; the
            // response handlers fill in anything still missing.
            if (isCommentAllowed != null) questionAdapter.setShowFooter(isCommentAllowed);
        }

        mUserPhotoCIV.setImageDrawable(AppCompatResources.getDrawable(getActivity(),R.drawable.ic_account_circle_white));

        // update view state and run server calls; a recreated view with nothing queued keeps its
        // state while the answers it waits for arrive
        updateViewState(viewState);
        // With an empty queue, runServerCalls would switch to CONTENT, so a recreated view that is
        // still waiting for responses skips the call and keeps its retained state.
        if (!pendingServerCalls.isEmpty()) runServerCalls();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so the @Subscribe handlers below are attached only
        // while the fragment is started.
        EventBusBridge.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusBridge.unregister(this);
    }

    /**
     * Hides the hint and stores false, so the next onCreateView leaves the hint hidden.
     */
    @OnClick(R.id.btn_tappingHint_gotIt)
    public void onTappingHintClicked() {

        // make dialog invisible
        mTappingHintLayout.setVisibility(View.GONE);

        // update preference
        AppPreferences.PreferenceStore.putBoolean(FacebookSdk.getApplicationContext(),SP_SHOW_TAPPING_HINT_STATUS,false);
    }

    /**
     * Without a stored user, only a signup is queued; the OwnerCreateEvent handler then queues
     * SUBMIT_REVIEW once the owner exists.
     */
    @OnClick(R.id.fab_questionnaire)
    public void onSubmitFABClicked() {
        if (allQuestionsAnswered) {
            if (userId == null) {
                pendingServerCalls.add(SERVER_CALL_USER_SIGNUP);
            } else {
                pendingServerCalls.add(SERVER_CALL_SUBMIT_REVIEW);
            }
            runServerCalls();
        } else {
            ViewUtils.showShortToast(getActivity(), getString(R.string.msg_answer_all_questions));
        }
    }

    /**
     * Each call only starts an asynchronous request; its result arrives later as an EventBus
     * event, and the matching handler changes the view state or puts the code back in the queue.
     */
    private void runServerCalls() {

        if (pendingServerCalls == null || pendingServerCalls.size() <= 0)
            updateViewState(STATE_CONTENT);
        else {
            // When the network is missing, the queue is left untouched, so the retry snackbar can
            // run the same calls again.
            if (AppUtils.isNetworkAvailable(FacebookSdk.getApplicationContext())) {

                do {
                    // The size check above guarantees an element, so poll never returns null here
                    // and unboxing is safe.
                    int call = pendingServerCalls.poll();
                    Timber.d("SERVER CALL NUMBER: " + call);
                    switch (call) {
                        case SERVER_CALL_CHECK_REVIEWED_BEFORE: {
                            // Only the calls that block the form switch to PROGRESS; the reviewer
                            // data and comment permission requests leave the current state alone.
                            updateViewState(STATE_PROGRESS);
                            FormSummarySync formSummarySync = new FormSummarySync(FacebookSdk.getApplicationContext());
                            // Both ids are converted with IdCodec.toServer before they go into the
                            // request.
                            long encodedUserId = IdMapper.IdCodec.toServer(userId);
                            long encodedFormId = IdMapper.IdCodec.toServer(formId);
                            formSummarySync.participantApi.getParticipantReviewedBefore("participant", encodedUserId, encodedFormId)
                                    .enqueue(new ParticipantReviewedCallback(formSummarySync));
                            break;
                        }
                        case SERVER_CALL_FETCH_COMMENT_PERMISSION: {
                            CommentPermissionSync commentPermissionSync = new CommentPermissionSync(FacebookSdk.getApplicationContext());
                            Long encodedFormId = IdMapper.IdCodec.toServer(formId);
                            commentPermissionSync.formApi.getIsCommentAllowed("form", encodedFormId)
                                    .enqueue(new CommentPermissionCallback(commentPermissionSync));
                            break;
                        }
                        case SERVER_CALL_FETCH_FORM:
                            updateViewState(STATE_PROGRESS);
                            new FormSync(FacebookSdk.getApplicationContext()).syncFormQuestions(formId);
                            break;
                        case SERVER_CALL_FETCH_REVIEWER_DATA: {
                            UserSync userSync = new UserSync(FacebookSdk.getApplicationContext());
                            Long encodedFormId = IdMapper.IdCodec.toServer(formId);
                            userSync.userApi.getUserInfoForReview("user", encodedFormId)
                                    .enqueue(new UserInfoCallback(userSync));
                            break;
                        }
                        case SERVER_CALL_SUBMIT_REVIEW:
                            updateViewState(STATE_PROGRESS);
                            UserOwnerItem owner = AppPreferences.getUserOwner(getActivity());
                            // Reads the owner from preferences instead of using the userId field,
                            // and sends the adapter's comment text together with the collected
                            // answers.
                            new FormSummarySync(getActivity().getApplicationContext()).reviewParticipant(owner.getUserId(), formId, questionAdapter.getComment(), answers);
                            break;
                        case SERVER_CALL_USER_SIGNUP:
                            updateViewState(STATE_PROGRESS);
                            new UserSync(FacebookSdk.getApplicationContext()).fetchUserWithoutSignUp();
                            break;
                    }
                } while (pendingServerCalls.size() != 0);
            } else {
                updateViewState(STATE_ERROR_NO_CONNECTION);
            }
        }
    }

    /**
     * Used to bind the data of user who this form belongs to
     */
    private void bindUserInfo() {
        // Does nothing until reviewer data arrives; after that a missing or empty name keeps the
        // current text, while the photo is always loaded with the default icon as placeholder.
        if (userReviewed != null) {
            String name = userReviewed.getName();
            Long photoId = userReviewed.getPhotoId();

            if (name != null && !name.isEmpty()) {
                // The hide animation runs over 200 ms and the show animation starts after a 200 ms
                // delay, so the new name appears as a scale-out followed by a scale-in.
                ViewUtils.animateView(getActivity(),mUserNameTV, R.anim.scale_size_hide, 200, 0);
                ViewUtils.animateView(getActivity(),mUserNameTV, R.anim.scale_size_show, 200, 200);
                mUserNameTV.setText(name);
            }

            // Glide.with(this) ties the image request to this fragment's lifecycle.
            Glide.with(this)
                    .load(AppUtils.getImageUri(getActivity(), photoId))
                    .placeholder(ContextCompat.getDrawable(getActivity(),
                            R.drawable.ic_account_circle_white)).dontAnimate().into(mUserPhotoCIV);
        }
    }

    /**
     * Error states only show a snackbar and leave the views as they were, yet still replace
     * viewState. The progress bar shows only in PROGRESS, the content only in CONTENT, and the
     * reviewed-before message only in COMPLETED.
     */
    private void updateViewState(int state) {
        if (state == STATE_ERROR_NO_CONNECTION)
            showRetrySnackbar(getString(R.string.error_no_connection));
        else if (state == STATE_ERROR_SERVER_PROBLEM)
            showRetrySnackbar(getString(R.string.error_server_problem));
        else {
            // set progress bar state
            boolean isProgressBarVisibilityOn = state == STATE_PROGRESS;
            // Visibility is set only when it actually changes, which avoids redundant updates on
            // repeated calls with the same state.
            if (isProgressBarVisibilityOn) {
                if (mProgressBar.getVisibility() != View.VISIBLE)
                    mProgressBar.setVisibility(View.VISIBLE);
            } else {
                if (mProgressBar.getVisibility() == View.VISIBLE)
                    mProgressBar.setVisibility(View.GONE);
            }

            // set content view state
            boolean isContentVisibilityOn = state == STATE_CONTENT;
            if (isContentVisibilityOn) {
                // The slide-in animation plays only on the transition into CONTENT, so a later
                // CONTENT call such as the one from runServerCalls does not replay it.
                if (mQuestionnaireRV.getVisibility() != View.VISIBLE) {
                    mQuestionnaireRV.setVisibility(View.VISIBLE);
                    mNoWorryMsgTV.setVisibility(View.VISIBLE);
                    mSubmitFAB.setVisibility(View.VISIBLE);
                    ViewUtils.animateView(getActivity(),mSubmitFAB, R.anim.slide_from_bottom, 400, 0);
                }
            } else {
                // INVISIBLE rather than GONE keeps the list's space in the layout while progress
                // or the completed message is shown.
                if (mQuestionnaireRV.getVisibility() == View.VISIBLE) {
                    mQuestionnaireRV.setVisibility(View.INVISIBLE);
                    mNoWorryMsgTV.setVisibility(View.INVISIBLE);
                    mSubmitFAB.setVisibility(View.INVISIBLE);
                    ViewUtils.animateView(getActivity(),mSubmitFAB, R.anim.slide_to_bottom, 400, 0);
                }
            }

            // set reviewed before message state
            boolean isReviewedBeforeVisibilityOn = state == STATE_COMPLETED;
            if (isReviewedBeforeVisibilityOn) {
                if (mReviewedBeforeTV.getVisibility() != View.VISIBLE)
                    mReviewedBeforeTV.setVisibility(View.VISIBLE);
            } else {
                if (mReviewedBeforeTV.getVisibility() == View.VISIBLE)
                    mReviewedBeforeTV.setVisibility(View.INVISIBLE);
            }
        }
        // save current state in field so that we can regain it after screen orientation
        viewState = state;
    }

    /**
     * The retry action calls runServerCalls again, which sends every code that the failed handlers
     * put back into the queue.
     */
    private void showRetrySnackbar(String message) {
        SnackbarHelper.create(FacebookSdk.getApplicationContext(),
                mParentLayout,
                message,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runServerCalls();
                    }
                },
                getString(R.string.header_retry));
    }

    /**
     * Result of SUBMIT_REVIEW, where a request code of 1 means success. The participant gets the
     * adapter's comment (an empty string when null) and isNew 0, then the questions, the reviewed
     * user, the participant and the answers are passed to their database intent services before
     * the activity finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.ParticipantEvent participantEvent) {
        if (participantEvent.getRequestCode() == 1) {
            ParticipantItem participantItem = participantEvent.participant;
            participantItem.setComment(questionAdapter.getComment() == null ? "" : questionAdapter.getComment());
            participantItem.setIsNew(0);

            // save questions to db
            IntentServiceDBQuestion.insertQuestions(getActivity().getApplicationContext(),questions);

            // decode userReviewed
            UserReviewedItem tempUserReviewed = userReviewed == null ? null : new UserReviewedItem(userReviewed);
            if(tempUserReviewed!=null) {
                if (tempUserReviewed.getParticipant_id() != null)
                    tempUserReviewed.setParticipant_id(IdMapper.IdCodec.fromServer(tempUserReviewed.getParticipant_id()));
                if (tempUserReviewed.getName() != null)
                    tempUserReviewed.setName(IdMapper.IdCodec.encodeText(tempUserReviewed.getName()));
                if (tempUserReviewed.getPhotoId() != null)
                    tempUserReviewed.setPhotoId(IdMapper.IdCodec.fromServer(tempUserReviewed.getPhotoId()));
            }

            // save data to db
            IntentServiceDBUserReviewed.insertUser(getActivity().getApplicationContext(), new UserReviewedItem(
                    participantItem.getParticipantId(),
                    tempUserReviewed == null ? null : tempUserReviewed.getName(),
                    tempUserReviewed == null ? null : tempUserReviewed.getPhotoId()));

            IntentServiceDbParticipant.insertParticipant(getActivity().getApplicationContext(), formId, participantItem);

            IntentServiceDBAnswer.insertAnswers(getActivity().getApplicationContext(), participantItem.getParticipantId(), answers);

            // When ads are enabled and an interstitial is loaded, finishing waits until the ad
            // closes, and the next ad is loaded then; otherwise the activity finishes right away.
            if(showBannerAds){
                InterstitialAd interstitial = AdHelper.interstitialAd;
                if(interstitial!=null && interstitial.isLoaded()){
                    AdHelper.showInterstitial(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            onSubmitSuccess();
                            AdHelper.loadInterstitialAd();
                        }
                    });

                }else {
                    onSubmitSuccess();
                }
            }
            else
                onSubmitSuccess();

        } else {
            // Puts the submit back in the queue so that the retry snackbar sends it again.
            pendingServerCalls.add(SERVER_CALL_SUBMIT_REVIEW);
            updateViewState(STATE_ERROR_SERVER_PROBLEM);
        }
    }

    /**
     * Reports success to the caller with RESULT_OK and closes the host activity; this is the last
     * step of a submit.
     */
    final void onSubmitSuccess(){
        ViewUtils.showShortToast(getActivity(), getString(R.string.review_submitted));
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();


    }

    /**
     * Response to FETCH_REVIEWER_DATA; on success the reviewer data is stored and bound straight
     * into the header views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.ReviewedUserEvent reviewedUserEvent) {
        if (reviewedUserEvent.getRequestCode() == 1) {
            userReviewed = reviewedUserEvent.reviewer;
            bindUserInfo();
        } else {
            pendingServerCalls.add(SERVER_CALL_FETCH_REVIEWER_DATA);
            updateViewState(STATE_ERROR_SERVER_PROBLEM);
        }
    }

    /**
     * The only place that enables submitting; from here on the FAB shows the active icon and sends
     * the form.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.EmptyMessage emptyMessage) {
        allQuestionsAnswered = true;
        mSubmitFAB.setImageDrawable(AppCompatResources
                .getDrawable(getActivity(), R.drawable.ic_submit_active));
    }

    /**
     * The questions and the comment permission can arrive in either order, and whichever arrives
     * second shows the content. An empty question list instead goes to COMPLETED, because there is
     * nothing to answer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.QuestionListByIdEvent questionListByIdEvent) {
        if (questionListByIdEvent.getRequestCode() == 1) {
            questions = questionListByIdEvent.questions;

            if (questions.isEmpty()) {
                updateViewState(STATE_COMPLETED);
            } else {
                // If the permission is still unknown, the questions are kept in the field and the
                // BooleanResultEvent handler later calls setData.
                if(isCommentAllowed!=null) {
                    updateViewState(STATE_CONTENT);
                    questionAdapter.setData(questions, answers);
                }
            }
        } else {
            pendingServerCalls.add(SERVER_CALL_FETCH_FORM);
            updateViewState(STATE_ERROR_SERVER_PROBLEM);
        }
    }

    /**
     * Mirror of the question-list handler: the adapter footer follows the permission, and the
     * content is shown only if a non-empty question list is already stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.BooleanResultEvent booleanResultEvent) {
        if (booleanResultEvent.getRequestCode() == 1) {
            isCommentAllowed = booleanResultEvent.result;
            questionAdapter.setShowFooter(isCommentAllowed);

            if(questions!=null && !questions.isEmpty()) {
                updateViewState(STATE_CONTENT);
                questionAdapter.setData(questions, answers);
            }
        } else {
            pendingServerCalls.add(SERVER_CALL_FETCH_COMMENT_PERMISSION);
            updateViewState(STATE_ERROR_SERVER_PROBLEM);
        }
    }

    /**
     * Response to CHECK_REVIEWED_BEFORE. A user who has not reviewed gets the form and the
     * permission requested; a user who already reviewed goes straight to the reviewed-before
     * message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.BooleanFlagEvent participantReviewedEvent) {
        if (participantReviewedEvent.getRequestCode() == 1) {
            boolean reviewed = participantReviewedEvent.enabled;
            if (!reviewed) {
                pendingServerCalls.add(SERVER_CALL_FETCH_FORM);
                pendingServerCalls.add(SERVER_CALL_FETCH_COMMENT_PERMISSION);
                runServerCalls();
            } else {
                updateViewState(STATE_COMPLETED);
            }
        } else {
            pendingServerCalls.add(SERVER_CALL_CHECK_REVIEWED_BEFORE);
            updateViewState(STATE_ERROR_SERVER_PROBLEM);
        }
    }

    /**
     * Response to USER_SIGNUP: the owner is saved to preferences and userId is set from its id,
     * and then SUBMIT_REVIEW is queued and run immediately, so one tap on the FAB covers both
     * steps.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.OwnerCreateEvent ownerCreateEvent) {
        if (ownerCreateEvent.getRequestCode() == 1) {
            UserOwnerItem owner = ownerCreateEvent.owner;
            userId = IdMapper.IdCodec.toServer(owner.getUserId());
            AppPreferences.PreferenceStore.putObject(FacebookSdk.getApplicationContext(), SP_USER_DATA, owner);
            Timber.d(String.valueOf(userId));
            pendingServerCalls.add(SERVER_CALL_SUBMIT_REVIEW);
            runServerCalls();

        } else {
            pendingServerCalls.add(SERVER_CALL_USER_SIGNUP);
            updateViewState(STATE_ERROR_SERVER_PROBLEM);
        }
    }
}
