/*
 * Finds the six views of FragmentParticipantAnswers in the inflated layout by id and assigns them
 * to its fields, and unbind clears those fields again. Utils.findRequiredViewAsType fails when a
 * view is missing or of the wrong type, and its message names the affected field.
 */
package com.evvofen.trueme.ui.fragments;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

public class FragmentParticipantAnswers_ViewBinding implements Unbinder {
  private FragmentParticipantAnswers target;

  public FragmentParticipantAnswers_ViewBinding(FragmentParticipantAnswers target, View source) {
    this.target = target;

    target.mParentLayout = Utils.findRequiredViewAsType(source, R.id.layout_answers_root, "field 'mParentLayout'", CoordinatorLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_participantResults, "field 'mProgressBar'", ProgressBar.class);
    target.mResultsNSV = Utils.findRequiredViewAsType(source, R.id.nestedScrollview_participantResults, "field 'mResultsNSV'", NestedScrollView.class);
    target.mReviewDateTV = Utils.findRequiredViewAsType(source, R.id.tv_participantResults_date, "field 'mReviewDateTV'", TextView.class);
    target.mTraitsRV = Utils.findRequiredViewAsType(source, R.id.rv_participantResults_traits, "field 'mTraitsRV'", RecyclerView.class);
    target.mEmptyItemsTV = Utils.findRequiredViewAsType(source, R.id.tv_empty_items, "field 'mEmptyItemsTV'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentParticipantAnswers target = this.target;
    // The target is dropped on the first unbind, so a second call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mParentLayout = null;
    target.mProgressBar = null;
    target.mResultsNSV = null;
    target.mReviewDateTV = null;
    target.mTraitsRV = null;
    target.mEmptyItemsTV = null;
  }
}
