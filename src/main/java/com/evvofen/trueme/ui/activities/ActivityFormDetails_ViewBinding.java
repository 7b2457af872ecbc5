package com.evvofen.trueme.ui.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.google.android.gms.ads.AdView;
import com.evvofen.trueme.free.R;

public class ActivityFormDetails_ViewBinding implements Unbinder {
    private ActivityFormDetails target;

    /**
     * Both views are bound by id, even when banner ads are turned off.
     */
    public ActivityFormDetails_ViewBinding(ActivityFormDetails target, View view) {
        this.target = target;
        target.mToolbar = b_2.a(view, R.id.toolbar_general, "field 'mToolbar'", Toolbar.class);
        target.mBannerAdView = b_2.a(view, R.id.adview_banner, "field 'mBannerAdView'", AdView.class);
    }
}
