/*
 * Connects FragmentForms to its layout. The constructor stores the required RecyclerView in
 * mFormsRV and routes clicks on the add button to onAddFormsFABClicked. unbind clears the field,
 * the listener and the view reference, and throws if it is called a second time.
 */
package com.evvofen.trueme.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

public class FragmentForms_ViewBinding implements Unbinder {
  private FragmentForms target;

  private View addFormsFab;

  public FragmentForms_ViewBinding(final FragmentForms target, View source) {
    this.target = target;

    View view;
    target.mFormsRV = Utils.findRequiredViewAsType(source, R.id.rv_forms, "field 'mFormsRV'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fab_forms_add, "method 'onAddFormsFABClicked'");
    addFormsFab = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap doesn't call
    // onAddFormsFABClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddFormsFABClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentForms target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mFormsRV = null;
    addFormsFab.setOnClickListener(null);
    addFormsFab = null;
  }
}
