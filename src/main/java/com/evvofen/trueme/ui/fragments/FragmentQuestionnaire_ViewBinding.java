/*
 * Connects FragmentQuestionnaire to its inflated layout: each @BindView field gets its view, and
 * clicks on the submit FAB and the hint button go to onSubmitFABClicked and onTappingHintClicked.
 * unbind undoes this by clearing the fields and both click listeners, and it may run only once.
 */
package com.evvofen.trueme.ui.fragments;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FragmentQuestionnaire_ViewBinding implements Unbinder {
  private FragmentQuestionnaire target;

  /**
   * These two views are kept so that unbind can remove their click listeners.
   */
  private View submitFabView;
  private View gotItView;

  public FragmentQuestionnaire_ViewBinding(final FragmentQuestionnaire target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws an exception that names the field, so a
    // layout change surfaces when the view is bound.
    target.mParentLayout = Utils.findRequiredViewAsType(source, R.id.layout_questionnaire_parent, "field 'mParentLayout'", CoordinatorLayout.class);
    target.mQuestionnaireNSV = Utils.findRequiredViewAsType(source, R.id.nestedScrollview_questionnaire, "field 'mQuestionnaireNSV'", NestedScrollView.class);
    target.mUserPhotoCIV = Utils.findRequiredViewAsType(source, R.id.iv_questionnaire_userPhoto, "field 'mUserPhotoCIV'", CircleImageView.class);
    target.mUserNameTV = Utils.findRequiredViewAsType(source, R.id.tv_questionnaire_userName, "field 'mUserNameTV'", TextView.class);
    target.mQuestionnaireRV = Utils.findRequiredViewAsType(source, R.id.rv_questionnaire, "field 'mQuestionnaireRV'", RecyclerView.class);
    target.mNoWorryMsgTV = Utils.findRequiredViewAsType(source, R.id.tv_questionnaire_noWorryMsg, "field 'mNoWorryMsgTV'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_questionnaire, "field 'mProgressBar'", ProgressBar.class);
    target.mReviewedBeforeTV = Utils.findRequiredViewAsType(source, R.id.tv_questionnaire_reviewedBefore, "field 'mReviewedBeforeTV'", TextView.class);
    target.mTappingHintLayout = Utils.findRequiredViewAsType(source, R.id.layout_tappingHint, "field 'mTappingHintLayout'", LinearLayout.class);
    // A single lookup of the FAB serves both the mSubmitFAB field and the click handler.
    View view = Utils.findRequiredView(source, R.id.fab_questionnaire, "field 'mSubmitFAB' and method 'onSubmitFABClicked'");
    target.mSubmitFAB = Utils.castView(view, R.id.fab_questionnaire, "field 'mSubmitFAB'", FloatingActionButton.class);
    submitFabView = view;
    // The debouncing listener ignores rapid repeat taps, so a double tap does not queue the submit
    // request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmitFABClicked();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.btn_tappingHint_gotIt, "method 'onTappingHintClicked'");
    gotItView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTappingHintClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentQuestionnaire target = this.target;
    // Calling unbind a second time fails here, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mParentLayout = null;
    target.mQuestionnaireNSV = null;
    target.mUserPhotoCIV = null;
    target.mUserNameTV = null;
    target.mQuestionnaireRV = null;
    target.mNoWorryMsgTV = null;
    target.mProgressBar = null;
    target.mReviewedBeforeTV = null;
    target.mTappingHintLayout = null;
    target.mSubmitFAB = null;
    target.mToolbar = null;

    // The anonymous listeners hold a reference to target, so they are detached so that the views
    // do not keep the fragment alive.
    submitFabView.setOnClickListener(null);
    submitFabView = null;
    gotItView.setOnClickListener(null);
    gotItView = null;
  }
}
