/*
 * Lists the people the current user has reviewed, reading them newest first from the local
 * user-reviewed table and fetching the history from the server when that table is empty. The
 * server reply arrives as a ParticipantHistoryEvent. It is split into participant rows and
 * reviewed-user rows, which are saved through intent services. The loader then runs again with
 * forceShow set, so its result is shown even when empty. A failed reply shows a snackbar whose
 * retry repeats the fetch.
 */
package com.evvofen.trueme.ui.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.data.ContentMappers;
import com.evvofen.trueme.data.SecurityTokenStore;
import com.evvofen.trueme.data.TruemeContract;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.model.objects.ParticipantHistoryItem;
import com.evvofen.trueme.model.objects.ParticipantItem;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.model.objects.UserReviewedItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.remote.FormSummarySync;
import com.evvofen.trueme.sync.remote.FormSummarySync.ParticipantHistoryCallback;
import com.evvofen.trueme.sync.services.IntentServiceDBUserReviewed;
import com.evvofen.trueme.sync.services.IntentServiceDbParticipant;
import com.evvofen.trueme.ui.adapters.AdapterPeopleReviewed;
import com.evvofen.trueme.ui.helpers.SnackbarHelper;
import com.evvofen.trueme.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * Fragment for people reviewed list
 */

public class FragmentPeopleReviewed extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>{

    /**
     * Id of the only loader this fragment uses.
     */
    private final int loaderId = 0;
    
    private AdapterPeopleReviewed adapter;
    /**
     * Read from AppPreferences in onCreateView; fetchHistory sends its user id.
     */
    private UserOwnerItem currentUser;

    /**
     * Set after a successful history event so the next load result is shown as is, even when
     * empty, instead of starting another fetch.
     */
    private boolean forceShow = false;


    @BindView(R.id.rv_people_reviewed)
    RecyclerView mPeopleReviewedRV;

    @BindView(R.id.tv_empty_items)
    TextView mEmptyItemsTV;

    @BindView(R.id.progressBar)
    ProgressBar mProgressbar;

    @BindView(R.id.layout_peopleReviewed_root)
    CoordinatorLayout mParentLayout;


    /**
     * The null check covers calls made before the views are bound; hiding uses GONE rather than
     * INVISIBLE.
     */
    private void showProgress(boolean show) {

        if (mProgressbar != null) {
            if (show) {
                if (mProgressbar.getVisibility() != View.VISIBLE) mProgressbar.setVisibility(View.VISIBLE);
            }
            else if (mProgressbar.getVisibility() == View.VISIBLE) mProgressbar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows progress and requests the user's review history with the stored security token;
     * ParticipantHistoryCallback handles the reply.
     */
    final void fetchHistory(){

        showProgress(true);
        FormSummarySync summarySync = new FormSummarySync(getActivity());
        Long serverId = IdMapper.IdCodec.toServer(currentUser.getUserId());
        summarySync.participantApi.getHistoryParticipants("participant", serverId, SecurityTokenStore.getSecurityToken(summarySync.context))
                .enqueue(new ParticipantHistoryCallback(summarySync));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(),
                TruemeContract.UserReviewedTable.CONTENT_URI,
                ContentMappers.USER_REVIEWED_PROJECTION, null, null,
                "date DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // A null or empty cursor starts a fetch unless forceShow is set. For example, a first run
        // with no rows calls fetchHistory, and after the event the reload is shown even if it is
        // still empty.
        if ((cursor != null && cursor.moveToFirst()) || forceShow) { // Entries already inserted
            showProgress(false);
            adapter.swapCursor(cursor);
        }
        else fetchHistory();

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_people_reviewed, container, false);
        ButterKnife.bind(this, v);

        ViewUtils.setProgressBarColors(getActivity(), mProgressbar);

        // The adapter receives the empty-items text view.
        adapter = new AdapterPeopleReviewed(getActivity(), mEmptyItemsTV);
        adapter.initialize();
        ViewUtils.setupLayoutManager(getActivity(), mPeopleReviewedRV, true);
        mPeopleReviewedRV.setAdapter(adapter);
        mPeopleReviewedRV.setHasFixedSize(true);

        currentUser = AppPreferences.getUserOwner(getActivity());

        // The loader starts immediately, so the first onLoadFinished may already call
        // fetchHistory.
        getLoaderManager().initLoader(loaderId, null, FragmentPeopleReviewed.this);
        return v;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.ParticipantHistoryEvent event) {

        // Progress is hidden for success and failure alike.
        showProgress(false);

        if (event.getRequestCode() == 1) {
            List<ParticipantHistoryItem> histories = event.histories;
            // A successful reply with no histories saves nothing and does not rerun the loader.
            if (histories != null && !histories.isEmpty()) {

                ArrayList<ParticipantItem> participantItems = new ArrayList<>();
                ArrayList<UserReviewedItem> userReviewedItems = new ArrayList<>();

                // Divide objects into appropriate objects
                for (ParticipantHistoryItem history : histories) {
                    // Each history yields one participant row carrying its comment and date, with
                    // the last argument fixed at 0.
                    participantItems.add(new ParticipantItem(history.getParticipantId(),
                            history.getComment(),
                            history.getDate(),
                            0));

                    // A missing name becomes an empty string and a missing photo id becomes -1.
                    userReviewedItems.add(new UserReviewedItem(history.getParticipantId(),
                            history.getName() == null ? "" : history.getName(),
                            history.getPhoto_id() == null ? -1L : history.getPhoto_id()));
                }

                // Save to DB if there's usable data returned
                IntentServiceDBUserReviewed.insertUsers(getActivity().getApplicationContext(), userReviewedItems);
                // Participants are inserted with -1L passed as the id argument ahead of the list.
                IntentServiceDbParticipant.insertParticipants(getActivity().getApplicationContext(), -1L, participantItems);

                // Restart loader to get recent data or load new if nothing exists
                forceShow = true;
                // forceShow is set before the reload so its result is displayed rather than
                // fetched again; the loader is initialised when absent and restarted otherwise.
                if (getLoaderManager().getLoader(loaderId) == null) {
                    getLoaderManager().destroyLoader(loaderId);
                    getLoaderManager().initLoader(loaderId, null, FragmentPeopleReviewed.this);
                }
                else getLoaderManager().restartLoader(loaderId, null, FragmentPeopleReviewed.this);
            }
        }
        else {
            String message = getString(R.string.error_server_problem);
            SnackbarHelper.create(getActivity(), mParentLayout, message, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry repeats the whole history fetch, including the progress display.
                    fetchHistory();
                }
            }, getString(R.string.header_retry));
        }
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
