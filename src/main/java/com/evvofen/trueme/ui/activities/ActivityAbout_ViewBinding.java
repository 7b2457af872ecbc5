/*
 * Connects the about screen to its views. The constructor finds the toolbar, the terms button and
 * the email view, stores them on the activity and forwards their clicks to its handlers; unbind
 * undoes this once.
 */
package com.evvofen.trueme.ui.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

public class ActivityAbout_ViewBinding implements Unbinder {
    private ActivityAbout target;
    private View termsConditionsView;
    private View emailView;

    public ActivityAbout_ViewBinding(final ActivityAbout target, View view) {
        this.target = target;
        target.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar_general, "field 'mToolbar'", Toolbar.class);
        // One lookup serves both the field and the click handler, and the error text names both,
        // so a missing view reports each use.
        View view1 = Utils.findRequiredView(view, R.id.btn_about_termsConditions, "field 'mTermsAndConditionsBtn' and method 'onTermsAndConditionsClicked'");
        target.mTermsAndConditionsBtn = Utils.castView(view1, R.id.btn_about_termsConditions, "field 'mTermsAndConditionsBtn'", Button.class);
        termsConditionsView = view1;
        // The debouncing listener ignores clicks that follow the first in quick succession, so a
        // double tap runs the handler once.
        termsConditionsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onTermsAndConditionsClicked();
            }
        });
        emailView = Utils.findRequiredView(view, R.id.tv_about_evvofenEmail, "method 'onEvvofenEmailClicked'");
        emailView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onEvvofenEmailClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ActivityAbout target = this.target;
        // A second unbind fails fast instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mToolbar = null;
        target.mTermsAndConditionsBtn = null;
        // Removing the listeners stops the views from keeping the activity reachable.
        termsConditionsView.setOnClickListener(null);
        termsConditionsView = null;
        emailView.setOnClickListener(null);
        emailView = null;
    }
}
