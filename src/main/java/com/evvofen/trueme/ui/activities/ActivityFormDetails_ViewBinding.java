/*
 * Looks up the toolbar and the banner ad view in the given root and stores them on the activity;
 * unbind clears both and may run only once.
 */
package com.evvofen.trueme.ui.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.evvofen.trueme.free.R;

public class ActivityFormDetails_ViewBinding implements Unbinder {
    private ActivityFormDetails target;

    public ActivityFormDetails_ViewBinding(ActivityFormDetails target, View view) {
        this.target = target;
        target.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar_general, "field 'mToolbar'", Toolbar.class);
        // findRequiredViewAsType throws if the id is absent or has another type, and names the
        // field in its message.
        target.mBannerAdView = Utils.findRequiredViewAsType(view, R.id.adview_banner, "field 'mBannerAdView'", AdView.class);
    }

    @Override
    public void unbind() {
        ActivityFormDetails target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mToolbar = null;
        target.mBannerAdView = null;
    }
}
