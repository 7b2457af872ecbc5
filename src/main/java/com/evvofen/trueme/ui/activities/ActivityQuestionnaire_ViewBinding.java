/*
 * Binds the banner ad view of ActivityQuestionnaire by id and clears it on unbind. The target
 * field doubles as the bound flag, so unbinding twice throws IllegalStateException.
 */
package com.evvofen.trueme.ui.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.evvofen.trueme.free.R;

public class ActivityQuestionnaire_ViewBinding implements Unbinder {
  private ActivityQuestionnaire target;

  public ActivityQuestionnaire_ViewBinding(ActivityQuestionnaire target, View source) {
    this.target = target;

    // Throws at construction if the layout has no adview_banner of type AdView.
    target.mBannerAdView = Utils.findRequiredViewAsType(source, R.id.adview_banner, "field 'mBannerAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    ActivityQuestionnaire target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBannerAdView = null;
  }
}
