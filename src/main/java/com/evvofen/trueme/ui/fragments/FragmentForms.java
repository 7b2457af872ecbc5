/*
 * Lists the forms stored in the form table and lets the user open one or create a new one, with a
 * rewarded video that can be required before creating. A CursorLoader feeds the form table into
 * AdapterForms. Tapping a form opens its details at once if question summaries are already stored
 * locally. Otherwise it starts a remote question sync, and the details open later, when a
 * QuestionListByIdEvent with request code 1 arrives and its questions are saved. When the
 * banner-ads preference is on, the add button may show an unlock dialog instead; a MessageHolder
 * event then loads or shows the rewarded video, or opens the premium screen. The listener's
 * videoLoading, rewarded and leftApp flags decide whether a finished video starts the new form.
 * Events are only received between onStart and onStop.
 */
package com.evvofen.trueme.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.data.ContentMappers;
import com.evvofen.trueme.data.TruemeContract;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.FormItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.remote.FormSync;
import com.evvofen.trueme.sync.services.IntentServiceDBFormQuestionsSummary;
import com.evvofen.trueme.sync.services.IntentServiceDBQuestion;
import com.evvofen.trueme.ui.activities.ActivityFormDetails;
import com.evvofen.trueme.ui.activities.ActivityFormNew;
import com.evvofen.trueme.ui.activities.ActivityForms;
import com.evvofen.trueme.ui.activities.ActivityPremium;
import com.evvofen.trueme.ui.adapters.AdapterForms;
import com.evvofen.trueme.ui.dialogs.ActiveFormDialog;
import com.evvofen.trueme.ui.dialogs.UnlockDialog;
import com.evvofen.trueme.util.AdHelper;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.ViewUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class FragmentForms
        extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Serves as both the loader id and the startActivityForResult request code, so changing it
     * changes both, and onActivityResult's case label must still match it.
     */
    private final int defaultCode = 0;

    private AdapterForms adapter;

    @BindView(R.id.rv_forms)
    RecyclerView mFormsRV;

    /**
     * Read once in onCreateView from "SP BANNER ADS VISIBILITY" (false if unset). It decides
     * whether the rewarded listener is installed and whether the new-form video limit is checked
     * at all.
     */
    private boolean bannerAdsVisible;
    /**
     * Set by the adapter's selection callback and read by openFormDetails, including the delayed
     * open after a question sync, which uses whichever form was selected last.
     */
    FormItem selectedForm;

    /**
     * True only while a load requested by a watch-video message is pending, so the loaded callback
     * knows to show the video right away.
     */
    private boolean videoLoading = false;
    /**
     * Set by onRewarded and checked when the video closes; it tells a fully watched video from one
     * closed early.
     */
    private boolean rewarded = false;
    /**
     * Set when the ad sends the user out of the app; on close it stops the new form from being
     * launched, although the reward was still recorded.
     */
    private boolean leftApp = false;

    /**
     * Installed on AdHelper only when bannerAdsVisible is true, so none of these callbacks run for
     * users without ads.
     */
    private RewardedVideoAdListener rewardedAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLeftApplication() {
            Timber.d("Rewarded video left application");
            leftApp = true;
        }

        @Override
        public void onRewardedVideoAdClosed() {
            Timber.d("Rewarded video closed");
            // Closing without a reward only shows the "watch whole video" toast. With a reward,
            // the new form opens immediately unless the user left the app through the ad.
            if (!rewarded) {
                ViewUtils.showShortToast(getActivity(),
                        getString(R.string.watch_whole_video));
            } else {
                if (!leftApp) {
                    startNewForm();
                }
            }
            // Both flags are cleared so the next video starts from a clean state, and another
            // video is preloaded so a later request can be shown without waiting.
            leftApp = false;
            rewarded = false;
            AdHelper.loadRewardedVideo();
        }

        @Override
        public void onRewardedVideoStarted() {
            Timber.d("Rewarded video started");
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Timber.d("Rewarded video opened");
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            Timber.d("Rewarded video loaded");
            // Preloads started from onClosed or onRewarded leave videoLoading false, so they only
            // keep an ad ready; just a load asked for by a watch-video message is shown as soon as
            // it finishes.
            if (videoLoading) {
                AdHelper.showRewardedVideo();
                videoLoading = false;
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            Timber.d("Rewarded video failed to load");
            // A failed load ends the loading, so the next watch-video request loads again.
            videoLoading = false;
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            Timber.d("Rewarded video rewarded");
            // A count of 0 fails the "newFormsCreated > 0" check in onAddFormsFABClicked, so the
            // next form is created without a video.
            rewarded = true;
            // Reset the count of newly created forms
            AppPreferences.PreferenceStore.putInt(FacebookSdk.getApplicationContext(),
                    "SP NEW FORMS CREATED COUNT", 0);
            AdHelper.loadRewardedVideo();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, with its ad flags and selectedForm, across configuration
        // changes; onCreateView still runs again and builds a new adapter and bindings.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater mInflater,
                             ViewGroup container,
                             Bundle bundle) {
        View rootView = mInflater.inflate(R.layout.fragment_forms,
                container, false);

        ButterKnife.bind(this,
                rootView);
        bannerAdsVisible = AppPreferences.PreferenceStore.getBoolean(getActivity(),
                "SP BANNER ADS VISIBILITY", false);
        // The selection callback chooses between opening now and syncing first. It checks whether
        // summaries exist locally for the form id; if they do, details open directly. If not, and
        // the network is available, FormSync fetches the questions, and opening waits for
        // onMessageEvent(QuestionListByIdEvent). If there is no network, the tap has no visible
        // effect.
        adapter = new AdapterForms(getActivity(),
                new AdapterForms.FormSelectionListener() {
                    @Override
                    public void onFormSelected(FormItem formItem) {
                        selectedForm = formItem;
                        final boolean isFormLocal = ContentMappers.hasSummaries(FacebookSdk.getApplicationContext(),
                                selectedForm.getFormId());
                        if (!isFormLocal) {
                            if (AppUtils.isNetworkAvailable(FacebookSdk.getApplicationContext())) {
                                new FormSync(FacebookSdk.getApplicationContext()).syncFormQuestions(selectedForm.getFormId());
                            }
                        } else {
                            openFormDetails();
                        }
                    }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        mFormsRV.setLayoutManager(layoutManager);
        mFormsRV.setAdapter(adapter);
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(
                mFormsRV.getContext(),
                layoutManager.getOrientation());
        // The divider takes its drawable from the current theme's separatorDrawable attribute, so
        // it follows theme changes.
        itemDecoration.setDrawable(ViewUtils.getThemeDrawable(getActivity(), R.attr.separatorDrawable));
        mFormsRV.addItemDecoration(itemDecoration);

        if (bannerAdsVisible) {
            AdHelper.setRewardedVideoListener(
                    rewardedAdListener);
        }
        // Start the loader
        getLoaderManager().initLoader(defaultCode, null,
                this);

        return rootView;
    }

    /**
     * Sends selectedForm as the "EXTRA FORM ITEM" parcelable to ActivityFormDetails; selectedForm
     * must already be set by the adapter callback.
     */
    final void openFormDetails() {
        final Intent intent = new Intent(FacebookSdk.getApplicationContext(),
                ActivityFormDetails.class);
        intent.putExtra("EXTRA FORM ITEM",
                selectedForm);
        getActivity().startActivity(intent);
    }

    /**
     * Started for a result with defaultCode, so a saved form comes back through onActivityResult.
     * It names ActivityForms as the parent so the new-form screen can tell where it was launched
     * from.
     */
    private void startNewForm() {
        final Intent intent = new Intent(getActivity(),
                ActivityFormNew.class);
        intent.putExtra("EXTRA ACTIVITY PARENT NAME",
                ActivityForms.class.getSimpleName());
        startActivityForResult(intent,
                defaultCode);
    }

    /**
     * Decides whether a video is required before creating a form. With ads on, the dialog appears
     * when the stored created-count is a positive multiple of the frequency. For example,
     * frequency 3 with count 6 gives 6 % 3 == 0, so the dialog is shown; count 7 starts the form.
     * Both defaults are 1, so with nothing stored the dialog shows every time, until onRewarded
     * stores a count of 0. The "> 0" check on the frequency keeps the modulo from dividing by
     * zero.
     */
    @OnClick(R.id.fab_forms_add)
    public void onAddFormsFABClicked() {
        // Check the ads status
        if (bannerAdsVisible) {
            // Fetch how often a video ad is required for new forms
            final int currentAdLimitNewForm = AppPreferences.PreferenceStore.getInt(getActivity(),
                    "SP VIDEO ADS FREQ NEW FORMS", 1);
            // Fetch the number of forms created so far
            final int newFormsCreated = AppPreferences.PreferenceStore.getInt(getActivity(),
                    "SP NEW FORMS CREATED COUNT", 1);
            if (currentAdLimitNewForm > 0 &&
                    newFormsCreated > 0 &&
                    newFormsCreated % currentAdLimitNewForm == 0) {
                UnlockDialog.show(getActivity().getSupportFragmentManager(),
                        getString(R.string.dialogVideo_add_new_form));
            } else {
                startNewForm();
            }
        } else {
            startNewForm();
        }
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode,
                resultCode,
                data);
        // Runs for every returned result, cancelled ones included, before the result code is
        // checked.
        AdHelper.init(getActivity());
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case defaultCode: {
                    // On RESULT_OK the created form comes back as the "EXTRA FORM ITEM" parcelable
                    // and is shown in ActiveFormDialog. Restarting the loader re-queries the form
                    // table so the list includes the new form.
                    FormItem formItem = data.getParcelableExtra("EXTRA FORM ITEM");
                    ActiveFormDialog.show(getActivity().getSupportFragmentManager(),
                            formItem);
                    getLoaderManager().restartLoader(defaultCode, null,
                            this);
                }
                break;
                default: {
                }
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregistering in onStop, so watch-video messages and
        // question-sync results are only handled while the fragment is started.
        EventBusBridge.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusBridge.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.MessageHolder msg) {
        // Only a message equal to the watch_video string starts the video flow; any other
        // MessageHolder text opens ActivityPremium. The checks run in a fixed order: no network
        // shows a toast; a load already in progress only repeats the loading toast; an ad that is
        // already loaded is shown at once; otherwise a load starts with videoLoading set, so
        // onRewardedVideoAdLoaded shows the ad when it arrives.
        if (msg.message.equals(getString(R.string.watch_video))) {
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                ViewUtils.showShortToast(
                        getActivity(),
                        getString(R.string.error_no_connection));
            } else if (videoLoading) {
                // Loading already in progress
                ViewUtils.showShortToast(
                        getActivity(),
                        getString(R.string.video_loading_msg));
            } else if (AdHelper.rewardedVideoAd.isLoaded()) {
                AdHelper.showRewardedVideo();
            } else {
                // Start the loading of an Ad
                videoLoading = true;
                AdHelper.loadRewardedVideo();
                ViewUtils.showShortToast(
                        getActivity(),
                        getString(R.string.video_loading_msg));
            }
        } else {
            final Intent intent = new Intent(getActivity(),
                    ActivityPremium.class);
            startActivity(intent);
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onMessageEvent(EventBusBridge.QuestionListByIdEvent event) {
        // Only request code 1 is handled here. The fetched questions go into the question table
        // and the form questions summary table before details open, so that later taps on this
        // form find local summaries and skip the sync.
        if (event.getRequestCode() == 1) {
            IntentServiceDBQuestion.insertQuestions(getActivity().getApplicationContext(), event.questions);

            // Also update db form questions summary table
            IntentServiceDBFormQuestionsSummary.insertQuestions(
                    FacebookSdk.getApplicationContext(),
                    event.formId,
                    event.questions
                    );

            openFormDetails();
        }
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries every row of the form table with FORM_PROJECTION. There is no selection and no
        // sort order, so the rows come in whatever order the provider returns by default.
        return new CursorLoader(getActivity(),
                TruemeContract.FormTable.CONTENT_URI, ContentMappers.FORM_PROJECTION,
                null, null, null);
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The loader owns the cursor. Swapping it into the adapter refreshes the list each time
        // the form table's data is reloaded.
        adapter.swapCursor(cursor);
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        // Clearing the adapter's cursor on reset stops it from reading a cursor the loader is
        // releasing.
        adapter.swapCursor(null);
    }
}
