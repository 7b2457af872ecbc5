package com.evvofen.trueme.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.evvofen.trueme.free.R;

/**
 * Sets the four view fields of FragmentIntro from layout_intro_root, tv_intro_title,
 * tv_intro_description and iv_intro_image, each with its given class.
 */
public class FragmentIntro_ViewBinding implements Unbinder {
  private FragmentIntro target;

  public FragmentIntro_ViewBinding(FragmentIntro target, View source) {
    this.target = target;

    target.mLayoutRoot = b_2.a(source, R.id.layout_intro_root, "field 'mLayoutRoot'", LinearLayout.class);
    target.mTitleTV = b_2.a(source, R.id.tv_intro_title, "field 'mTitleTV'", TextView.class);
    target.mDescriptionTV = b_2.a(source, R.id.tv_intro_description, "field 'mDescriptionTV'", TextView.class);
    target.mImageIV = b_2.a(source, R.id.iv_intro_image, "field 'mImageIV'", ImageView.class);
  }
}
