/*
 * Finds the toolbar and the StepperLayout by id in the source view and assigns them to the stepper
 * activity's fields, throwing if either is missing. unbind nulls both fields and the target, and
 * throws if called a second time.
 */
package com.evvofen.trueme.ui.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;
import com.stepstone.stepper.StepperLayout;

public class ActivityStepper_ViewBinding implements Unbinder {
  private ActivityStepper target;

  public ActivityStepper_ViewBinding(ActivityStepper target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_general, "field 'mToolbar'", Toolbar.class);
    target.mStepperLayout = Utils.findRequiredViewAsType(source, R.id.stepperLayout, "field 'mStepperLayout'", StepperLayout.class);
  }

  @Override
  public void unbind() {
    ActivityStepper target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mStepperLayout = null;
  }
}
