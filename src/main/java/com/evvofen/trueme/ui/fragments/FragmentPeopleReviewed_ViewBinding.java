/*
 * Finds the four views of FragmentPeopleReviewed by id and assigns them to its fields, failing
 * with the field name in the message when a view is absent or of another type. unbind nulls those
 * fields and can run only once.
 */
package com.evvofen.trueme.ui.fragments;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

public class FragmentPeopleReviewed_ViewBinding implements Unbinder {
  private FragmentPeopleReviewed target;

  public FragmentPeopleReviewed_ViewBinding(FragmentPeopleReviewed target, View source) {
    this.target = target;

    target.mParentLayout = Utils.findRequiredViewAsType(source, R.id.layout_peopleReviewed_root, "field 'mParentLayout'", CoordinatorLayout.class);
    target.mPeopleReviewedRV = Utils.findRequiredViewAsType(source, R.id.rv_people_reviewed, "field 'mPeopleReviewedRV'", RecyclerView.class);
    target.mEmptyItemsTV = Utils.findRequiredViewAsType(source, R.id.tv_empty_items, "field 'mEmptyItemsTV'", TextView.class);
    target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressbar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FragmentPeopleReviewed target = this.target;
    // The first unbind clears the target, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mParentLayout = null;
    target.mPeopleReviewedRV = null;
    target.mEmptyItemsTV = null;
    target.mProgressbar = null;
  }
}
