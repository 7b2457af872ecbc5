/*
 * Binds a theme row's circle, selection mark and premium badge views into the holder's fields on
 * construction, and unbind nulls them so the holder stops referencing the row's views.
 */
package com.evvofen.trueme.ui.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.evvofen.trueme.free.R;

public class AdapterThemes$AdapterThemesViewHolder_ViewBinding implements Unbinder {
  private AdapterThemes.AdapterThemesViewHolder target;

  public AdapterThemes$AdapterThemesViewHolder_ViewBinding(AdapterThemes.AdapterThemesViewHolder target,
      View view) {
    this.target = target;

    // Each lookup throws if the id is missing from the inflated layout or the view is not an
    // ImageView.
    target.mCircleIV = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.iv_themeItem_circle, "field \'mCircleIV\'", ImageView.class);
    target.mSelectionMarkIV = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.iv_themeItem_selectionMark, "field \'mSelectionMarkIV\'", ImageView.class);
    target.mPremiumIV = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.iv_themeItem_premium, "field \'mPremiumIV\'", ImageView.class);
  }

  @Override
  public void unbind() {
    AdapterThemes.AdapterThemesViewHolder target = this.target;
    // The first unbind nulls target, so clearing a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mCircleIV = null;
    target.mSelectionMarkIV = null;
    target.mPremiumIV = null;
  }
}
