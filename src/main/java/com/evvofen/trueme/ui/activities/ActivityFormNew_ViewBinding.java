/*
 * Ties ActivityFormNew's fields to the views of its layout and sends taps on the next and previous
 * step buttons to onNextStepClicked and onPrevStepClicked. The constructor looks up each view by
 * id and type, and fails if one is missing. unbind undoes this by clearing the fields and both
 * click listeners, and it may run only once.
 */
package com.evvofen.trueme.ui.activities;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.evvofen.trueme.free.R;

public class ActivityFormNew_ViewBinding implements Unbinder {
  private ActivityFormNew target;

  /**
   * The two button views are kept so unbind can remove their click listeners.
   */
  private View nextStepView;

  private View prevStepView;

  public ActivityFormNew_ViewBinding(final ActivityFormNew target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view has a
    // different type, so a layout change that drops a view fails here.
    target.mParentLayout = Utils.findRequiredViewAsType(source, R.id.layout_formNew_parent, "field 'mParentLayout'", CoordinatorLayout.class);
    target.mStepsBarCardview = Utils.findRequiredViewAsType(source, R.id.cardview_steps_bar, "field 'mStepsBarCardview'", CardView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ib_stepsBar_nextStep, "field 'mNextStepIB' and method 'onNextStepClicked'");
    target.mNextStepIB = Utils.castView(view, R.id.ib_stepsBar_nextStep, "field 'mNextStepIB'", ImageButton.class);
    nextStepView = view;
    // The DebouncingOnClickListener subclass drops quickly repeated taps before they reach the
    // activity.
    nextStepView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextStepClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_stepsBar_prevStep, "field 'mPrevStepIB' and method 'onPrevStepClicked'");
    target.mPrevStepIB = Utils.castView(view, R.id.ib_stepsBar_prevStep, "field 'mPrevStepIB'", ImageButton.class);
    prevStepView = view;
    prevStepView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrevStepClicked();
      }
    });
    target.mCurrentStepTV = Utils.findRequiredViewAsType(source, R.id.tv_stepsBar_currentStep, "field 'mCurrentStepTV'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_formNew, "field 'mProgressBar'", ProgressBar.class);
    target.mBannerAdView = Utils.findRequiredViewAsType(source, R.id.adview_banner, "field 'mBannerAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    ActivityFormNew target = this.target;
    // A second unbind throws, because the target reference was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mParentLayout = null;
    target.mStepsBarCardview = null;
    target.mNextStepIB = null;
    target.mPrevStepIB = null;
    target.mCurrentStepTV = null;
    target.mProgressBar = null;
    target.mBannerAdView = null;

    // Detaching the listeners keeps the views from holding on to the old activity after unbinding.
    nextStepView.setOnClickListener(null);
    nextStepView = null;
    prevStepView.setOnClickListener(null);
    prevStepView = null;
  }
}
