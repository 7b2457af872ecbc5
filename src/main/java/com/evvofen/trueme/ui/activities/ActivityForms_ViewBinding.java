/*
 * Looks up the toolbar and the banner ad view of ActivityForms by id and type and stores them in
 * its fields. unbind clears both and throws if called a second time.
 */
package com.evvofen.trueme.ui.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.evvofen.trueme.free.R;

public class ActivityForms_ViewBinding implements Unbinder {
  private ActivityForms target;

  public ActivityForms_ViewBinding(ActivityForms target, View source) {
    this.target = target;

    // Throws if either view is missing from the layout or has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_general, "field 'mToolbar'", Toolbar.class);
    target.mBannerAdView = Utils.findRequiredViewAsType(source, R.id.adview_banner, "field 'mBannerAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    ActivityForms target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mBannerAdView = null;
  }
}
