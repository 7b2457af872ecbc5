/*
 * Binds a FragmentMainIndividual to views in an inflated layout. The constructor looks up each
 * required view by id and stores it in the fragment's fields. It also attaches debounced click
 * listeners that send the two filter checkboxes and the first-time share button to the fragment's
 * handlers. The three clickable views are kept here as well, so unbind() can later detach their
 * listeners. unbind() is meant to run once, after the constructor; it nulls the fragment's view
 * fields, and a second call throws IllegalStateException.
 */
package com.evvofen.trueme.ui.fragments;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

public class FragmentMainIndividual_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); null means the bindings are already cleared.
   */
  private FragmentMainIndividual target;

  private View viewNewFilter;

  private View viewBookmarkedFilter;

  private View viewFirstTimeShare;

  public FragmentMainIndividual_ViewBinding(final FragmentMainIndividual target, View source) {
    this.target = target;

    View view;
    target.mMainIndividualNSV = Utils.findRequiredViewAsType(source, R.id.nestedScrollview_mainIndividual, "field 'mMainIndividualNSV'", NestedScrollView.class);
    // The view is fetched untyped and then cast, because the same reference is also kept in
    // viewNewFilter for removing its listener. The description names both the field and the
    // handler, so a lookup failure shows what needed this id.
    view = Utils.findRequiredView(source, R.id.cb_mainIndiv_new, "field 'mNewFilterCB' and method 'onNewCheckboxClicked'");
    target.mNewFilterCB = Utils.castView(view, R.id.cb_mainIndiv_new, "field 'mNewFilterCB'", CheckBox.class);
    viewNewFilter = view;
    // The listener captures target directly, so clicks keep reaching the fragment until unbind()
    // removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onNewCheckboxClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_mainIndiv_bookmarked, "field 'mBookmarkedFilterCB' and method 'onBookmarkCheckboxClicked'");
    target.mBookmarkedFilterCB = Utils.castView(view, R.id.cb_mainIndiv_bookmarked, "field 'mBookmarkedFilterCB'", CheckBox.class);
    viewBookmarkedFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onBookmarkCheckboxClicked();
      }
    });
    // A missing id or a view of another type fails here with an exception naming the field, so the
    // layout and the field types must stay in step.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_mainIndiv, "field 'mProgressBar'", ProgressBar.class);
    target.mReviewsCountTV = Utils.findRequiredViewAsType(source, R.id.tv_mainIndiv_reviews_count, "field 'mReviewsCountTV'", TextView.class);
    target.mReviewsRV = Utils.findRequiredViewAsType(source, R.id.rv_mainIndiv_reviews, "field 'mReviewsRV'", RecyclerView.class);
    target.mFirstTimeShareLayout = Utils.findRequiredViewAsType(source, R.id.layout_mainIndividual_emptyReviews, "field 'mFirstTimeShareLayout'", LinearLayout.class);
    target.mEmptyItemsTV = Utils.findRequiredViewAsType(source, R.id.tv_empty_items, "field 'mEmptyItemsTV'", TextView.class);
    // This button is only clicked and has no field on the fragment, so no cast or assignment
    // follows.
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
    FragmentMainIndividual target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainIndividualNSV = null;
    target.mNewFilterCB = null;
    target.mBookmarkedFilterCB = null;
    target.mProgressBar = null;
    target.mReviewsCountTV = null;
    target.mReviewsRV = null;
    target.mFirstTimeShareLayout = null;
    target.mEmptyItemsTV = null;

    // Each listener holds the fragment, so it is detached before the saved view reference is
    // dropped.
    viewNewFilter.setOnClickListener(null);
    viewNewFilter = null;
    viewBookmarkedFilter.setOnClickListener(null);
    viewBookmarkedFilter = null;
    viewFirstTimeShare.setOnClickListener(null);
    viewFirstTimeShare = null;
  }
}
