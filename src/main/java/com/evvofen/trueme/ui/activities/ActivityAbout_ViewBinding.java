package com.evvofen.trueme.ui.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.evvofen.trueme.free.R;

public class ActivityAbout_ViewBinding implements Unbinder {
    private ActivityAbout target;
    private View termsConditionsView;
    private View emailView;

    public ActivityAbout_ViewBinding(final ActivityAbout target, View view) {
        this.target = target;
        target.mToolbar = b_2.a(view, R.id.toolbar_general, "field 'mToolbar'", Toolbar.class);
        // One lookup serves both the field and the click listener, so both point to the same view.
        View view1 = b_2.a(view, R.id.btn_about_termsConditions, "field 'mTermsAndConditionsBtn' and method 'onTermsAndConditionsClicked'");
        target.mTermsAndConditionsBtn = b_2.b(view1, R.id.btn_about_termsConditions, "field 'mTermsAndConditionsBtn'", Button.class);
        // Kept so the listener stays tied to this binding's view.
        termsConditionsView = view1;
        termsConditionsView.setOnClickListener(new a_2() {
            @Override
            public final void a(View clickedView) {
                target.onTermsAndConditionsClicked();
            }
        });
        // This view only forwards clicks; no field on the activity holds it.
        emailView = b_2.a(view, R.id.tv_about_evvofenEmail, "method 'onEvvofenEmailClicked'");
        emailView.setOnClickListener(new a_2() {
            @Override
            public final void a(View clickedView) {
                target.onEvvofenEmailClicked();
            }
        });
    }
}
