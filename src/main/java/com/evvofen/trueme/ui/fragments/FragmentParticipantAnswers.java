/*
 * Shows one participant's answers and comment as shareable cards, reading them from the local
 * content provider and falling back to the server when the local answer rows are empty. After a
 * 500 ms delay loader 0 queries the answers. If rows exist it starts loader 1 for the comment,
 * then hands both cursors to the adapter. If no rows exist and no sync has completed, it calls the
 * answer API; the AnswerListEvent that comes back on the event bus has its questions and answers
 * written to the database through intent services. An integer state decides which of the progress
 * bar, the results and the empty text is visible, and it is kept across recreation in the saved
 * bundle.
 */
package com.evvofen.trueme.ui.fragments;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.evvofen.trueme.CameraPermissions;
import com.evvofen.trueme.data.ContentMappers;
import com.evvofen.trueme.data.SecurityTokenStore;
import com.evvofen.trueme.data.TruemeContract;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.model.objects.AnswerItem;
import com.evvofen.trueme.model.objects.ParticipantResultExtras;
import com.evvofen.trueme.model.objects.QuestionItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.remote.AnswerApiClient;
import com.evvofen.trueme.sync.remote.AnswerApiClient.AnswerCallback;
import com.evvofen.trueme.sync.remote.FormSummarySync;
import com.evvofen.trueme.sync.remote.FormSummarySync.ParticipantStateCallback;
import com.evvofen.trueme.sync.services.IntentServiceDBAnswer;
import com.evvofen.trueme.sync.services.IntentServiceDBQuestion;
import com.evvofen.trueme.ui.adapters.AdapterFormBase;
import com.evvofen.trueme.ui.adapters.ShareFormAdapter;
import com.evvofen.trueme.ui.dialogs.ShareDialogFragment;
import com.evvofen.trueme.ui.helpers.SnackbarHelper;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentParticipantAnswers extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor> {


    @BindView(R.id.progressBar_participantResults)
    ProgressBar mProgressBar;

    @BindView(R.id.tv_empty_items)
    TextView mEmptyItemsTV;

    @BindView(R.id.nestedScrollview_participantResults)
    NestedScrollView mResultsNSV;

    @BindView(R.id.tv_participantResults_date)
    TextView mReviewDateTV;

    @BindView(R.id.rv_participantResults_traits)
    RecyclerView mTraitsRV;

    @BindView(R.id.layout_answers_root)
    CoordinatorLayout mParentLayout;

    /**
     * Cursors last delivered by loader 0 (answers) and loader 1 (comment); the adapter always
     * receives both together, so the comment load is started only after answers arrive.
     */
    private Cursor commentCursor, answersCursor;

    /**
     * Read from the fragment arguments in onCreateView; while it is null both loaders return null
     * instead of a CursorLoader.
     */
    private ParticipantResultExtras participantExtras;

    private ShareFormAdapter adapter;

    /**
     * Only states 0 and 1 have names; the other states are passed to setState as bare numbers.
     */
    private final int stateShowResults = 0;
    private final int stateLoading = 1;
    /**
     * Saved under "KEY CURRENT VISIBLE" in onSaveInstanceState and read back in onCreateView, so a
     * recreated fragment shows the same panel.
     */
    private int state = stateShowResults;
    /**
     * Card whose share is waiting on the permission result; set when a share is tried without
     * permission and cleared once the granted share runs.
     */
    private RecyclerView.ViewHolder pendingHolder = null;

    /**
     * Becomes true after a successful answer event, so a later empty answer cursor shows the empty
     * text instead of fetching from the server again.
     */
    private boolean syncCompleted = false;


    /**
     * Captures the comment card as an image through AppUtils.shareView and opens the share dialog
     * with the resulting file name. During the capture the loading state is shown and the card's
     * share button is made invisible; the callback restores both. Without permission the holder is
     * stored and the permission is requested instead, and a null holder with permission does
     * nothing.
     */
    private void shareComment(final AdapterFormBase.AdapterFormCommentViewHolder holder){

        if (CameraPermissions.hasPermission(getActivity())) {

            if (holder != null){

                setState(stateLoading);
                holder.mShareIB.setVisibility(View.INVISIBLE);

                AppUtils.shareView(getActivity(), holder.mCommentCV, getString(R.string.app_name), new AppUtils.ShareCallback() {
                    @Override
                    public void onShared(String fileName) {

                        setState(stateShowResults);
                        holder.mShareIB.setVisibility(View.VISIBLE);
                        ShareDialogFragment.newInstance(fileName).show(getActivity().getFragmentManager(), null);
                    }
                });

            }
        }
        else {
            pendingHolder = holder;
            CameraPermissions.requestPermission(this);
        }

    }

    /**
     * Same flow as shareComment for a trait card, hiding mShareBtn and capturing mTraitCV.
     */
    private void shareTrait(final AdapterFormBase.AdapterFormTraitViewHolder holder){

        if (CameraPermissions.hasPermission(getActivity())) {

            if (holder != null){

                setState(stateLoading);
                holder.mShareBtn.setVisibility(View.INVISIBLE);

                AppUtils.shareView(getActivity(), holder.mTraitCV, getString(R.string.app_name), new AppUtils.ShareCallback() {
                    @Override
                    public void onShared(String fileName) {

                        setState(stateShowResults);
                        holder.mShareBtn.setVisibility(View.VISIBLE);
                        ShareDialogFragment.newInstance(fileName).show(getActivity().getFragmentManager(), null);
                    }
                });

            }
        }
        else {
            pendingHolder = holder;
            CameraPermissions.requestPermission(this);
        }

    }


    /**
     * The snackbar's retry action repeats the server fetch, so both state 2 and state 3 offer a
     * retry.
     */
    private void showErrorMessage(String message){

        SnackbarHelper.create(getActivity(), mParentLayout, message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAnswersFromServer();
            }
        }, getString(R.string.header_retry));
    }


    /*
     * Fetches the participant's answers from server
     */
    private void loadAnswersFromServer() {

        // Offline, no request is sent and state 2 hides all panels and shows the no-connection
        // snackbar.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            setState(stateLoading);
            AnswerApiClient answerSync = new AnswerApiClient(getActivity());
            // The local participant id is converted by IdMapper before it is sent, and the request
            // carries the stored security token.
            Long serverId = IdMapper.IdCodec.toServer(participantExtras.getParticipantId());
            answerSync.answerApi.get("answer", serverId, SecurityTokenStore.getSecurityToken(answerSync.context))
                    .enqueue(new AnswerCallback(answerSync));
        }
        else setState(2);
    }


    // States: 0 results, 1 loading, 2 no connection, 3 server error, 4 no items
    private void setState(int newState) {

        // Each of the three views is visible for exactly one state and hidden otherwise, and
        // visibility is changed only when it differs. For example, state 2 leaves the progress
        // bar, the results and the empty text all INVISIBLE and then adds the no-connection
        // snackbar.
        boolean isSetVisible = newState == stateLoading;
        if (isSetVisible) {
            if (mProgressBar.getVisibility() != View.VISIBLE) mProgressBar.setVisibility(View.VISIBLE);
        }
        else if (mProgressBar.getVisibility() == View.VISIBLE) mProgressBar.setVisibility(View.INVISIBLE);


        isSetVisible = (newState == stateShowResults);
        if (isSetVisible) {
            if (mResultsNSV.getVisibility() != View.VISIBLE) mResultsNSV.setVisibility(View.VISIBLE);
        }
        else if (mResultsNSV.getVisibility() == View.VISIBLE) mResultsNSV.setVisibility(View.INVISIBLE);

        isSetVisible = (newState == 4);
        if (isSetVisible) {
            if (mEmptyItemsTV.getVisibility() != View.VISIBLE) mEmptyItemsTV.setVisibility(View.VISIBLE);
        }
        else if (mEmptyItemsTV.getVisibility() == View.VISIBLE) mEmptyItemsTV.setVisibility(View.INVISIBLE);


        if (newState == 2) showErrorMessage(getString(R.string.error_no_connection));
        else if (newState == 3) showErrorMessage(getString(R.string.error_server_problem));


        // Stored after the views are updated, so onSaveInstanceState saves the panel now on
        // screen.
        state = newState;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri;
        // Loader 0 returns the participant's answers ordered by question server id ascending;
        // loader 1 returns the comment row matched by participant id and date. Any other id
        // returns null.
        switch (id){

            case 0:
                if (participantExtras != null) {
                    uri = TruemeContract.AnswerTable.buildPathUri(participantExtras.getParticipantId());// ANSWERS
                    return new CursorLoader(getActivity(),
                            uri,
                            ContentMappers.ANSWER_PROJECTION, null, null, "question.id_server ASC");
                }
                break;
            case 1:
                if (participantExtras != null) {
                    uri = TruemeContract.ParticipantTable.buildParticipantDateUri(participantExtras.getParticipantId(), participantExtras.getDate());
                    return new CursorLoader(getActivity(),
                            uri,
                            ContentMappers.COMMENT_PROJECTION, null, null, null);
                }
                break;
            default:
                return null;
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor loaderCursor) {

        switch (loader.getId()) {

            case 0: // Answer data
                // moveToFirst fails on an empty cursor, so a null or empty result both count as no
                // answers.
                if (loaderCursor != null && loaderCursor.moveToFirst()) {
                    answersCursor = loaderCursor;
                    // restartLoader reloads the comment on every answer delivery, so the comment
                    // cursor never lags behind the answers.
                    getLoaderManager().restartLoader(1, null, this);  //Load comment

                }
                else if (!syncCompleted) {
                    // Before the first completed sync the empty text appears briefly, then
                    // loadAnswersFromServer replaces it with the loading state, or with state 2
                    // when offline.
                    setState(4); // Server fetch needed
                    loadAnswersFromServer();
                }
                else setState(4); // No answers
                break;

            case 1: // Comment data
                // The comment cursor may be empty; it is still paired with the current answers
                // cursor and the results panel is shown.
                commentCursor = loaderCursor;
                adapter.swapCursors(answersCursor, commentCursor);

                setState(stateShowResults);
                break;

            default:
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // A reset of either loader clears both cursors from the adapter.
        adapter.swapCursors(null, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Delay creating the loader by 500 ms
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The getActivity check skips creating the loader when the fragment was detached
                // during the 500 ms delay.
                if (getActivity() != null) getLoaderManager().initLoader(0, null, FragmentParticipantAnswers.this);
            }
        }, 500);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_participant_answers, container, false);
        ButterKnife.bind(FragmentParticipantAnswers.this, v);

        // Progress bar colours come from the Facebook SDK's application context rather than from
        // the activity.
        ViewUtils.setProgressBarColors(FacebookSdk.getApplicationContext(), mProgressBar);

        // Setup RecyclerView
        adapter = new ShareFormAdapter(getActivity(), new ShareFormAdapter.ShareClickListener() {
            @Override
            public void onShareClick(RecyclerView.ViewHolder viewHolder) {

                // Clicks are routed by holder type; a holder of any other type is ignored.
                if (viewHolder instanceof AdapterFormBase.AdapterFormTraitViewHolder) {
                    shareTrait((AdapterFormBase.AdapterFormTraitViewHolder) viewHolder);
                }
                else if (viewHolder instanceof AdapterFormBase.AdapterFormCommentViewHolder) {
                    shareComment((AdapterFormBase.AdapterFormCommentViewHolder) viewHolder);
                }
            }
        });

        adapter.refresh();
        ViewUtils.setupLayoutManager(getActivity(), mTraitsRV, false);
        mTraitsRV.setAdapter(adapter);
        mTraitsRV.setHasFixedSize(true);


        // Extract participant data
        if (getArguments() != null){
            // The code below dereferences these extras, so a non-null arguments bundle must hold
            // this parcelable.
            participantExtras = getArguments().getParcelable("REVIEW SINGLE REVIEWER DATA");

            // Readable date
            long time = participantExtras.getDate();
            // The stored date is in seconds and SimpleDateFormat needs milliseconds: 1500 becomes
            // 1 500 000 ms, shown as weekday, short month, two-digit day and year.
            String formattedDate = (new SimpleDateFormat("EEE, MMM dd yyyy")).format(time * 1000L);
            mReviewDateTV.setText(formattedDate);

        }

        // A saved state replaces the default results state, and setState then applies it to the
        // newly bound views.
        if (savedInstanceState != null && savedInstanceState.containsKey("KEY CURRENT VISIBLE")) {
            state = savedInstanceState.getInt("KEY CURRENT VISIBLE");
        }

        setState(state);
        return v;
    }


    // Updates RV on data load.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.AnswerListEvent event) {

        // Request code 1 is treated as a successful fetch; any other code shows the server-error
        // snackbar through state 3.
        if (event.getRequestCode() == 1){

            syncCompleted = true;

            // Mark the participant as updated on the server
            FormSummarySync summarySync = new FormSummarySync(getActivity());
            Long serverId = IdMapper.IdCodec.toServer(participantExtras.getParticipantId());
            // Reports the participant's new state to the server; ParticipantStateCallback handles
            // the reply, and this screen does not wait for it.
            summarySync.participantApi.postParticipantUpdateNewState("participant", serverId)
                    .enqueue(new ParticipantStateCallback(summarySync));

            List<AnswerItem> answers = event.answers;
            List<QuestionItem> questions = new ArrayList<>();
            // Each answer contributes its question so the question rows are written alongside the
            // answers; repeated questions are not filtered.
            for (AnswerItem item : answers){
                questions.add(item.getQuestion());
            }

            // Insert questions into DB
            IntentServiceDBQuestion.insertQuestions(getActivity(), questions);

            // Insert answers into DB
            IntentServiceDBAnswer.insertAnswers(getActivity(), participantExtras.getParticipantId(), answers);

            setState(stateShowResults);
        }
        else {
            setState(3);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 0 is handled here, and other codes go to the superclass. A grant
        // reruns the pending share for the stored card type; a denial or an empty result leaves
        // pendingHolder set.
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (this.pendingHolder instanceof AdapterFormBase.AdapterFormTraitViewHolder) {
                        shareTrait((AdapterFormBase.AdapterFormTraitViewHolder) this.pendingHolder);

                        pendingHolder = null;
                    }
                    else if (this.pendingHolder instanceof AdapterFormBase.AdapterFormCommentViewHolder) {
                        shareComment((AdapterFormBase.AdapterFormCommentViewHolder) this.pendingHolder);

                        pendingHolder = null;
                    }

                }
                break;
            }
            default: super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("KEY CURRENT VISIBLE", state);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop.
        EventBusBridge.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusBridge.unregister(this);
    }

}
