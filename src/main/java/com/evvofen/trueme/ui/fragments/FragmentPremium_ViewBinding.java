package com.evvofen.trueme.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.evvofen.trueme.free.R;

/**
 * Binds the picture and description fields. The description id starts with iv_ but must refer to a
 * TextView.
 */
public class FragmentPremium_ViewBinding implements Unbinder {
  private FragmentPremium target;

  public FragmentPremium_ViewBinding(FragmentPremium target, View source) {
    this.target = target;

    target.mPreiumFeaturePhotoIV = b_2.a(source, R.id.iv_premium_featurePhoto, "field 'mPreiumFeaturePhotoIV'", ImageView.class);
    target.mPreiumFeatureDescTV = b_2.a(source, R.id.iv_premium_featureDescription, "field 'mPreiumFeatureDescTV'", TextView.class);
  }
}
