/*
 * Binds the toolbar and banner ad view of ActivitySettingsNotifications by view id, and sets both
 * fields back to null on unbind.
 */
package com.evvofen.trueme.ui.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.evvofen.trueme.free.R;

public class ActivitySettingsNotifications_ViewBinding implements Unbinder {
	private ActivitySettingsNotifications target;

	public ActivitySettingsNotifications_ViewBinding(ActivitySettingsNotifications target, View source) {
		this.target = target;
		// Throws if either id is missing from the view tree or the view has the wrong type, and
		// the quoted field name appears in the error.
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_general, "field 'mToolbar'", Toolbar.class);
		target.mBannerAdView = Utils.findRequiredViewAsType(source, R.id.adview_banner, "field 'mBannerAdView'", AdView.class);
	}

	@Override public void unbind() {
		ActivitySettingsNotifications target = this.target;
		// A repeated unbind fails, because target is already null after the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mToolbar = null;
		target.mBannerAdView = null;
	}
}
