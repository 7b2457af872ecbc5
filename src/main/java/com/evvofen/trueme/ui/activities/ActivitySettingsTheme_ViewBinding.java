/*
 * Binds the single toolbar field of ActivitySettingsTheme by view id and clears it on unbind.
 */
package com.evvofen.trueme.ui.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

public class ActivitySettingsTheme_ViewBinding implements Unbinder {
	private ActivitySettingsTheme target;

	public ActivitySettingsTheme_ViewBinding(ActivitySettingsTheme target, View source) {
		this.target = target;
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_general, "field 'mToolbar'", Toolbar.class);
	}

	@Override public void unbind() {
		ActivitySettingsTheme target = this.target;
		// Unbinding twice throws, because the first call set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mToolbar = null;
	}
}
