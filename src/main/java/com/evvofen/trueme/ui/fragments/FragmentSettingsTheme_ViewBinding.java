/*
 * Assigns the background and theme-color RecyclerViews of FragmentSettingsTheme from the inflated
 * layout and throws if either id is missing or has the wrong type. unbind clears both fields and
 * the target, and a second call throws IllegalStateException.
 */
package com.evvofen.trueme.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

public class FragmentSettingsTheme_ViewBinding implements Unbinder {
    private FragmentSettingsTheme target;

    public FragmentSettingsTheme_ViewBinding(FragmentSettingsTheme target, View source) {
        this.target = target;

        target.mBackgroundsRV = Utils.findRequiredViewAsType(source, R.id.rv_backgrounds, "field 'mBackgroundsRV'", RecyclerView.class);
        target.mThemesRV = Utils.findRequiredViewAsType(source, R.id.rv_themes, "field 'mThemesRV'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FragmentSettingsTheme target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mBackgroundsRV = null;
        target.mThemesRV = null;
    }
}
