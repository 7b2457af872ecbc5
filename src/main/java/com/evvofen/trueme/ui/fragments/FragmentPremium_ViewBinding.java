/*
 * Binds FragmentPremium's image and description views by id, failing with the field name when
 * either is missing or of the wrong type. unbind nulls both fields.
 */
package com.evvofen.trueme.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

public class FragmentPremium_ViewBinding implements Unbinder {
  private FragmentPremium target;

  public FragmentPremium_ViewBinding(FragmentPremium target, View source) {
    this.target = target;

    target.mPreiumFeaturePhotoIV = Utils.findRequiredViewAsType(source, R.id.iv_premium_featurePhoto, "field 'mPreiumFeaturePhotoIV'", ImageView.class);
    target.mPreiumFeatureDescTV = Utils.findRequiredViewAsType(source, R.id.iv_premium_featureDescription, "field 'mPreiumFeatureDescTV'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentPremium target = this.target;
    // The first unbind drops the target, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mPreiumFeaturePhotoIV = null;
    target.mPreiumFeatureDescTV = null;
  }
}
