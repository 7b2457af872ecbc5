/*
 * Lists the participants of the active review form from the participant table. The New and
 * Bookmarked checkboxes pick one of four loader ids, each mapped to a participant URI with
 * matching flags. restartLoader destroys every id and starts only the chosen one, and
 * onCreateLoader records that id as currentLoaderId; together with visibleState it is saved in
 * onSaveInstanceState and restored in onCreateView. updateViewState switches between the list, a
 * first-time share prompt, a progress bar and an empty message; load results and EmptyNotice
 * events decide which. While started, the fragment receives EventBus events that change the
 * selected form or store fetched participants and reload.
 */
package com.evvofen.trueme.ui.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.FacebookSdk;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.data.ContentMappers;
import com.evvofen.trueme.data.TruemeContract;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.model.objects.FormItem;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.services.IntentServiceDbParticipant;
import com.evvofen.trueme.ui.adapters.AdapterMainIndividualReviews;
import com.evvofen.trueme.util.ViewUtils;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentMainIndividual
        extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Initially the active review form from AppPreferences, then replaced by FormHolder events.
     * When it or its form id is null, no loader starts and the first-time share layout is shown.
     */
    private FormItem selectedForm;

    /**
     * The count from the last finished load. EmptyNotice uses it to choose between the list and
     * the share prompt.
     */
    private int reviewsCount;

    @BindView(R.id.tv_mainIndiv_reviews_count)
    TextView mReviewsCountTV;

    @BindView(R.id.nestedScrollview_mainIndividual)
    NestedScrollView mMainIndividualNSV;

    @BindView(R.id.layout_mainIndividual_emptyReviews)
    LinearLayout mFirstTimeShareLayout;

    @BindView(R.id.rv_mainIndiv_reviews)
    RecyclerView mReviewsRV;

    @BindView(R.id.cb_mainIndiv_new)
    CheckBox mNewFilterCB;

    @BindView(R.id.cb_mainIndiv_bookmarked)
    CheckBox mBookmarkedFilterCB;

    @BindView(R.id.tv_empty_items)
    TextView mEmptyItemsTV;

    @BindView(R.id.progressBar_mainIndiv)
    ProgressBar mProgressBar;

    private AdapterMainIndividualReviews adapter;



    // Loader ids used in this fragment
    private final int loaderAll = 10;
    private final int loaderNew = 11;
    private final int loaderBookmarked = 12;
    private final int loaderNewBookmarked = 13;
    /**
     * Changed only in onCreateLoader, so it moves to a new id only when a loader is actually
     * created for the selected form.
     */
    private int currentLoaderId = loaderAll;

    /**
     * Filled in onCreate with all four ids; restartLoader walks this list.
     */
    private List<Integer> loaderIds;
    /**
     * Null until the first onLoadFinished. ParticipantListEvent reloads only while it is still
     * null; onLoaderReset does not clear it.
     */
    private Cursor cursor = null;

    /**
     * Starts at 3, the empty message, until a saved state or a load result replaces it.
     */
    private int visibleState = 3;

    /**
     * Destroys every loader id, including the target, before the target is initialised again. This
     * makes initLoader build a fresh loader instead of reusing one. For example, restartLoader(12)
     * destroys loaders 10 and 11, destroys 12 and starts it again, then destroys 13.
     */
    private void restartLoader(final int loaderId) {
        for (final int loaderCurrId : loaderIds) {
            getLoaderManager().destroyLoader(loaderCurrId);
            if (loaderId == loaderCurrId) {
                // The support LoaderManager refuses a null loader, so without a form no loader
                // is started and the first time share layout is shown.
                if (selectedForm != null && selectedForm.getFormId() != null) {
                    getLoaderManager().initLoader(loaderCurrId, null, this);
                } else {
                    updateViewState(1);
                }
            }
        }
    }

    // States: 0 list, 1 first time share, 2 progress, 3 empty
    private void updateViewState(final int state) {
        // Check if the state is Progress
        final boolean isStateProgress = state == 2;
        final boolean isStateList = state == 0;
        final boolean isStateFirstTimeShare = state == 1;
        final boolean isStateEmpty = state == 3;

        // The progress bar is set to GONE, while the other three views are only made INVISIBLE, so
        // they keep their layout space. Each view is visible only in its own state; a number
        // outside 0–3 hides the list, the prompt and the empty message as well as the progress
        // bar.
        if (isStateProgress) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }

        // And toggle the visibility of our views
        if (isStateList) {
            if (mMainIndividualNSV.getVisibility() != View.VISIBLE) {
                mMainIndividualNSV.setVisibility(View.VISIBLE);
            }
        } else {
            if (mMainIndividualNSV.getVisibility() == View.VISIBLE) {
                mMainIndividualNSV.setVisibility(View.INVISIBLE);
            }
        }

        if (isStateFirstTimeShare) {
            if (mFirstTimeShareLayout.getVisibility() != View.VISIBLE) {
                mFirstTimeShareLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mFirstTimeShareLayout.getVisibility() == View.VISIBLE) {
                mFirstTimeShareLayout.setVisibility(View.INVISIBLE);
            }
        }

        if (isStateEmpty) {
            if (mEmptyItemsTV.getVisibility() != View.VISIBLE) {
                mEmptyItemsTV.setVisibility(View.VISIBLE);
            }
        } else {
            if (mEmptyItemsTV.getVisibility() == View.VISIBLE) {
                mEmptyItemsTV.setVisibility(View.INVISIBLE);
            }
        }

        // Recorded so onSaveInstanceState can bring the same view back after recreation.
        visibleState = state;
    }

    private void setReviewsCount(final int quantity) {
        reviewsCount = quantity;
        // The count is formatted into the mainSummary_reviewsCount string, so the label text
        // changes with that resource.
        mReviewsCountTV.setText(getString(R.string.mainSummary_reviewsCount,
                String.valueOf(reviewsCount)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loaderIds = new LinkedList<>();
        loaderIds.add(loaderAll);
        loaderIds.add(loaderNew);
        loaderIds.add(loaderBookmarked);
        loaderIds.add(loaderNewBookmarked);
    }

    @Override
    public View onCreateView(LayoutInflater mInflater,
                             ViewGroup container,
                             Bundle bundle) {
        View rootView = mInflater.inflate(R.layout.fragment_main_individual,
                container, false);

        ButterKnife.bind(this,
                rootView);
        // Posted, so the pill background is applied later, once the view is attached, instead of
        // during inflation.
        mReviewsCountTV.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.applyPillBackground(getActivity(), mReviewsCountTV,
                        ViewUtils.getThemeAttrResId(getActivity(), R.attr.cardsBackground),
                        null, null, false);
            }
        });
        ViewUtils.setProgressBarColors(FacebookSdk.getApplicationContext(),
                mProgressBar);
        selectedForm = AppPreferences.getActiveReviewForm(getActivity());
        setReviewsCount(0);
        adapter = new AdapterMainIndividualReviews(getActivity());
        // Stable ids let RecyclerView keep matching item views across cursor swaps, which requires
        // the adapter to return a real id per row.
        adapter.setHasStableIds(true);

        ViewUtils.setupLayoutManager(getActivity(), mReviewsRV,
                false);
        // The list sits inside the NestedScrollView, so turning off its own nested scrolling
        // leaves the outer view to scroll the whole page.
        mReviewsRV.setNestedScrollingEnabled(false);
        mReviewsRV.setAdapter(adapter);
        // Set the items as a fixed size
        mReviewsRV.setHasFixedSize(true);

        // If we had an instance state then restore
        // the visible state and the current loader
        if (bundle != null) {
            // Both keys are written by onSaveInstanceState; each one is read only if present, so a
            // missing key keeps the field's default.
            if (bundle.containsKey("KEY CURRENT VISIBLE")) {
                visibleState = bundle.getInt("KEY CURRENT VISIBLE");
            }
            if (bundle.containsKey("KEY CURRENT LOADER")) {
                currentLoaderId = bundle.getInt("KEY CURRENT LOADER");
            }
        }

        // Update the view state to initial load
        updateViewState(visibleState);

        // Initialize the appropriate loader to fetch
        // matching reviews in the background
        restartLoader(currentLoaderId);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("KEY CURRENT VISIBLE", visibleState);
        outState.putInt("KEY CURRENT LOADER", currentLoaderId);
    }

    /**
     * Both checkbox handlers use the same mapping: New and Bookmarked gives 13, only New gives 11,
     * only Bookmarked gives 12, and neither gives 10. Each reads both boxes, so the order of
     * clicks doesn't matter.
     */
    @OnClick(R.id.cb_mainIndiv_new)
    public void onNewCheckboxClicked() {
        // Update the UI state to load the responses
        // as per the user filter options
        final boolean isBookmarkChecked = mBookmarkedFilterCB.isChecked();
        final boolean isNewChecked = mNewFilterCB.isChecked();
        if (isNewChecked) {
            if (isBookmarkChecked) {
                restartLoader(loaderNewBookmarked);
            } else {
                restartLoader(loaderNew);
            }
        } else {
            if (isBookmarkChecked) {
                restartLoader(loaderBookmarked);
            } else {
                restartLoader(loaderAll);
            }
        }
    }

    @OnClick(R.id.cb_mainIndiv_bookmarked)
    public void onBookmarkCheckboxClicked() {
        // Update the UI state to load the responses
        // as per the user filter options
        final boolean isBookmarkChecked = mBookmarkedFilterCB.isChecked();
        final boolean isNewChecked = mNewFilterCB.isChecked();
        if (isBookmarkChecked) {
            if (isNewChecked) {
                restartLoader(loaderNewBookmarked);
            } else {
                restartLoader(loaderBookmarked);
            }
        } else {
            if (isNewChecked) {
                restartLoader(loaderNew);
            } else {
                restartLoader(loaderAll);
            }
        }
    }

    @OnClick(R.id.btn_content_share_firstTime)
    public void onFirstTimeShareBtnClicked() {
        if (selectedForm == null) {
            ViewUtils.showShortToast(getActivity(),
                    getString(R.string.msg_no_forms_found));
        } else {
            // Shows progress while sharing; the view changes again on the next EmptyNotice or load
            // result.
            updateViewState(2);
            // The stored owner is mapped to a UserOwnerItem so the share can carry the owner's
            // name and photo id along with the form id.
            final UserOwnerItem owner = IdMapper.mapUser(
                    AppPreferences.getUserOwner(FacebookSdk.getApplicationContext()));
            ViewUtils.shareForm(getActivity(), owner.getName(),
                    owner.getPhotoId(), selectedForm.getFormId());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusBridge.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusBridge.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final EventBusBridge.EmptyNotice emptyNotice) {
        // Puts the screen back according to the last loaded count: the list if there were rows,
        // otherwise the share prompt.
        if (reviewsCount > 0) {
            updateViewState(0);
        } else {
            updateViewState(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(
            final EventBusBridge.FormHolder formHolder) {
        final FormItem formItem = formHolder.form;
        // A null form, or one equal to the current selection, is ignored, so repeated events don't
        // restart the loader.
        if (formItem != null && !formItem.equals(
                selectedForm)) {
            // New form has been selected
            selectedForm = formItem;

            // Restart the current loader to update UI
            restartLoader(currentLoaderId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final EventBusBridge.ParticipantListEvent event) {
        // Only request code 1 is handled. Participants are stored under event.parentId; the reload
        // happens only if nothing has loaded yet, since an existing loader is expected to pick up
        // the new rows.
        if (event.getRequestCode() == 1) {
            IntentServiceDbParticipant.insertParticipants(
                    getActivity(), event.parentId,
                    event.participants);
            // Reload only if nothing has been loaded yet
            if (cursor == null) {
                restartLoader(currentLoaderId);
            }
        }
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Check if form has been selected
        CursorLoader cursorLoader = null;
        // The flag pairs passed to buildParticipantPathUri are: loaderNew (1, 0), loaderBookmarked
        // (0, 1) and loaderNewBookmarked (1, 1). loaderAll uses the plain form path instead. Rows
        // are sorted newest _id first.
        if (selectedForm != null && selectedForm.getFormId() != null) {
            final long formId = selectedForm.getFormId();
            currentLoaderId = id;
            Uri uri = null;
            switch (id) {
                case loaderNew:
                    uri = TruemeContract.ParticipantTable.buildParticipantPathUri(
                            formId, 1, 0);
                    break;
                case loaderBookmarked:
                    uri = TruemeContract.ParticipantTable.buildParticipantPathUri(
                            formId, 0, 1);
                    break;
                case loaderNewBookmarked:
                    uri = TruemeContract.ParticipantTable.buildParticipantPathUri(
                            formId, 1, 1);
                    break;
                case loaderAll:
                    uri = TruemeContract.ParticipantTable.buildPathUri(formId);
                    break;
                default:
                    break;
            }

            cursorLoader = new CursorLoader(getActivity(),
                    uri, ContentMappers.PARTICIPANT_PROJECTION, null, null,
                    "participant._id DESC");
        } else {
            // No forms found, so show the first time share layout
            updateViewState(1);
        }
        return cursorLoader;
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        cursor = data;
        // After a load, any rows mean the list is shown. With zero rows and a filter checked, the
        // empty message is shown; with zero rows and no filter, the first-time share prompt is
        // shown. For example, 0 rows with only Bookmarked checked gives state 3.
        if (cursor != null) {
            // Update the reviews count as per the
            // latest data upon load completion
            setReviewsCount(cursor.getCount());

            adapter.swapCursor(cursor);
            // Determine and update the view state based on data
            if (cursor.getCount() > 0) {
                updateViewState(0);
            } else if (mBookmarkedFilterCB.isChecked() ||
                    mNewFilterCB.isChecked()) {
                // Show empty message for an empty filtered list
                updateViewState(3);
            } else {
                updateViewState(1);
            }
        }
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        // Only the adapter is cleared; the cursor field keeps its last value.
        adapter.swapCursor(null);
    }

}
