package com.evvofen.trueme.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.FacebookSdk;
import com.evvofen.trueme.CameraPermissions;
import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.data.ContentMappers;
import com.evvofen.trueme.data.TruemeContract;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.FormItem;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.services.IntentServiceDBFormQuestionsSummary;
import com.evvofen.trueme.ui.adapters.AdapterMainSummaryTraits;
import com.evvofen.trueme.ui.dialogs.ShareDialogFragment;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.ViewUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment showing the review summary of the current form
 */
public class FragmentMainSummary extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    @BindView(R.id.nestedScrollview_mainSummary)
    NestedScrollView mMainSummaryNSV;
    @BindView(R.id.rv_mainSummary_summary)
    RecyclerView mSummaryRV;
    @BindView(R.id.layout_mainSummary_emptyReviews)
    LinearLayout mFirstTimeShareLayout;
    @BindView(R.id.progressBar_mainSummary)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_mainSummary_reviews_count)
    TextView mReviewsCountTV;
    @BindView(R.id.tv_empty_items)
    TextView mEmptyItemsTV;

    /**
     * Null until a form is known. onCreateLoader and onFirstTimeShareBtnClicked both check it.
     */
    private FormItem formItem;
    private Cursor cursor = null;
    private int reviewsCount;
    private AdapterMainSummaryTraits traitsAdapter;
    /**
     * Starts at 2, the progress state, until a load result or a restored state replaces it.
     */
    private int currentVisibleState = 2;
    /**
     * Holder whose share waits on the camera permission. It is cleared only after a grant.
     */
    private AdapterMainSummaryTraits.AdapterSummaryViewHolder pendingHolder = null;

    /**
     * Default constructor required by the framework
     */
    public FragmentMainSummary() {
    }

    /**
     * The life cycle method that will create and initialise the View for the fragment
     * @param inflater For inflating the Layout XML
     * @param container For getting the context
     * @param savedInstanceState For restoring its earlier state
     * @return The created View that is ready to be displayed
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container, Bundle
                    savedInstanceState
    ) {
        // Initialise the XML layout and bind butterknife with this fragment.
        View mainSummaryLayout = inflater.inflate(R.layout.fragment_main_summary, container, false);
        // Binding must come before any of the bound view fields are used below.
        ButterKnife.bind(this, mainSummaryLayout);
        final Activity activity = getActivity();
        final Context appContext = FacebookSdk.getApplicationContext();

        /* Use post() so that view appears inside the layout first for
           applyPillBackground() to know the real height and width of view */
        mReviewsCountTV.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.applyPillBackground(getActivity(), mReviewsCountTV,
                        ViewUtils.getThemeAttrResId(getActivity(), R.attr.cardsBackground), null, null, false);
            }
        });

        // Customise the progress bar styling
        ViewUtils.setProgressBarColors(appContext, mProgressBar);

        // Initialise the class variables
        formItem = AppPreferences.getActiveReviewForm(activity);
        // The label shows zero until a load reports a positive sum.
        reviewsCount = 0;
        updateReviewsCountText();
        ViewUtils.animateView(activity, mReviewsCountTV, R.anim.scale_size_show, 500, 0);

        // Customise the summary Recycler view
        traitsAdapter = new AdapterMainSummaryTraits(activity, new AdapterMainSummaryTraits.ShareListener() {
            @Override
            public void onShare(AdapterMainSummaryTraits.AdapterSummaryViewHolder holder) {
                shareTrait(holder);
            }
        });
        traitsAdapter.setHasStableIds(true);
        ViewUtils.setupLayoutManager(activity, mSummaryRV, false);
        // Disabled so the list scrolls together with the enclosing NestedScrollView rather than on
        // its own.
        mSummaryRV.setNestedScrollingEnabled(false);
        mSummaryRV.setAdapter(traitsAdapter);

        // Initialise the moe appropriate visibility (empty/data)
        if(savedInstanceState != null && savedInstanceState.containsKey("KEY CURRENT VISIBLE")){
            currentVisibleState = savedInstanceState.getInt("KEY CURRENT VISIBLE");
        }
        showState(currentVisibleState);

        /* Finally start the loader; the support LoaderManager refuses a null loader, so without a
           form only the empty state of onCreateLoader is shown */
        if (formItem != null && formItem.getFormId() != null) {
            getLoaderManager().initLoader(100, null, this);
        } else {
            showState(1);
        }
        return mainSummaryLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The @Subscribe handlers run only between onStart and onStop; events posted while stopped
        // are not delivered here.
        EventBusBridge.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusBridge.unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // On a grant the held holder is shared. If the holder is null, shareTrait stops after
            // its permission check. On denial or cancel, pendingHolder stays set and nothing is
            // shared.
            case 0:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareTrait(pendingHolder);
                    pendingHolder = null;
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * The life cycle method to persist the data to be retained across activity restart
     * @param outState The bundle to be saved
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persist the data to be retained across activity restart
        outState.putInt("KEY CURRENT VISIBLE", currentVisibleState);
    }

    /**
     * The click handler when the first time share button is clicked.
     * This starts sharing the current form.
     */
    @OnClick(R.id.btn_content_share_firstTime)
    public void onFirstTimeShareBtnClicked() {
        // Without a form only a toast is shown and the visible state is left as it was.
        if(formItem == null) {
            ViewUtils.showShortToast(getActivity(),
                    getString(R.string.msg_no_forms_found));
        }else{
            // Show progressbar till share screen is available
            showState(2);

            // Share the form with everyone
            final UserOwnerItem ownerItem = IdMapper.mapUser(
                    AppPreferences.getUserOwner(FacebookSdk.getApplicationContext()));
            // A missing owner passes null for both name and photo id.
            ViewUtils.shareForm(getActivity(),
                    (ownerItem == null) ? null : ownerItem.getName(),
                    (ownerItem == null) ? null : ownerItem.getPhotoId(),
                    formItem.getFormId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.FormHolder form) {
        // New form has been selected
        if (form.form != null
                && !form.form.equals(formItem)) {
            // onCreateLoader builds its URI from formItem, so it is assigned before the loader calls
            // below.
            formItem = form.form;

            // Setup the list with after the new form set
            if (getLoaderManager().getLoader(100) == null) {
                getLoaderManager().destroyLoader(100);
                getLoaderManager().initLoader(100, null, this);
            } else {
                getLoaderManager().restartLoader(100, null, this);
            }
        }
    }

    /**
     * General utility method to show the appropriate view as per the request
     * @param newState 0 shows the data, 1 the empty state, 2 the progressbar, 3 the empty results text
     */
    private void showState(int newState) {
        // Show/ hide the Scrollview
        if (newState == 0) {
            if (mMainSummaryNSV.getVisibility() != View.VISIBLE) {
                mMainSummaryNSV.setVisibility(View.VISIBLE);
                ViewUtils.animateView(getActivity(), mMainSummaryNSV,
                        R.anim.fade_in, 200, 0);
            }
        } else {
            if (mMainSummaryNSV.getVisibility() == View.VISIBLE) {
                mMainSummaryNSV.setVisibility(View.INVISIBLE);
                ViewUtils.animateView(getActivity(), mMainSummaryNSV,
                        R.anim.fade_out, 200, 0);
            }
        }

        // Show/hide the empty state message dialog
        if (newState == 1) {
            if (mFirstTimeShareLayout.getVisibility() != View.VISIBLE) {
                mFirstTimeShareLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mFirstTimeShareLayout.getVisibility() == View.VISIBLE) {
                mFirstTimeShareLayout.setVisibility(View.INVISIBLE);
            }
        }

        // Show/hide the progressbar
        if (newState == 2) {
            if (mProgressBar.getVisibility() != View.VISIBLE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                mProgressBar.setVisibility(View.GONE);
            }
        }

        // Show/hide empty results text
        if (newState == 3) {
            if (mEmptyItemsTV.getVisibility() != View.VISIBLE) {
                mEmptyItemsTV.setVisibility(View.VISIBLE);
            }
        } else {
            if (mEmptyItemsTV.getVisibility() == View.VISIBLE) {
                mEmptyItemsTV.setVisibility(View.INVISIBLE);
            }
        }
        // Recorded so onSaveInstanceState can restore the same view after recreation.
        currentVisibleState = newState;
    }

    /**
     * Without the camera permission the holder is parked and the method returns.
     * onRequestPermissionsResult resumes it. A null holder does nothing once permission is held.
     */
    private void shareTrait(final AdapterMainSummaryTraits.AdapterSummaryViewHolder holder) {
        if (!CameraPermissions.hasPermission(FacebookSdk.getApplicationContext())) {
            // Ask for the permission first and retry the share once it is granted
            pendingHolder = holder;
            CameraPermissions.requestPermission(this);
            return;
        }
        if (holder != null) {
            showState(2);

            // Change the UI first such that the visibility keep on alternating
            holder.mShareBtn.setVisibility(View.INVISIBLE);
            holder.mMoreBtn.setVisibility(View.INVISIBLE);
            holder.mReviewsCountTV.setVisibility(View.VISIBLE);
            // Both visibilities are read before anything is hidden so they can be restored in the
            // capture callback. wereHidden comes from the details view alone and steers the
            // restore of both views.
            final int typeVisibility = holder.mViewTypeLayout.getVisibility();
            final int detailsVisibility = holder.mMoreDetailsTV.getVisibility();
            final boolean wereHidden =  (detailsVisibility != View.VISIBLE);
            if (detailsVisibility == View.VISIBLE) {
                holder.mMoreDetailsTV.setVisibility(View.INVISIBLE);
            }
            if (typeVisibility == View.VISIBLE) {
                holder.mViewTypeLayout.setVisibility(View.INVISIBLE);
            }

            // Animate the transition to the elements
            ViewUtils.animateViews(getActivity(),
                    new View[]{  holder.mShareBtn, holder.mMoreBtn,
                                 holder.mViewTypeLayout, holder.mMoreDetailsTV},
                    R.anim.slide_to_bottom, 300, 0);
            ViewUtils.animateView(getActivity(),
                    holder.mReviewsCountTV, R.anim.slide_from_bottom, 300, 0);

            // Wait a bit before actually sharing
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The card is captured while share and more buttons are hidden and the count
                    // is shown, so the image carries the count without the controls.
                    AppUtils.shareView(getActivity(),
                            holder.mTraitItemCV, getString(R.string.app_name),
                            new AppUtils.ShareCallback() {
                                @Override
                                public void onShared(String result) {
                                    // Leaves the progress state set at the start of the share.
                                    showState(0);

                                    // Show the share dialog
                                    final ShareDialogFragment shareDF =
                                            ShareDialogFragment.newInstance(result);
                                    shareDF.show(FragmentMainSummary.this.getActivity().getFragmentManager(), "");

                                    // Now change the UI back to how it was before
                                    holder.mShareBtn.setVisibility(View.VISIBLE);
                                    holder.mMoreBtn.setVisibility(View.VISIBLE);
                                    holder.mReviewsCountTV.setVisibility(View.INVISIBLE);
                                    if (wereHidden) {
                                        holder.mViewTypeLayout.setVisibility(View.VISIBLE);
                                    }
                                    if (!wereHidden) {
                                        holder.mMoreDetailsTV.setVisibility(View.VISIBLE);
                                    }

                                    // Animate the transition to the elements
                                    ViewUtils.animateViews(FragmentMainSummary.this.getActivity(),
                                            new View[]{holder.mShareBtn, holder.mMoreBtn,
                                                    holder.mViewTypeLayout, holder.mMoreDetailsTV},
                                            R.anim.slide_from_bottom, 300, 0);
                                    ViewUtils.animateView(FragmentMainSummary.this.getActivity(),
                                            holder.mReviewsCountTV, R.anim.slide_to_bottom, 300, 0);
                                }
                            });
                }
            }, 600);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.EmptyNotice emptyFormNotice) {
        // Uses the count from the last load. With 0 or none loaded yet the empty state is shown.
        if (reviewsCount > 0) {
            showState(0);
        } else {
            showState(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.FormQuestionSummaryEvent event) {
        // Only request code 1 updates the summary table. Other codes are ignored.
        if (event.getRequestCode() == 1) {
            // Update the summary DB with the reported summaries
            IntentServiceDBFormQuestionsSummary.insertSummaries(getActivity().getApplicationContext(),
                    event.formId, event.summaries);
        }
    }

    /**
     * Returns null when there is no form or no form id, after switching to the empty state. Rows
     * are ordered by server question id, ascending.
     */
    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader;
        Uri summaryUri;
        // Get questions summary for only current form
        if (formItem != null && formItem.getFormId() != null) {
            // Initialise the Members Summary Loader
            summaryUri = TruemeContract.SummaryTable.buildPathUri(formItem.getFormId());
            loader = new CursorLoader(getActivity(),
                    summaryUri, ContentMappers.SUMMARY_PROJECTION, null, null,
                    "form_questions_summary.question_id_server ASC");
        } else {
            showState(1);
            loader = null;
        }
        return loader;
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        cursor = data;
        // The adapter takes every cursor: the loader closes the one it held before.
        traitsAdapter.swapCursor(cursor);
        // A null or empty cursor shows the empty state. The total is read from the first row only,
        // summing columns 3 to 7. For example, 4, 0, 2, 1 and 3 give 10.
        if (cursor != null && cursor.moveToFirst()) {
            // Get the total reviews count
            reviewsCount = (int) (cursor.getLong(3) + cursor.getLong(4) + cursor.getLong(5)
                    + cursor.getLong(6) + cursor.getLong(7));
            // The adapter has already received the cursor here. With a zero sum the count label
            // keeps its previous text.
            if (reviewsCount <= 0) {
                showState(1);
            } else {
                updateReviewsCountText();
                showState(0);
            }
        } else {
            showState(1);
        }
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        // The adapter gets null so it stops reading the cursor.
        traitsAdapter.swapCursor(null);
    }

    private void updateReviewsCountText() {
        mReviewsCountTV.setText(getString(R.string.mainSummary_reviewsCount,
                String.valueOf(reviewsCount)));
    }
}
