/*
 * Binds the sign-in fragment to its inflated layout. It looks up each required view by id, assigns
 * it to the fragment's fields, and sets click listeners that call the fragment's three handler
 * methods. unbind reverses all of this and may run only once.
 */
package com.evvofen.trueme.ui.fragments;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class FragmentSignIn_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so it is also the marker that the bindings are still live.
   */
  private FragmentSignIn target;

  /**
   * The clicked views are kept here so unbind can remove their listeners after the fragment's
   * fields are nulled.
   */
  private View viewSignInFab;

  private View viewShowPassword;

  private View viewForgotPassword;

  /**
   * ButterKnife's findRequiredView methods throw if an id is missing from the layout, so the
   * layout must contain all six views and the show-password checkbox.
   */
  public FragmentSignIn_ViewBinding(final FragmentSignIn target, View source) {
    this.target = target;

    View view;
    target.mParentLayout = Utils.findRequiredViewAsType(source, R.id.layout_signIn_parent, "field 'mParentLayout'", CoordinatorLayout.class);
    target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.layout_signIn_error, "field 'mErrorLayout'", LinearLayout.class);
    target.mEmailET = Utils.findRequiredViewAsType(source, R.id.et_signIn_email, "field 'mEmailET'", MaterialEditText.class);
    target.mPasswordET = Utils.findRequiredViewAsType(source, R.id.et_signIn_password, "field 'mPasswordET'", MaterialEditText.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_signIn, "field 'mProgressBar'", ProgressBar.class);
    // The same view is used both as the mFAB field and as the click target for onSignInFabClicked.
    view = Utils.findRequiredView(source, R.id.fab_signIn, "field 'mFAB' and method 'onSignInFabClicked'");
    target.mFAB = Utils.castView(view, R.id.fab_signIn, "field 'mFAB'", FloatingActionButton.class);
    viewSignInFab = view;
    // DebouncingOnClickListener drops a second click that arrives before the first one has been
    // handled, which adds to the fragment's own signingIn guard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInFabClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_signIn_showPassword, "method 'onShowPasswordCBClicked'");
    viewShowPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam turns the clicked view into the CheckBox argument that onShowPasswordCBClicked
        // expects.
        target.onShowPasswordCBClicked(Utils.castParam(p0, "doClick", 0, "onShowPasswordCBClicked", 0, CheckBox.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_signIn_forgotPassword, "method 'onForgotPasswordClicked'");
    viewForgotPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentSignIn target = this.target;
    // A second call to unbind fails here instead of clearing an already-cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mParentLayout = null;
    target.mErrorLayout = null;
    target.mEmailET = null;
    target.mPasswordET = null;
    target.mProgressBar = null;
    target.mFAB = null;

    // Removing the listeners stops them holding the fragment once its fields are cleared.
    viewSignInFab.setOnClickListener(null);
    viewSignInFab = null;
    viewShowPassword.setOnClickListener(null);
    viewShowPassword = null;
    viewForgotPassword.setOnClickListener(null);
    viewForgotPassword = null;
  }
}
