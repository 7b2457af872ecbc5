package com.evvofen.trueme.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.evvofen.trueme.free.R;

/**
 * The view with id rv_forms is assigned to mFormsRV. Clicks on the fab_forms_add view call
 * onAddFormsFABClicked.
 */
public class FragmentForms_ViewBinding implements Unbinder {
  private FragmentForms target;

  private View addFormsFab;

  public FragmentForms_ViewBinding(final FragmentForms target, View source) {
    this.target = target;

    View view;
    target.mFormsRV = b_2.a(source, R.id.rv_forms, "field 'mFormsRV'", RecyclerView.class);
    view = b_2.a(source, R.id.fab_forms_add, "method 'onAddFormsFABClicked'");
    addFormsFab = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickedView) {
        target.onAddFormsFABClicked();
      }
    });
  }
}
