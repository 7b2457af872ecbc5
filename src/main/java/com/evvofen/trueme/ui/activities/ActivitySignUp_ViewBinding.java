/*
 * Wires the sign-up activity's views. The constructor finds each view by id in the source view,
 * casts it and stores it in the matching activity field, then routes clicks on the next and
 * previous step buttons to onNextStepClicked and onPrevStepClicked. The required lookups throw,
 * naming the field, if a view is missing. unbind reverses this by clearing the fields, detaching
 * both listeners and dropping the target. It can run only once, because a second call finds target
 * null and throws.
 */
package com.evvofen.trueme.ui.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.evvofen.trueme.free.R;

public class ActivitySignUp_ViewBinding implements Unbinder {
  private ActivitySignUp target;
  /**
   * Kept so unbind can remove the listener set here.
   */
  private View nextStepView;
  private View prevStepView;

  public ActivitySignUp_ViewBinding(final ActivitySignUp target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_general, "field 'mToolbar'", Toolbar.class);
    View nextView = Utils.findRequiredView(source, R.id.ib_stepsBar_nextStep, "field 'mNextStepIB' and method 'onNextStepClicked'");
    target.mNextStepIB = Utils.castView(nextView, R.id.ib_stepsBar_nextStep, "field 'mNextStepIB'", ImageButton.class);
    nextStepView = nextView;
    // The debouncing listener drops repeated clicks that arrive before the previous one has been
    // handled, so a double tap does not queue two step changes.
    nextStepView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextStepClicked();
      }
    });
    View prevView = Utils.findRequiredView(source, R.id.ib_stepsBar_prevStep, "field 'mPrevStepIB' and method 'onPrevStepClicked'");
    target.mPrevStepIB = Utils.castView(prevView, R.id.ib_stepsBar_prevStep, "field 'mPrevStepIB'", ImageButton.class);
    prevStepView = prevView;
    prevStepView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrevStepClicked();
      }
    });
    target.mCurrentStepTV = Utils.findRequiredViewAsType(source, R.id.tv_stepsBar_currentStep, "field 'mCurrentStepTV'", TextView.class);
    target.mBannerAdView = Utils.findRequiredViewAsType(source, R.id.adview_banner, "field 'mBannerAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    ActivitySignUp target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mNextStepIB = null;
    target.mPrevStepIB = null;
    target.mCurrentStepTV = null;
    target.mBannerAdView = null;

    nextStepView.setOnClickListener(null);
    nextStepView = null;
    prevStepView.setOnClickListener(null);
    prevStepView = null;
  }
}
