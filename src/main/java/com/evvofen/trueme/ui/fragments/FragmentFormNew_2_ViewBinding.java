/*
 * Binds the views of FragmentFormNew_2's layout into the fragment's fields and routes clicks on
 * the add-custom row to onAddCustomLayoutClicked. The constructor looks up each id in the source
 * view and fails at once if a required view is missing or has the wrong type. unbind clears the
 * fields and the listener, and it may run only once.
 */
package com.evvofen.trueme.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

public class FragmentFormNew_2_ViewBinding implements Unbinder {
  /**
   * Held only until unbind runs. A null value marks the bindings as cleared, so a second unbind
   * throws.
   */
  private FragmentFormNew_2 target;

  /**
   * Kept so that unbind can detach the listener from the same view it was set on.
   */
  private View addCustomView;

  @UiThread
  public FragmentFormNew_2_ViewBinding(final FragmentFormNew_2 target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not the given class. The
    // string names the field in that error.
    target.mParentLayout = Utils.findRequiredViewAsType(source, R.id.layout_formNew2_parent, "field 'mParentLayout'", CoordinatorLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_general, "field 'mToolbar'", Toolbar.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_formNew_2, "field 'mProgressBar'", ProgressBar.class);
    target.mAddedQuestionsCountTV = Utils.findRequiredViewAsType(source, R.id.tv_appbarGeneral_customTitle, "field 'mAddedQuestionsCountTV'", TextView.class);
    target.mCustomQuestionsRV = Utils.findRequiredViewAsType(source, R.id.rv_formNew2_customQuestions, "field 'mCustomQuestionsRV'", RecyclerView.class);
    target.mDefaultQuestionsRV = Utils.findRequiredViewAsType(source, R.id.rv_formNew2_defaultQuestions, "field 'mDefaultQuestionsRV'", RecyclerView.class);
    target.mLanguageSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_suggestedQuestions_language, "field 'mLanguageSpinner'", Spinner.class);
    // Only a plain View is needed, because this view serves only as a click target for the named
    // method.
    view = Utils.findRequiredView(source, R.id.layout_formNew2_addCustom, "method 'onAddCustomLayoutClicked'");
    addCustomView = view;
    // The debouncing listener ignores a click that arrives before the main thread has handled the
    // previous one, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddCustomLayoutClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentFormNew_2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment no longer holds its views, so its code must not use these fields
    // until it is bound again.
    target.mParentLayout = null;
    target.mToolbar = null;
    target.mProgressBar = null;
    target.mAddedQuestionsCountTV = null;
    target.mCustomQuestionsRV = null;
    target.mDefaultQuestionsRV = null;
    target.mLanguageSpinner = null;

    // The listener is removed before the reference is dropped, so the view no longer calls into
    // the fragment.
    addCustomView.setOnClickListener(null);
    addCustomView = null;
  }
}
