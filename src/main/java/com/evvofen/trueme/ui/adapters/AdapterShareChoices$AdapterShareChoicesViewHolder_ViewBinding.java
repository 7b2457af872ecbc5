package com.evvofen.trueme.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evvofen.trueme.free.R;

/**
 * Assigns the holder's icon and name views from the inflated row, looked up by their layout ids.
 */
public class AdapterShareChoices$AdapterShareChoicesViewHolder_ViewBinding implements Unbinder {
  private AdapterShareChoices.AdapterShareChoicesViewHolder target;

  public AdapterShareChoices$AdapterShareChoicesViewHolder_ViewBinding(AdapterShareChoices.AdapterShareChoicesViewHolder target,
      View view) {
    this.target = target;

    target.mShareItemIconIV = butterknife.a.b_2.a(view, R.id.iv_shareItem_icon, "field \'mShareItemIconIV\'", ImageView.class);
    target.mShareItemTV = butterknife.a.b_2.a(view, R.id.tv_shareItem_itemName, "field \'mShareItemTV\'", TextView.class);
  }
}
