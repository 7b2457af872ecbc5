/*
 * Connects FragmentIntro to its layout. The constructor looks up the root layout, the title, the
 * description and the image as required views of the given types and stores them in the fragment's
 * fields. unbind nulls each of those fields.
 */
package com.evvofen.trueme.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

public class FragmentIntro_ViewBinding implements Unbinder {
  private FragmentIntro target;

  public FragmentIntro_ViewBinding(FragmentIntro target, View source) {
    this.target = target;

    target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_intro_root, "field 'mLayoutRoot'", LinearLayout.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.tv_intro_title, "field 'mTitleTV'", TextView.class);
    target.mDescriptionTV = Utils.findRequiredViewAsType(source, R.id.tv_intro_description, "field 'mDescriptionTV'", TextView.class);
    target.mImageIV = Utils.findRequiredViewAsType(source, R.id.iv_intro_image, "field 'mImageIV'", ImageView.class);
  }

  @Override
  public void unbind() {
    FragmentIntro target = this.target;
    // A second unbind call throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutRoot = null;
    target.mTitleTV = null;
    target.mDescriptionTV = null;
    target.mImageIV = null;
  }
}
