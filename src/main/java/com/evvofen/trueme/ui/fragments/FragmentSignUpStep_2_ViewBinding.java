/*
 * Binds the second sign-up step's three input fields and progress bar from the inflated layout. It
 * routes clicks on the terms text to onTermsClicked, and unbind clears the fields and the listener
 * once.
 */
package com.evvofen.trueme.ui.fragments;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class FragmentSignUpStep_2_ViewBinding implements Unbinder {
  private FragmentSignUpStep_2 target;

  /**
   * Kept so unbind can remove the terms text's click listener.
   */
  private View viewTerms;

  /**
   * Each findRequired call throws if its id is missing, so the layout must hold all five views.
   */
  public FragmentSignUpStep_2_ViewBinding(final FragmentSignUpStep_2 target, View source) {
    this.target = target;

    View view;
    target.mEmailET = Utils.findRequiredViewAsType(source, R.id.et_signUp2_email, "field 'mEmailET'", MaterialEditText.class);
    target.mPasswordET = Utils.findRequiredViewAsType(source, R.id.et_signUp2_password, "field 'mPasswordET'", MaterialEditText.class);
    target.mConfirmPasswordET = Utils.findRequiredViewAsType(source, R.id.et_signUp2_confirmPassword, "field 'mConfirmPasswordET'", MaterialEditText.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_signUp, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.tv_signUp2_termsAndConditions, "method 'onTermsClicked'");
    viewTerms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentSignUpStep_2 target = this.target;
    // A second unbind throws here rather than nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmailET = null;
    target.mPasswordET = null;
    target.mConfirmPasswordET = null;
    target.mProgressBar = null;

    viewTerms.setOnClickListener(null);
    viewTerms = null;
  }
}
