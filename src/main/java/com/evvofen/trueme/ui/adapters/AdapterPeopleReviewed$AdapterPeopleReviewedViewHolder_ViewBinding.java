/*
 * Wires the photo, name and date views of one row to the fields of
 * AdapterPeopleReviewed.AdapterPeopleReviewedViewHolder. The constructor looks up each view by id
 * in the row and fails with the field's name if one is missing or of another type. unbind clears
 * the holder reference first and then nulls the three fields.
 */
package com.evvofen.trueme.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AdapterPeopleReviewed$AdapterPeopleReviewedViewHolder_ViewBinding implements Unbinder {
  private AdapterPeopleReviewed.AdapterPeopleReviewedViewHolder target;

  public AdapterPeopleReviewed$AdapterPeopleReviewedViewHolder_ViewBinding(
      AdapterPeopleReviewed.AdapterPeopleReviewedViewHolder target, View source) {
    this.target = target;

    target.mUserPhotoCIV = Utils.findRequiredViewAsType(source, R.id.civ_peopleReviewedItem_userPhoto, "field 'mUserPhotoCIV'", CircleImageView.class);
    target.mUserNameTV = Utils.findRequiredViewAsType(source, R.id.tv_peopleReviewedItem_userName, "field 'mUserNameTV'", TextView.class);
    target.mDateTV = Utils.findRequiredViewAsType(source, R.id.tv_peopleReviewedItem_date, "field 'mDateTV'", TextView.class);
  }

  @Override
  public void unbind() {
    AdapterPeopleReviewed.AdapterPeopleReviewedViewHolder target = this.target;
    // Because the reference is cleared before the fields, a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserPhotoCIV = null;
    target.mUserNameTV = null;
    target.mDateTV = null;
  }
}
