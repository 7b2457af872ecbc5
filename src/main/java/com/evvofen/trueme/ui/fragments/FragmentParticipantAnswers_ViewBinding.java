package com.evvofen.trueme.ui.fragments;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.evvofen.trueme.free.R;

/**
 * Binds the six annotated fields of FragmentParticipantAnswers from the inflated view. Each id
 * must exist in the layout with the matching view type.
 */
public class FragmentParticipantAnswers_ViewBinding implements Unbinder {
  private FragmentParticipantAnswers target;

  public FragmentParticipantAnswers_ViewBinding(FragmentParticipantAnswers target, View source) {
    this.target = target;

    target.mParentLayout = b_2.a(source, R.id.layout_answers_root, "field 'mParentLayout'", CoordinatorLayout.class);
    target.mProgressBar = b_2.a(source, R.id.progressBar_participantResults, "field 'mProgressBar'", ProgressBar.class);
    target.mResultsNSV = b_2.a(source, R.id.nestedScrollview_participantResults, "field 'mResultsNSV'", NestedScrollView.class);
    target.mReviewDateTV = b_2.a(source, R.id.tv_participantResults_date, "field 'mReviewDateTV'", TextView.class);
    target.mTraitsRV = b_2.a(source, R.id.rv_participantResults_traits, "field 'mTraitsRV'", RecyclerView.class);
    target.mEmptyItemsTV = b_2.a(source, R.id.tv_empty_items, "field 'mEmptyItemsTV'", TextView.class);
  }
}
