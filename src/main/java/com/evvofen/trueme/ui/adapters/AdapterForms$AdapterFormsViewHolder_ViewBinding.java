/*
 * Fills the form-list holder's name text view and share button from the inflated row when
 * constructed, throwing on a missing or mistyped id. unbind() nulls both fields and the holder
 * reference.
 */
package com.evvofen.trueme.ui.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

public class AdapterForms$AdapterFormsViewHolder_ViewBinding implements Unbinder {
  private AdapterForms.AdapterFormsViewHolder target;

  public AdapterForms$AdapterFormsViewHolder_ViewBinding(AdapterForms.AdapterFormsViewHolder target,
      View source) {
    this.target = target;

    target.mFormNameTV = Utils.findRequiredViewAsType(source, R.id.tv_formsItem_formName, "field 'mFormNameTV'", TextView.class);
    target.mShareIB = Utils.findRequiredViewAsType(source, R.id.ib_formsItem_share, "field 'mShareIB'", ImageButton.class);
  }

  @Override
  public void unbind() {
    AdapterForms.AdapterFormsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeat unbind() hit the null check above and throw.
    this.target = null;

    target.mFormNameTV = null;
    target.mShareIB = null;
  }
}
