/*
 * Binds the toolbar and banner ad view of ActivityPeopleReviewed by id from the source view and
 * nulls both on unbind. A second unbind throws, because the stored target has already been
 * cleared.
 */
package com.evvofen.trueme.ui.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.evvofen.trueme.free.R;

public class ActivityPeopleReviewed_ViewBinding implements Unbinder {
  private ActivityPeopleReviewed target;

  public ActivityPeopleReviewed_ViewBinding(ActivityPeopleReviewed target, View source) {
    this.target = target;

    // Both ids must be present under source with these types, otherwise binding fails when
    // constructed.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_general, "field 'mToolbar'", Toolbar.class);
    target.mBannerAdView = Utils.findRequiredViewAsType(source, R.id.adview_banner, "field 'mBannerAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    ActivityPeopleReviewed target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mBannerAdView = null;
  }
}
