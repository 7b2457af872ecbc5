/*
 * Resolves a trait row's views from the inflated row by resource id when constructed and stores
 * them in the holder's fields; unbind() nulls every one of them and the holder reference. The
 * card, the two end labels, the five choice layouts and the share button are checked against their
 * expected types, while the padding view is fetched as a plain View. A missing id makes the lookup
 * throw, naming the field from the quoted text.
 */
package com.evvofen.trueme.ui.adapters;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

public class AdapterFormBase$AdapterFormTraitViewHolder_ViewBinding implements Unbinder {
  private AdapterFormBase.AdapterFormTraitViewHolder target;

  public AdapterFormBase$AdapterFormTraitViewHolder_ViewBinding(
      AdapterFormBase.AdapterFormTraitViewHolder target, View source) {
    this.target = target;

    target.mTraitCV = Utils.findRequiredViewAsType(source, R.id.cardview_form_traitItem, "field 'mTraitCV'", CardView.class);
    target.mNegTV = Utils.findRequiredViewAsType(source, R.id.tv_form_traitItem_neg, "field 'mNegTV'", TextView.class);
    target.mPosTV = Utils.findRequiredViewAsType(source, R.id.tv_form_traitItem_pos, "field 'mPosTV'", TextView.class);
    // These five layouts, from very negative to very positive, are the ones
    // AdapterFormBase.bindTraitChoices tints and gives click listeners.
    target.mNegVeryLayout = Utils.findRequiredViewAsType(source, R.id.layout_form_traitItem_choice_neg_very, "field 'mNegVeryLayout'", LinearLayout.class);
    target.mNegLayout = Utils.findRequiredViewAsType(source, R.id.layout_form_traitItem_choice_neg, "field 'mNegLayout'", LinearLayout.class);
    target.mNeutralLayout = Utils.findRequiredViewAsType(source, R.id.layout_form_traitItem_choice_neutral, "field 'mNeutralLayout'", LinearLayout.class);
    target.mPosLayout = Utils.findRequiredViewAsType(source, R.id.layout_form_traitItem_choice_pos, "field 'mPosLayout'", LinearLayout.class);
    target.mPosVeryLayout = Utils.findRequiredViewAsType(source, R.id.layout_form_traitItem_choice_pos_very, "field 'mPosVeryLayout'", LinearLayout.class);
    target.mShareBtn = Utils.findRequiredViewAsType(source, R.id.ib_form_traitItem_share, "field 'mShareBtn'", ImageButton.class);
    // Fetched without a type check because the holder declares this field as View, so any view
    // type at this id is accepted.
    target.mPaddingView = Utils.findRequiredView(source, R.id.view_form_traitItem_paddingView, "field 'mPaddingView'");
  }

  @Override
  public void unbind() {
    AdapterFormBase.AdapterFormTraitViewHolder target = this.target;
    // After the first call has cleared target, a repeat call throws here, so the fields are
    // cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTraitCV = null;
    target.mNegTV = null;
    target.mPosTV = null;
    target.mNegVeryLayout = null;
    target.mNegLayout = null;
    target.mNeutralLayout = null;
    target.mPosLayout = null;
    target.mPosVeryLayout = null;
    target.mShareBtn = null;
    target.mPaddingView = null;
  }
}
