/*
 * Binds a share-choice row's icon and label views into the holder's fields when constructed, and
 * unbind nulls those fields so the holder no longer references the row's views.
 */
package com.evvofen.trueme.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

public class AdapterShareChoices$AdapterShareChoicesViewHolder_ViewBinding implements Unbinder {
  private AdapterShareChoices.AdapterShareChoicesViewHolder target;

  public AdapterShareChoices$AdapterShareChoicesViewHolder_ViewBinding(AdapterShareChoices.AdapterShareChoicesViewHolder target,
      View view) {
    this.target = target;

    // findRequiredViewAsType throws if the inflated layout lacks this id or the view is not the
    // requested type; the quoted field name appears in that error.
    target.mShareItemIconIV = Utils.findRequiredViewAsType(view, R.id.iv_shareItem_icon, "field \'mShareItemIconIV\'", ImageView.class);
    target.mShareItemTV = Utils.findRequiredViewAsType(view, R.id.tv_shareItem_itemName, "field \'mShareItemTV\'", TextView.class);
  }

  @Override
  public void unbind() {
    AdapterShareChoices.AdapterShareChoicesViewHolder target = this.target;
    // The first unbind sets target to null, so a second call finds null here and throws; each
    // binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mShareItemIconIV = null;
    target.mShareItemTV = null;
  }
}
