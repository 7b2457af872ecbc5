/*
 * Runs the app's main screen: three tabbed pages of review results, a spinner in the app bar
 * listing the user's forms, a badge with the count of unseen reviews, and a navigation drawer.
 * onCreate reads stored preferences to decide whether the user must first pass through the intro,
 * welcome or form-creation screens, and onActivityResult carries that chain on until initViews
 * builds the screen. Two cursor loaders feed the screen: id 0 gives the badge count for the active
 * form, and id 1 fills the forms spinner. Network work goes into the serverRequests queue as
 * (request code, id) pairs, and processServerRequests drains it. Results arrive as EventBus events
 * while the activity is registered between onStart and onStop, and a failed request is queued
 * again behind a retry snackbar.
 */
package com.evvofen.trueme.ui.activities;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.data.ContentMappers;
import com.evvofen.trueme.data.TruemeContract;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.model.objects.FormItem;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.jobs.JobTokenService;
import com.evvofen.trueme.sync.remote.FormSummarySync;
import com.evvofen.trueme.sync.remote.CommentPermissionSync;
import com.evvofen.trueme.sync.remote.CommentPermissionSync.FormsSyncCallback;
import com.evvofen.trueme.sync.remote.LogTimeCallback;
import com.evvofen.trueme.sync.remote.FormSync;
import com.evvofen.trueme.sync.remote.UserSync;
import com.evvofen.trueme.sync.services.IntentServiceDBForm;
import com.evvofen.trueme.sync.services.IntentServiceDBFormQuestionsSummary;
import com.evvofen.trueme.sync.services.IntentServiceDBQuestion;
import com.evvofen.trueme.ui.adapters.MainPagerAdapter;
import com.evvofen.trueme.ui.adapters.StringSpinnerAdapter;
import com.evvofen.trueme.ui.dialogs.ActiveFormDialog;
import com.evvofen.trueme.ui.dialogs.FormSelectionDialog;
import com.evvofen.trueme.ui.dialogs.RatingFeedbackDialog;
import com.evvofen.trueme.ui.helpers.DrawerToggle;
import com.evvofen.trueme.ui.helpers.SerializablePair;
import com.evvofen.trueme.ui.helpers.SnackbarHelper;
import com.evvofen.trueme.util.AdHelper;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.LocaleApplier;
import com.evvofen.trueme.util.ViewUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.hdodenhof.circleimageview.CircleImageView;

import com.evvofen.trueme.util.log.AppLogger;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.CancellationException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity containing the main tabs, reviews statistics and the navigation drawer
 */

public class ActivityMain extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * These views stay null until initViews calls ButterKnife.bind. Code that can run before that,
     * such as setLoadingState from onResume on a first launch, has to allow for it.
     */
    @BindView(R.id.view_pager_main) ViewPager mViewPager;
    @BindView(R.id.tab_layout_main) TabLayout mTabLayout;
    @BindView(R.id.drawer_layout_main) DrawerLayout mDrawerLayout;
    @BindView(R.id.nav_view_main) NavigationView mNavView;
    @BindView(R.id.toolbar_main) Toolbar mToolbar;
    @BindView(R.id.appbar_main) AppBarLayout mAppbar;
    @BindView(R.id.adview_banner) AdView mBannerAdView;
    @BindView(R.id.layout_main_newReviewsNumber) RelativeLayout mNewReviewsNumberLayout;
    @BindView(R.id.tv_main_newReviewsNumber) TextView mNewReviewsNumberTV;
    @BindView(R.id.layout_main_root) CoordinatorLayout mParentLayout;
    @BindView(R.id.progressBar_main) ProgressBar mProgressBar;
    @BindView(R.id.spinner_appbarMain_forms) Spinner mFormsSpinner;

    /**
     * Read from "SP FIRST TIME LAUNCH" in onCreate. When no value is stored, a resource boolean
     * supplies the default. When true, a fresh start opens the intro screen with request code 0.
     */
    private boolean firstTimeLaunch = true;
    /**
     * Mirrors "SP BANNER ADS VISIBILITY". applyRemoteConfig updates it from remote config, and
     * onResume reloads the banner only while it is true.
     */
    boolean bannerAdsVisible;
    /**
     * True until the first loader 0 result has picked the starting tab. It is saved and restored
     * with the instance state, so a recreated activity does not jump tabs again.
     */
    private boolean onActivityOpen = true;

    FirebaseRemoteConfig remoteConfig;

    /**
     * The form whose data the tabs, badge and spinner show. setActiveForm also persists it. The
     * notification path in onLoadFinished replaces only this in-memory copy.
     */
    FormItem activeForm;
    private UserOwnerItem userItem;
    /**
     * Loaded from "SP ENTRANCE METHOD" and replaced by the welcome, sign-in and sign-up results.
     * Values 2 and 3 hide the drawer's sign-in and sign-up buttons, and 3 also lets the main
     * screen open without an active form.
     */
    private int entranceMethod;

    /**
     * The cursor delivered by loader 1. The spinner listener reads it by position, so it must stay
     * the loader's current cursor and is not closed here.
     */
    Cursor formsCursor;
    StringSpinnerAdapter spinnerAdapter;

    /**
     * Form id taken from a Branch link and passed to the questionnaire. It is saved under
     * userToReviewIdKey so it survives recreation.
     */
    Long deepLinkFormId = null;
    /**
     * Form id from the launching intent's "EXTRA FORM ID". onLoadFinished uses it to choose the
     * active form, and -1 means the extra was present without a usable value.
     */
    private Long notificationFormId = null;
    /**
     * The last state passed to setLoadingState (0 idle, 1 loading, 2 no connection, 3 server
     * error). It is saved so a recreated screen shows the same state again.
     */
    private int visibleView = 0;

    /**
     * Bundle keys used by onSaveInstanceState and by the restore branch of onCreate. Both sides
     * must use the same strings.
     */
    private final String activityOpenKey = "KEY ON ACTIVITY OPEN";
    private final String visibleViewKey = "KEY VISIBLE VIEW";
    private final String userToReviewIdKey = "KEY USER TO REVIEW ID";
    private final String serverRequestsKey = "KEY SERVER REQUESTS";
    /**
     * Pending network work as (request code, id). Codes: 0 fetch forms for a user id, 1 fetch a
     * form's questions, 2 fetch question summaries, 3 fetch new participants, 4 post the log time.
     * Stays null until initViews creates it.
     */
    Queue<SerializablePair<Integer, Long>> serverRequests;

    /**
     * True for right-to-left languages. The tab titles are then added in reverse order, so page
     * positions 0 and 2 swap meaning.
     */
    private boolean commentsTabFirst = false;
    private MainPagerAdapter pagerAdapter;
    /**
     * The drawer listener. Drawer actions are not started directly: they are stored in its
     * pendingAction field before the drawer is closed.
     */
    private DrawerToggle drawerToggle;

    /**
     * Builds the main screen. It must run before anything touches the bound views or
     * serverRequests, and onCreate and onActivityResult call it only once the user has an entrance
     * method of 3 or an active form.
     */
    private void initViews() {
        setContentView(R.layout.activity_main);
        // Butterknife binding
        ButterKnife.bind(this);

        // Set the progress bars color
        ViewUtils.setProgressBarColors(getApplicationContext(), mProgressBar);

        // Loader 0 feeds the unseen-reviews badge and loader 1 the forms spinner. onCreateLoader
        // and onLoadFinished switch on these same ids.
        getLoaderManager().initLoader(0, null, this);
        getLoaderManager().initLoader(1, null, this);

        /* The queue of the operations to be sent to the server */
        serverRequests = new LinkedList<>();

        // Re-applies the state restored in onCreate. After recreation this shows the progress bar
        // again for 1, or the error snackbar again for 2 and 3.
        setLoadingState(visibleView);

        /*  Set the toolbar for this activity*/
        setSupportActionBar(mToolbar);
        // An empty title leaves the app bar to the forms spinner. onLoadFinished shows the app
        // name only when no forms exist.
        getSupportActionBar().setTitle("");

        /* Add drawer toggle icon*/
        drawerToggle = new DrawerToggle(this, mDrawerLayout, mToolbar);
        mDrawerLayout.addDrawerListener(drawerToggle);
        // Syncs the toggle icon with the drawer's current open or closed state.
        drawerToggle.syncState();

        // Set the viewpager and create the tabs
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), commentsTabFirst);
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both neighbours of the centre page alive, so all three tab pages stay
        // created while swiping.
        mViewPager.setOffscreenPageLimit(2);

        if (commentsTabFirst) {
            // In the right-to-left order, position 2 holds the individual-reviews tab, which
            // matches the default first page of the left-to-right order.
            mViewPager.setCurrentItem(2);
        }

        // Re-order the tab titles to display comments tab at first for RTL languages
        if (commentsTabFirst) {
            mTabLayout.addTab(
                    mTabLayout.newTab().setText(getString(R.string.main_tab_comments)));
            mTabLayout.addTab(
                    mTabLayout.newTab().setText(getString(R.string.main_tab_summary)));
            mTabLayout.addTab(
                    mTabLayout.newTab().setText(getString(R.string.main_tab_individual)));

            // Set the tablayout direction to LTR so that the tabs swiping is consistent
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // The tabs are forced left-to-right so that tab index i stays aligned with pager
                // page i. Otherwise the reversed titles would be mirrored a second time.
                mTabLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            } else {
                ViewCompat.setLayoutDirection(mTabLayout, ViewCompat.LAYOUT_DIRECTION_LTR);
            }
        } else {
            mTabLayout.addTab(
                    mTabLayout.newTab().setText(getString(R.string.main_tab_individual)));
            mTabLayout.addTab(
                    mTabLayout.newTab().setText(getString(R.string.main_tab_summary)));
            mTabLayout.addTab(
                    mTabLayout.newTab().setText(getString(R.string.main_tab_comments)));
        }

        // Change the toolbar shadow when selecting the tab's pages
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int position = tab.getPosition();
                mViewPager.setCurrentItem(position);

                if (AppUtils.isLollipopOrAbove()) {
                    // Page 0 shows the app bar flat and every other page shows a 4dp shadow.
                    // Elevation is set only on Lollipop and above.
                    if (position == 0) {
                        mAppbar.setElevation(0.0F);
                    } else {
                        mAppbar.setElevation(AppUtils.dpToPx(4.0F, getApplicationContext()));
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Swiping the pager updates the selected tab. Together with the tab listener, this keeps
        // the two views linked in both directions.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        // Set the navigation drawer information
        setupNavigationHeader();
    }

    /**
     * Shows or hides the progressbar and shows an error message for the error states
     * @param state 1 shows the progressbar, 2 and 3 show a connection or server error
     */
    private void setLoadingState(int state) {
        // Only state 1 shows the progress bar. The visibility checks avoid redundant setVisibility
        // calls, and the null check covers calls made before initViews has bound the views.
        boolean progressState = state == 1;

        if (mProgressBar != null) {
            if (progressState) {

                if (mProgressBar.getVisibility() != View.VISIBLE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            } else {

                if (mProgressBar.getVisibility() == View.VISIBLE) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        }

        // States 2 and 3 also show a snackbar whose retry button calls processServerRequests
        // again, so re-queued requests are sent once the user taps it.
        if (state == 2) {
            showRetrySnackbar(getString(R.string.error_no_connection));
        } else if (state == 3) {
            showRetrySnackbar(getString(R.string.error_server_problem));
        }

        // Recorded even when no views exist yet, so onSaveInstanceState always saves the latest
        // state.
        visibleView = state;
    }

    private void updateNewReviewsCount(long number) {

        // A count of zero or less hides the badge.
        if (number > 0) {
            if (mNewReviewsNumberLayout.getVisibility() != View.VISIBLE) {
                mNewReviewsNumberLayout.setVisibility(View.VISIBLE);
            }
            // The badge text is capped. A count of 150 shows "99", while 42 shows "42".
            if (number > 99) {
                mNewReviewsNumberTV.setText(getString(R.string.mainAppbar_new_reviews_count, "99"));
            } else {
                mNewReviewsNumberTV.setText(getString(R.string.mainAppbar_new_reviews_count, String.valueOf(number)));
            }
        } else {
            mNewReviewsNumberLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the form under "REVIEW FORM CURRENTLY ACTIVE" as well as in the field. onResume
     * compares this stored copy with the field to detect a form changed on another screen.
     */
    private void setActiveForm(FormItem form) {
        activeForm = form;
        AppPreferences.PreferenceStore.putObject(getApplicationContext(),
                "REVIEW FORM CURRENTLY ACTIVE", activeForm);
    }

    /**
     * Uses deepLinkFormId, so it must be set first. Request code 5 has no case in
     * onActivityResult, so the result is not read.
     */
    private void openQuestionnaire() {
        Intent intent = new Intent(this, ActivityQuestionnaire.class);
        intent.putExtra("EXTRA FORM ID", deepLinkFormId);
        startActivityForResult(intent, 5);
    }

    /**
     * Queues the summary fetch (code 2) and then the participant fetch (code 3) for one form, and
     * sends them at once.
     */
    private void enqueueFormRefresh(Long formId) {
        serverRequests.add(new SerializablePair<>(2, formId));
        serverRequests.add(new SerializablePair<>(3, formId));
        processServerRequests();
    }

    /**
     * The retry button drains whatever is in the queue at that moment, not only the request that
     * failed.
     */
    private void showRetrySnackbar(String errorMessage) {
        SnackbarHelper.create(this, mParentLayout,
                errorMessage,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        processServerRequests();
                    }
                }, getString(R.string.header_retry));
    }

    /**
     * Sends all the queued requests to the server handling classes
     */
    final void processServerRequests() {

        // An empty or not-yet-created queue does nothing, and in that case the loading state is
        // left unchanged.
        if (serverRequests != null && serverRequests.size() > 0) {


            // When offline, nothing is polled. The queue keeps every request and state 2 offers a
            // retry.
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {

                if (serverRequests != null && serverRequests.size() > 0) {

                    // Sends every queued request in order and removes each one. Each sync call
                    // only starts asynchronous work, and its outcome arrives later as one of the
                    // onMessageEvent handlers.
                    do {
                        // Poll from the queue and start fetching from network
                        SerializablePair<Integer, Long> pair = serverRequests.poll();

                        // pair.first is the request code listed at the serverRequests field, and
                        // pair.second is the user or form id it works on.
                        final Integer requestCode = pair.first;

                        AppLogger.debug("SERVER CALL NUMBER: " + requestCode);

                        switch (requestCode) {

                            // Case 0 fetches the forms of the user id, after passing the stored id
                            // through IdMapper.IdCodec.toServer. Case 4 does the same for the
                            // log-time call. Cases 1 to 3 send their ids unchanged.
                            case 0: {
                                setLoadingState(1);
                                CommentPermissionSync formsRequest = new CommentPermissionSync(getApplicationContext());
                                Long userId = IdMapper.IdCodec.toServer(pair.second);
                                formsRequest.formApi.getForms("form", userId)
                                        .enqueue(new FormsSyncCallback(formsRequest));
                                break;
                            }

                            // Fetching questions does not show the progress bar. Its result is
                            // handled by the QuestionListByIdEvent handler.
                            case 1:
                                new FormSync(getApplicationContext()).syncFormQuestions(pair.second);
                                break;

                            // Shows progress until the FormQuestionSummaryEvent handler clears it
                            // or reports state 3.
                            case 2:
                                setLoadingState(1);
                                new FormSync(getApplicationContext()).syncFormQuestionSummaries(pair.second);
                                break;

                            case 3: {
                                Long myFormId = pair.second;
                                // The participant fetch asks for the participants newer than the
                                // newest one stored locally for that form.
                                Long participantId = ContentMappers.queryFirstParticipantId(this, myFormId.longValue());

                                // Passes both the form id and the participant id found above to
                                // the participant sync.
                                new FormSummarySync(getApplicationContext())
                                        .syncNewParticipants(myFormId, participantId);
                                break;
                            }

                            // Request 4 is queued in onCreate without a matching process call, so
                            // it is sent with the next call to processServerRequests.
                            case 4: {
                                UserSync userSync = new UserSync(getApplicationContext());
                                Long userId = IdMapper.IdCodec.toServer(pair.second);
                                userSync.userApi.postLogTime("user", "log_time", userId)
                                        .enqueue(new LogTimeCallback(userSync));
                                break;
                            }
                            default:
                                break;
                        }

                    } while (serverRequests.size() != 0);

                } else {
                    setLoadingState(0);
                }
            } else {
                // No network: state 2 shows the no-connection snackbar.
                setLoadingState(2);
            }
        }
    }

    /**
     * Sets the drawer header
     */
    private void setupNavigationHeader() {
        // Drawer menu taps go to onNavigationItemSelected.
        mNavView.setNavigationItemSelectedListener(this);

        // The linearlayout that contains the signIn and signUp buttons
        View headerView = mNavView.getHeaderView(0);

        LinearLayout signingLayout = (LinearLayout) headerView.findViewById(R.id.layout_navHeader_signing);

        // For entrance methods 2 and 3 the sign-in and sign-up buttons are hidden. Any other value
        // wires them to open their screens.
        if (entranceMethod == 3
                || entranceMethod == 2) {
            if (signingLayout.getVisibility() != View.GONE) {
                signingLayout.setVisibility(View.GONE);
            }

        } else {
            LinearLayout signInLayout = (LinearLayout) signingLayout.findViewById(R.id.layout_navHeader_signIn);
            LinearLayout signUpLayout = (LinearLayout) signingLayout.findViewById(R.id.layout_navHeader_signUp);

            // Open the SignInActivity on CLICK
            signInLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sign-in screen is stored as the toggle's pending action rather than
                    // started here, and the drawer is then closed. Its result returns with request
                    // code 3.
                    drawerToggle.pendingAction = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(ActivityMain.this, ActivitySignIn.class);
                            intent.putExtra("EXTRA ACTIVITY PARENT NAME", ActivityMain.class.getSimpleName());
                            startActivityForResult(intent, 3);
                        }
                    };
                    // Closing the drawer is the last step. The activity start itself is left to
                    // the pending action.
                    mDrawerLayout.closeDrawers();
                }
            });

            // Open the SignUpActivity on CLICK
            signUpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same pattern as sign-in, with request code 4. A sign-up result updates the
                    // header but does not fetch forms.
                    drawerToggle.pendingAction = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(ActivityMain.this, ActivitySignUp.class);
                            intent.putExtra("EXTRA ACTIVITY PARENT NAME", ActivityMain.class.getSimpleName());
                            startActivityForResult(intent, 4);
                        }
                    };
                    mDrawerLayout.closeDrawers();
                }
            });
        }

        // Runs on every call, so after sign-in or sign-up the new user's name and photo replace
        // the old ones.
        updateUserHeader();
    }

    private void updateUserHeader() {
        CircleImageView navHeaderUserPhoto = (CircleImageView) mNavView.getHeaderView(0)
                .findViewById(R.id.civ_nav_header_userPhoto);

        TextView navHeaderUserName = (TextView) mNavView.getHeaderView(0)
                .findViewById(R.id.tv_nav_header_userName);

        // Without a user, the header keeps whatever it showed before.
        if (userItem != null) {

            String decoded = IdMapper.IdCodec.decodeText(userItem.getName());
            // The stored name goes through IdMapper.IdCodec.decodeText. A null or empty result
            // leaves the previous name in place.
            if (decoded != null && !decoded.isEmpty()) {
                navHeaderUserName.setText(decoded);
            }

            // Loads from the photo path when one is set and the access value is not empty.
            // Otherwise it builds the image address from the photo id.
            if (userItem.getPhotoPath() != null && !userItem.getAccess().isEmpty()) {
                Glide.with(this)
                        .load(AppUtils.toPhotoUri(userItem.getPhotoPath()))
                        .placeholder(AppCompatDrawableManager.get()
                                .getDrawable(this, R.drawable.ic_account_circle_white)
                        )
                        .dontAnimate()
                        .into(navHeaderUserPhoto);
            } else {

                // The photo id goes through IdMapper.IdCodec.toServer before AppUtils.getImageUri,
                // like the ids sent in the queued requests.
                Long id = IdMapper.IdCodec.toServer(userItem.getPhotoId());

                Glide.with(this)
                        .load(AppUtils.getImageUri(this, id))
                        .placeholder(AppCompatDrawableManager.get()
                                .getDrawable(this, R.drawable.ic_account_circle_white)
                        )
                        .dontAnimate()
                        .into(navHeaderUserPhoto);
            }
        }
    }

    /**
     * Opens the welcome activity
     */
    private void openWelcomeScreen() {
        Intent intent = new Intent(this, ActivityWelcome.class);
        // A result with request code 1 comes back to onActivityResult. Leaving without RESULT_OK
        // closes the task.
        startActivityForResult(intent, 1);
    }

    /**
     * Opens the form creation activity
     */
    private void openFormCreation() {
        Intent intent = new Intent(this, ActivityFormNew.class);
        // A result with request code 2 returns the created form. Leaving without RESULT_OK also
        // closes the task.
        startActivityForResult(intent, 2);
    }

    /**
     * Sends the firebase token to the backend if it differs from the saved one
     */
    private void syncFirebaseToken() {
        // The saved token is written only by the EmptyEvent handler after a successful upload.
        // Until then, every call schedules the job again.
        String oldToken = AppPreferences.getToken(this);
        String newToken = FirebaseInstanceId.getInstance().getToken();

        // A null token, as when Firebase has not issued one yet, schedules nothing.
        if (newToken != null && !newToken.equals(oldToken)) {
            // Requires userItem to be set. Every caller runs after a user has been loaded or
            // returned by the welcome screen.
            JobTokenService.scheduleTokenJob(this, userItem.getUserId(), newToken);
        }
    }

    /**
     * Queues request 0 for the current user and sends it. userItem must not be null. The
     * FormListEvent handler stores the result and selects the first form.
     */
    private void enqueueFormsFetch() {
        // Queue up the forms fetch request for the logged in user
        serverRequests.add(new SerializablePair<>(0, userItem.getUserId()));
        processServerRequests();

    }

    /**
     * Makes loader 0 build a new query for the current active form. restartLoader drops the old
     * query, and when no loader exists yet it is created with initLoader.
     */
    final void restartNewReviewsLoader() {
        Loader<Cursor> loader = getLoaderManager().getLoader(0);
        if (loader == null) {
            getLoaderManager().destroyLoader(0);
            getLoaderManager().initLoader(0, null, this);
        } else {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    /**
     * The fetched values are either the newly activated ones or, after a failed fetch, whatever
     * remote config already had active.
     */
    private void applyRemoteConfig() {
        boolean bannerAdsVisibleFetched = remoteConfig.getBoolean("ads_visibility");
        // The frequencies arrive as long and are narrowed to int before they are compared with the
        // stored int preferences.
        int interstitialFreqFetched = (int) remoteConfig.getLong("ads_interstitial_freq_single_opens");
        int videoAdFreqFetched = (int) remoteConfig.getLong("ads_video_freq_custom_questions");

        // The banner is loaded only when visibility changes to true. A change to false is just
        // saved, and onResume then stops reloading it.
        if (bannerAdsVisible != bannerAdsVisibleFetched) {
            bannerAdsVisible = bannerAdsVisibleFetched;
            AppPreferences.PreferenceStore.putBoolean(this, "SP BANNER ADS VISIBILITY", bannerAdsVisible);

            if (bannerAdsVisible) {
                AdHelper.loadBannerAd(this, mBannerAdView);
            }
        }

        // Each frequency is written only when it differs from the stored value, which defaults to
        // 0 when nothing is stored.
        if (AppPreferences.PreferenceStore.getInt(this, "SP INTERSTITIAL ADS FREQ SINGLE OPENS", 0)
                != interstitialFreqFetched) {
            AppPreferences.PreferenceStore.putInt(this, "SP INTERSTITIAL ADS FREQ SINGLE OPENS",
                    interstitialFreqFetched);
        }

        if (AppPreferences.PreferenceStore.getInt(this, "SP VIDEO ADS FREQ CUSTOM QUESTIONS", 0)
                != videoAdFreqFetched) {
            AppPreferences.PreferenceStore.putInt(this, "SP VIDEO ADS FREQ CUSTOM QUESTIONS",
                    videoAdFreqFetched);
        }
    }

    /**
     * Each entry except bug reporting stores its work as the toggle's pending action. The drawer
     * is closed in every case and the tap is always reported as handled.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.nav_my_review_forms:
                drawerToggle.pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(ActivityMain.this,
                                ActivityForms.class));
                    }
                };
                break;
            case R.id.nav_share_link:
                drawerToggle.pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        // formItems comes from loader 1. When it is null or empty, a toast
                        // replaces the share dialog.
                        if (formItems != null && formItems.length > 0) {
                            // The share dialog receives the name and photo id of the user returned
                            // by IdMapper.mapUser, not the fields of userItem itself.
                            UserOwnerItem user = IdMapper.mapUser(userItem);
                            // Open the dialog for selecting which form to share link for
                            FormSelectionDialog.show(getSupportFragmentManager(),
                                    user.getName(),
                                    user.getPhotoId(),
                                    formItems);
                        } else {
                            // If there are no forms to generate shareable links for
                            ViewUtils.showShortToast(ActivityMain.this,
                                    getString(R.string.msg_no_forms_found));
                        }
                    }
                };

                break;
            case R.id.nav_people_reviewed:
                drawerToggle.pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ActivityMain.this,
                                ActivityPeopleReviewed.class);
                        startActivity(intent);
                    }
                };
                break;

            case R.id.nav_settings:
                drawerToggle.pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(ActivityMain.this, ActivitySettingsMain.class));
                    }
                };
                break;

            case R.id.nav_upgrade:
                drawerToggle.pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(ActivityMain.this, ActivityPremium.class));
                    }
                };
                break;
            // Opens the app's store page through AppUtils.openUrl once the pending action runs.
            case R.id.nav_rate_app:
                drawerToggle.pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        final String appUrl = "https://play.google.com/store/apps/details?id=com.evvofen.trueme.free&hl=en";
                        AppUtils.openUrl(ActivityMain.this, appUrl);
                    }
                };
                break;
            case R.id.nav_report_bug:
                // Bug reporting starts the email right away, without a pending action.
                AppUtils.sendEmail(this,
                        getString(R.string.truemeapp_email),
                        getString(R.string.report_bug_email_subject),
                        getString(R.string.report_bug_email_body));
                break;
            case R.id.nav_about:
                drawerToggle.pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(ActivityMain.this, ActivityAbout.class));
                    }
                };
                break;
        }
        // Closing happens after the switch, so it also covers menu ids that match no case.
        mDrawerLayout.closeDrawers();
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy before the activity uses it.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 0 intro, 1 welcome, 2 form creation, 3 sign in, 4 sign up. Any other
        // code, or a non-OK result for codes 3 and 4, is ignored.
        if (resultCode == RESULT_OK) {
            // Code 5 from openQuestionnaire falls through this switch unhandled.
            switch (requestCode) {

                case 0:
                    // Return from intro screen
                    openWelcomeScreen();
                    break;
                case 1:
                    // Return from welcome screen
                    userItem = data.getParcelableExtra("EXTRA USER ITEM");
                    // A missing extra defaults the entrance method to 1.
                    entranceMethod = data.getIntExtra("EXTRA ENTRANCE METHOD", 1);

                    // Any method other than 3 must create a form before the main screen is built.
                    // Method 3 builds the screen now and fetches the user's existing forms
                    // instead.
                    if (entranceMethod != 3) {
                        openFormCreation();
                        // Otherwise we init the views and fetch the forms
                    } else {
                        initViews();
                        enqueueFormsFetch();
                    }
                    // Runs on both paths, after userItem has been set from the result.
                    syncFirebaseToken();
                    break;
                case 2:
                    // Return from formCreation screen
                    activeForm = data.getParcelableExtra("EXTRA FORM ITEM");
                    // The created form becomes the active form in memory. The dialog opens before
                    // the screen is built.
                    ActiveFormDialog.show(getSupportFragmentManager(), activeForm);
                    initViews();
                    break;
                case 3:
                    // Return from sign in activity
                    // Update the user object in this activity and fetch forms
                    userItem = data.getParcelableExtra("EXTRA USER ITEM");
                    entranceMethod = data.getIntExtra("EXTRA ENTRANCE METHOD", 1);
                    // Update the user
                    setupNavigationHeader();
                    enqueueFormsFetch();
                    break;
                case 4:
                    // Return from sign up activity
                    // Update the user object in this activity
                    userItem = data.getParcelableExtra("EXTRA USER ITEM");
                    entranceMethod = data.getIntExtra("EXTRA ENTRANCE METHOD", 1);
                    // Sign-up refreshes only the header. No forms fetch is queued.
                    setupNavigationHeader();
                    break;
            }
        } else if (requestCode == 0 ||
                requestCode == 1 || requestCode == 2) {
            // Leaving the intro, the welcome screen or the first form creation without an OK
            // result closes every activity of the task: the main screen has not been built.
            finishAffinity();
        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer, and only a second press leaves the screen.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // In the ProcessPhoenix restart process, this returns before any setup.
        if (ProcessPhoenix.isPhoenixProcess(this)) {
            return;
        }

        // The saved theme is applied before super.onCreate so that the views created later use it.
        ViewUtils.applySavedTheme(this);
        super.onCreate(savedInstanceState);
        try {
            // The setup below is wrapped so that a CancellationException is logged instead of
            // crashing the launch.
            AppUtils.setupFullScreenMode(this);

            // Set the language saved in the shared preferences
            int languagePosition = AppPreferences.PreferenceStore.getInt(getBaseContext(),
                    "SP CURRENT LANGUAGE POSITION", 0);
            // The language position stored in preferences (0 by default) is turned into a language
            // code and applied to the base context.
            LocaleApplier.apply(getBaseContext(), AppUtils.getLanguageCode(getBaseContext(), languagePosition));

            // Initialize the mobile ads sdk
            String appUnitId = getString(R.string.app_unit_id);
            MobileAds.initialize(this, appUnitId);

            // Initialize the interstitial ad
            Context applicationContext = getApplicationContext();
            // The interstitial ad is held in a static field of AdHelper, so it is created and
            // first loaded only once per process.
            if (AdHelper.interstitialAd == null) {
                AdHelper.interstitialAd = new InterstitialAd(applicationContext);
                AdHelper.interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                AdHelper.loadInterstitialAd();
            }

            // Get the preferences from the shared preferences
            firstTimeLaunch = AppPreferences.PreferenceStore.getBoolean(this, "SP FIRST TIME LAUNCH",
                    getResources().getBoolean(R.bool.first_time_default));
            // These stored values decide the routing below, so they must be read before it.
            activeForm = AppPreferences.getActiveReviewForm(this);
            userItem = AppPreferences.getUserOwner(this);
            entranceMethod = AppPreferences.PreferenceStore.getInt(this, "SP ENTRANCE METHOD", 0);
            // Decides the tab order that initViews uses.
            commentsTabFirst = ViewUtils.isRtlLanguage(this);
            bannerAdsVisible = AppPreferences.PreferenceStore.getBoolean(this, "SP BANNER ADS VISIBILITY", false);

            if (getIntent() != null && getIntent().hasExtra("EXTRA FORM ID")) {
                // hasExtra is checked first, so the -1 default applies only when the extra holds
                // no usable long.
                notificationFormId = getIntent().getLongExtra("EXTRA FORM ID", -1L);
            }

            // Setup the firebase remote config settings
            remoteConfig = FirebaseRemoteConfig.getInstance();
            // Developer mode fetches with no caching. Otherwise a result up to 3600 seconds old is
            // reused.
            long cacheExpiration =
                    remoteConfig
                            .getInfo()
                            .getConfigSettings()
                            .isDeveloperModeEnabled() ? 0L : 3600L;
            // The fetch is asynchronous. Both listeners call applyRemoteConfig, so stored ad
            // settings are refreshed even when the fetch fails.
            remoteConfig
                    .fetch(cacheExpiration)
                    .addOnSuccessListener(
                            new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void result) {
                                    remoteConfig.activateFetched();
                                    applyRemoteConfig();
                                }

                            })
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // A failed fetch applies whatever values remote config already
                                    // had.
                                    applyRemoteConfig();
                                }
                            });

            // A fresh start chooses the first screen. Recreation, handled in the else branch,
            // restores state instead of routing again.
            if (savedInstanceState == null) {
                // A first launch goes to the intro, and its result continues with the welcome
                // screen and then form creation.
                if (firstTimeLaunch) {
                    // Display the onboarding activity
                    Intent intent = new Intent(this, ActivityIntro.class);
                    startActivityForResult(intent, 0);
                } else {
                    // Without a stored user id, the welcome screen comes first.
                    if (userItem != null && userItem.getUserId() != null) {
                        // Open the form creation if there's no active form, unless the entrance method is 3
                        if (entranceMethod == 3 || activeForm != null) {
                            // The screen can open either with an active form or with entrance
                            // method 3, which needs no form.
                            initViews();
                            syncFirebaseToken();
                            if (userItem != null && userItem.getUserId() != null) {

                                // With no active form, it is taken from the first fetched form by
                                // the FormListEvent handler.
                                if (activeForm == null) {
                                    enqueueFormsFetch();
                                }

                                // Opens are counted only once the user has received a review and
                                // while the rating dialog is still enabled.
                                if (AppPreferences.PreferenceStore.getBoolean(this, "SP RECEIVED ONE REVIEW AT LEAST",
                                        false) &&
                                        AppPreferences.PreferenceStore.getBoolean(this, "SP RATING DIALOG APPEARANCE",
                                                true)) {
                                    int opens = AppPreferences.PreferenceStore.getInt(this, "SP OPENS COUNT", 0);

                                    // The count is checked before it is incremented. A stored 0
                                    // shows nothing and becomes 1, and the next open with 1 shows
                                    // the dialog and stores 2. The dialog also appears at stored
                                    // values 5 and 10.
                                    if (opens == 1 || opens == 5 || opens == 10) {
                                        Handler handler = new Handler();
                                        // Posting to the main thread's queue shows the dialog only
                                        // after onCreate has returned.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                RatingFeedbackDialog.show(getSupportFragmentManager(), (Boolean) null);
                                            }
                                        });
                                    }
                                    opens++;
                                    AppPreferences.PreferenceStore.putInt(this, "SP OPENS COUNT", opens);
                                }

                                // The log-time request is queued after the optional forms fetch.
                                // It is sent by the next processServerRequests call.
                                serverRequests.add(new SerializablePair<>(4,
                                        userItem.getUserId()));
                            }
                        } else {
                            // A user who has no active form and is not on entrance method 3 must
                            // create a form first.
                            openFormCreation();
                        }
                    } else {
                        openWelcomeScreen();
                    }
                }

            } else {
                // Restored before initViews, which shows it again.
                visibleView = savedInstanceState.getInt(visibleViewKey);

                // initViews has to run before the saved requests are re-added below, since it
                // creates serverRequests. The same screens get it as on a fresh start.
                if (entranceMethod == 3 || activeForm != null) {
                    initViews();
                }

                // Restored so that the first loader result does not move the tabs again after
                // recreation.
                onActivityOpen = savedInstanceState.getBoolean(activityOpenKey);

                // The deep-link id is saved only when one was set, so presence of the key means an
                // id is known.
                if (savedInstanceState.containsKey(userToReviewIdKey)) {
                    deepLinkFormId = savedInstanceState.getLong(userToReviewIdKey);
                }

                if (savedInstanceState.containsKey(serverRequestsKey)) {

                    // Re-insert the queued operations to be processed again
                    ArrayList<SerializablePair<Integer, Long>> savedOperations = (ArrayList<SerializablePair<Integer, Long>>)
                            savedInstanceState.getSerializable(serverRequestsKey);

                    // Restored requests are only queued here. They are sent by the next
                    // processServerRequests call, for example from a retry or a spinner selection.
                    for (SerializablePair<Integer, Long> s : savedOperations) {
                        serverRequests.add(s);
                    }
                }
            }
        } catch (CancellationException e) {
            // A cancellation anywhere in the setup is logged, and the rest of the setup after it
            // is skipped.
            AppLogger.error(e.getMessage());
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Loader 0 returns no loader when there is no active form with an id.
        Loader<Cursor> loader = null;

        switch (id) {
            // Get the not viewed reviews
            case 0:
                if (activeForm != null && activeForm.getFormId() != null) {

                    // Only the "new" column is read. onLoadFinished uses the row count alone.
                    String[] columns = {"new"};

                    // Builds the participants URI for the active form with the arguments 1 and 0.
                    Uri uri = TruemeContract.ParticipantTable
                            .buildParticipantPathUri(activeForm.getFormId(), 1, 0);

                    loader = new CursorLoader(this,
                            uri,
                            columns,
                            null,
                            null,
                            null);
                }
                break;
            // Get the forms from the forms table
            case 1:
                // Loads every stored form with ContentMappers.FORM_PROJECTION. onLoadFinished
                // reads column 0 as the id, 1 as the name and 2 as the extra int.
                loader = new CursorLoader(this,
                        TruemeContract.FormTable.CONTENT_URI,
                        ContentMappers.FORM_PROJECTION,
                        null,
                        null,
                        null);
                break;
        }
        // An unknown id also returns null.
        return loader;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The forms from loader 1, in cursor order. The share-link drawer action reads them. The field
     * stays null until forms have loaded.
     */
    private FormItem[] formItems;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // The ids match the loaders started in initViews.
        switch (loader.getId()) {
            case 0:
                // Get not viewed reviews count to display in the not viewed reviews number circle textview
                long notViewedReviewsCount = (cursor == null) ? 0 : cursor.getCount();

                // A null cursor counts as zero, which hides the badge.
                updateNewReviewsCount(notViewedReviewsCount);

                // Only the first result after the activity opens chooses the starting tab. Later
                // results, such as those after a form change, update only the badge.
                if (onActivityOpen) {
                    onActivityOpen = false;
                    // Open the individual reviews tab if there are not viewed reviews, else the summary tab
                    if (cursor == null || cursor.getCount() <= 0) {
                        // With no unseen reviews the summary page opens. It is position 1 in both
                        // tab orders.
                        mViewPager.setCurrentItem(1);
                    } else {
                        // With unseen reviews the individual page opens: position 0 in the
                        // left-to-right order, or 2 when the comments tab comes first.
                        mViewPager.setCurrentItem(commentsTabFirst ? 2 : 0);
                    }
                }
                break;

            case 1:
                // Getting form items
                formsCursor = cursor;
                // An empty table leaves formItems as it was and shows the app name in place of the
                // spinner.
                if (formsCursor != null && formsCursor.moveToFirst()) {

                    // The array is sized from the row count, and every row from the first onward
                    // fills one slot.
                    formItems = new FormItem[formsCursor.getCount()];

                    int count = 0;

                    do {

                        // Each item gets the id and name only, with null for the third value.
                        formItems[count++] = new FormItem(
                                formsCursor.getLong(0),
                                formsCursor.getString(1),
                                null
                        );

                    } while (formsCursor.moveToNext());

                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setTitle("");
                    }

                    // A form id from a notification replaces the active form with the stored form
                    // of that id, if one exists. The replacement is not persisted.
                    if (notificationFormId != null &&
                            notificationFormId != -1L) {

                        AppLogger.debug("Notification form id: " + notificationFormId);

                        // This query runs synchronously on the main thread, and its cursor is
                        // closed below whether or not a row was found.
                        Cursor formCursor = getContentResolver().query(TruemeContract.FormTable.buildItemUri(notificationFormId),
                                ContentMappers.FORM_PROJECTION,
                                null,
                                null,
                                null);

                        if (formCursor != null && formCursor.moveToFirst()) {
                            activeForm = new FormItem(formCursor.getLong(0),
                                    formCursor.getString(1),
                                    formCursor.getInt(2));
                        }
                        if (formCursor != null) {
                            formCursor.close();
                        }
                    }

                    AppLogger.debug("Active form: " + (activeForm != null ? activeForm.getFormName() : null));

                    // Position 0 is used when no name matches the active form.
                    int selectedPosition = 0;

                    String[] formNames = new String[formItems.length];

                    for (int i = 0; i < formItems.length; i++) {
                        formNames[i] = formItems[i].getFormName();
                        // Matching is by name, and a later match overwrites an earlier one. With
                        // names "A", "B", "A" and an active form named "A", position 2 is
                        // selected.
                        if (activeForm != null && activeForm.getFormName().equals(formNames[i])) {
                            selectedPosition = i;
                        }
                    }
                    // Create the forms spinner
                    spinnerAdapter = new StringSpinnerAdapter(this,
                            R.layout.item_spinner_forms_summary,
                            R.layout.item_spinner_forms,
                            formNames);

                    // A new adapter is built on every loader 1 result, so the spinner always
                    // reflects the current table.
                    mFormsSpinner.setAdapter(spinnerAdapter);
                    mFormsSpinner.setSelection(selectedPosition);

                    // Selecting a form persists it, refreshes the badge, tells subscribers through
                    // EventBus, and fetches data for it.
                    mFormsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // The position is used as a cursor row index. This relies on the
                            // spinner names having been built in cursor order above.
                            formsCursor.moveToPosition(position);

                            // Unlike the items built for the list above, the active form keeps
                            // column 2.
                            setActiveForm(new FormItem(
                                    formsCursor.getLong(0),
                                    formsCursor.getString(1),
                                    formsCursor.getInt(2)
                            ));

                            // Restart loader to re-select current form reviews count
                            restartNewReviewsLoader();

                            // Posted after activeForm has been updated, so subscribers receive the
                            // newly selected form.
                            EventBusBridge.post(new EventBusBridge.FormHolder(activeForm));

                            spinnerAdapter.setSelectedPosition(position);

                            // A form with no stored summaries needs its questions first (code 1).
                            // The QuestionListByIdEvent handler then queues the summary and
                            // participant fetches.
                            if (!ContentMappers.hasSummaries(
                                    ActivityMain.this, activeForm.getFormId())) {

                                serverRequests.add(new SerializablePair<>(1, activeForm.getFormId()));
                                processServerRequests();

                            } else {
                                // A form that already has summaries fetches only fresh summaries
                                // and new participants.
                                enqueueFormRefresh(activeForm.getFormId());
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                } else {
                    // The app name shows when the forms table is empty.
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setTitle(getString(R.string.app_name));
                    }
                }
                break;
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Any reset of either loader hides the badge.
        updateNewReviewsCount(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.UserIdEvent event) {
        // Request code 1 is the only one handled. It updates the photo id and redraws the header
        // with it.
        if (event.getRequestCode() == 1) {
            userItem.setPhotoId(event.photoId);
            updateUserHeader();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.EmptyEvent event) {
        if (event.getRequestCode() == 1) {
            // Stores the current token once the token job reports success with code 1.
            // syncFirebaseToken then stops rescheduling the job for that token.
            AppPreferences.saveToken(this, FirebaseInstanceId.getInstance().getToken());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.EmptyNotice event) {
        // Clears the progress bar whatever the notice carries.
        setLoadingState(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.FormQuestionSummaryEvent event) {
        // Request code 1 ends loading. Any other code queues the summary fetch again for the
        // active form and shows the server-error snackbar, whose retry sends it.
        if (event.getRequestCode() == 1) {
            setLoadingState(0);
        } else {
            serverRequests.add(new SerializablePair<>(2, activeForm.getFormId()));
            setLoadingState(3);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.QuestionListByIdEvent event) {
        if (event.getRequestCode() == 1) {
            // The questions are stored in both the questions table and the form summary table
            // before the dependent fetches are queued.
            IntentServiceDBQuestion.insertQuestions(getApplicationContext(), event.questions);
            IntentServiceDBFormQuestionsSummary
                    .insertQuestions(getApplicationContext(), event.formId, event.questions);
            // Now that questions exist, this queues the summary fetch (code 2) and the participant
            // fetch (code 3) for the same form.
            enqueueFormRefresh(event.formId);
        } else {
            // On failure, the question fetch is queued again with the form id taken from the
            // event.
            serverRequests.add(new SerializablePair<>(1, event.formId));
            setLoadingState(3);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.FormListEvent event) {
        if (event.getRequestCode() == 1) {
            // An empty list only ends loading. It leaves the active form unchanged.
            if (event.forms.size() > 0) {
                IntentServiceDBForm.insertForms(getApplicationContext(), event.forms);
                // The first fetched form becomes the active form. Selecting spinner position 0 is
                // meant to lead on to the spinner listener's fetches.
                setActiveForm(event.forms.get(0));
                mFormsSpinner.setSelection(0);
            } else {
                setLoadingState(0);
            }
        } else {
            // On failure, the forms fetch is queued again for the current user, and the retry
            // snackbar offers to resend it.
            serverRequests.add(new SerializablePair<>(0, userItem.getUserId()));
            setLoadingState(3);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.ParticipantListEvent event) {
        if (event.getRequestCode() == 1) {
            // New participants change the unseen count, so loader 0 is restarted.
            restartNewReviewsLoader();
        } else {
            // A failed participant fetch is queued again for the active form.
            serverRequests.add(new SerializablePair<>(3, activeForm.getFormId()));
            setLoadingState(3);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent so that later getIntent calls, such as the Branch init in
        // onStart, read the new link data.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;

        // The settings item opens the forms list, not a settings screen.
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(ActivityMain.this, ActivityForms.class));
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {

            // Resuming always clears the loading state, which hides the progress bar and records
            // 0.
            setLoadingState(0);

            AppUtils.setupFullScreenMode(this);

            // The stored entrance method may have been changed by another screen while this one
            // was paused.
            int entranceMethodUpdated = AppPreferences.PreferenceStore.getInt(
                    getApplicationContext(), "SP ENTRANCE METHOD", 0);

            // A stored entrance method that has changed to 3 (signed in from the settings) refreshes
            // the forms and the drawer header. This runs only when there is an active form.
            if (activeForm != null &&
                    entranceMethod != entranceMethodUpdated &&
                    entranceMethodUpdated == 3) {
                entranceMethod = entranceMethodUpdated;
                userItem = AppPreferences.getUserOwner(getApplicationContext()); // the signed-in user's forms
                enqueueFormsFetch();
                setupNavigationHeader();
            }

            // Update the user if it has been changed
            UserOwnerItem user = AppPreferences.getUserOwner(getApplicationContext());
            // A user changed elsewhere replaces this one and rebuilds the header. A null stored
            // user also counts as a change.
            if (userItem != null && !userItem.equals(user)) {
                userItem = user;
                setupNavigationHeader();
            }

            // Update active form if it has been changed
            FormItem form = AppPreferences.getActiveReviewForm(this);
            // A form activated on another screen replaces the active form, and the spinner moves
            // to its last position.
            if (form != null && !form.equals(activeForm)) {
                activeForm = form;
                mFormsSpinner.setSelection(mFormsSpinner.getCount() - 1);
            }
        } catch (CancellationException e) {
            AppLogger.error(e.getMessage());
        }

        // Reloads the banner on every resume while banners are enabled.
        if (bannerAdsVisible) {
            AdHelper.loadBannerAd(ActivityMain.this, mBannerAdView);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These values are read back in the restore branch of onCreate.
        outState.putBoolean(activityOpenKey, onActivityOpen);
        outState.putInt(visibleViewKey, visibleView);

        if (deepLinkFormId != null) {
            outState.putLong(userToReviewIdKey, deepLinkFormId);
        }

        // The queue is saved as an ArrayList, the type the restore code casts to. An empty queue
        // saves nothing.
        if (serverRequests != null && serverRequests.size() > 0) {
            outState.putSerializable(serverRequestsKey,
                    new ArrayList<>(serverRequests));
        }

        // The activity's own keys are put into the bundle before the superclass adds its state.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This registration pairs with the unregister in onStop, so the onMessageEvent handlers
        // are registered only while the activity is started.
        EventBusBridge.register(this);

        // Each start opens a Branch session for the current intent's data. A link carrying
        // "form_id" opens the questionnaire for that form.
        Branch branch = Branch.getInstance();

        // Open the questionnaire activity for the review form if the link points to it
        Branch.BranchReferralInitListener referralListener = new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    try {
                        // A link without "form_id" throws JSONException, and one whose "form_id" is
                        // not a number NumberFormatException; either is logged and opens nothing.
                        String formId = referringParams.getString("form_id");
                        AppLogger.debug(formId);
                        deepLinkFormId = Long.valueOf(formId);
                        openQuestionnaire();
                    } catch (JSONException | NumberFormatException e) {
                        AppLogger.error(e.getMessage());
                    }
                } else {
                    AppLogger.error(error.getMessage());
                }
            }
        };

        // Uses the intent's data URI, which onNewIntent keeps up to date for relaunches.
        branch.initSession(referralListener, this.getIntent().getData(), this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // After unregistering, events for this activity are no longer routed to the handlers
        // above.
        EventBusBridge.unregister(this);
    }
}
