/*
 * Binds a FragmentMainSummary to views in its inflated layout. The constructor looks up six
 * required views by id, assigns them to the fragment's fields, and sends debounced clicks on the
 * first-time share button to onFirstTimeShareBtnClicked. unbind() undoes this once by nulling
 * those fields and detaching the button listener; calling it again throws IllegalStateException.
 */
package com.evvofen.trueme.ui.fragments;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

public class FragmentMainSummary_ViewBinding implements Unbinder {
  private FragmentMainSummary target;

  /**
   * Kept only so unbind() can remove the click listener, since the fragment has no field for this
   * button.
   */
  private View viewFirstTimeShare;

  public FragmentMainSummary_ViewBinding(final FragmentMainSummary target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so the layout and the field types must match.
    target.mMainSummaryNSV = Utils.findRequiredViewAsType(source, R.id.nestedScrollview_mainSummary, "field 'mMainSummaryNSV'", NestedScrollView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_mainSummary, "field 'mProgressBar'", ProgressBar.class);
    target.mReviewsCountTV = Utils.findRequiredViewAsType(source, R.id.tv_mainSummary_reviews_count, "field 'mReviewsCountTV'", TextView.class);
    target.mSummaryRV = Utils.findRequiredViewAsType(source, R.id.rv_mainSummary_summary, "field 'mSummaryRV'", RecyclerView.class);
    target.mFirstTimeShareLayout = Utils.findRequiredViewAsType(source, R.id.layout_mainSummary_emptyReviews, "field 'mFirstTimeShareLayout'", LinearLayout.class);
    target.mEmptyItemsTV = Utils.findRequiredViewAsType(source, R.id.tv_empty_items, "field 'mEmptyItemsTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_content_share_firstTime, "method 'onFirstTimeShareBtnClicked'");
    viewFirstTimeShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onFirstTimeShareBtnClicked();
      }
    });
  }

  public void unbind() {
    FragmentMainSummary target = this.target;
    // A null target means unbind() already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainSummaryNSV = null;
    target.mProgressBar = null;
    target.mReviewsCountTV = null;
    target.mSummaryRV = null;
    target.mFirstTimeShareLayout = null;
    target.mEmptyItemsTV = null;

    // The listener captures the fragment, so it is cleared before the view reference is dropped.
    viewFirstTimeShare.setOnClickListener(null);
    viewFirstTimeShare = null;
  }
}
