/*
 * Wires the icon and name views of one settings row to
 * AdapterSettingsMain.AdapterSettingsViewHolder. The constructor looks up both by id and fails
 * with the field's name if one is missing. unbind clears the holder reference and then nulls both
 * fields, so a second call throws.
 */
package com.evvofen.trueme.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

public class AdapterSettingsMain$AdapterSettingsViewHolder_ViewBinding implements Unbinder {
  private AdapterSettingsMain.AdapterSettingsViewHolder target;

  public AdapterSettingsMain$AdapterSettingsViewHolder_ViewBinding(
      AdapterSettingsMain.AdapterSettingsViewHolder target, View source) {
    this.target = target;

    target.mItemIconIV = Utils.findRequiredViewAsType(source, R.id.iv_settingsMainItem_icon, "field 'mItemIconIV'", ImageView.class);
    target.mItemNameTV = Utils.findRequiredViewAsType(source, R.id.tv_settingsMainItem_name, "field 'mItemNameTV'", TextView.class);
  }

  @Override
  public void unbind() {
    AdapterSettingsMain.AdapterSettingsViewHolder target = this.target;
    // A null target means the fields were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemIconIV = null;
    target.mItemNameTV = null;
  }
}
