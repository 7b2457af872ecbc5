/*
 * Binds the toolbar, settings RecyclerView and banner ad view of ActivitySettingsMain by view id,
 * and sets those three fields back to null on unbind.
 */
package com.evvofen.trueme.ui.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.evvofen.trueme.free.R;

public class ActivitySettingsMain_ViewBinding implements Unbinder {
	private ActivitySettingsMain target;

	public ActivitySettingsMain_ViewBinding(ActivitySettingsMain target, View source) {
		this.target = target;
		// Each lookup throws if the id is absent from the view tree or the view is not of the
		// given class, and the quoted field name goes into the message.
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_general, "field 'mToolbar'", Toolbar.class);
		target.mSettingsRV = Utils.findRequiredViewAsType(source, R.id.rv_settings_main, "field 'mSettingsRV'", RecyclerView.class);
		target.mBannerAdView = Utils.findRequiredViewAsType(source, R.id.adview_banner, "field 'mBannerAdView'", AdView.class);
	}

	@Override public void unbind() {
		ActivitySettingsMain target = this.target;
		// Guards against unbinding twice; the first call sets target to null, so a second call
		// fails here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mToolbar = null;
		target.mSettingsRV = null;
		target.mBannerAdView = null;
	}
}
