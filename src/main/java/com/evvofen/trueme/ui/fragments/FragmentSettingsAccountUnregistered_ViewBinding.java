/*
 * Routes clicks on the sign-in and sign-up layouts to OnSignInClicked and OnSignUpClicked through
 * debouncing listeners, keeping each clicked view so unbind can remove its listener. Because no
 * view fields are bound, unbind only clears the target, throwing if it was already cleared, and
 * then drops both listeners and view references.
 */
package com.evvofen.trueme.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

public class FragmentSettingsAccountUnregistered_ViewBinding implements Unbinder {
    private FragmentSettingsAccountUnregistered target;

    private View signInView;
    private View signUpView;

    public FragmentSettingsAccountUnregistered_ViewBinding(final FragmentSettingsAccountUnregistered target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks this id, naming the target method in the message.
        view = Utils.findRequiredView(source, R.id.layout_settingsAccount_signIn, "method 'OnSignInClicked'");
        signInView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnSignInClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_settingsAccount_signUp, "method 'OnSignUpClicked'");
        signUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnSignUpClicked();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        signInView.setOnClickListener(null);
        signInView = null;
        signUpView.setOnClickListener(null);
        signUpView = null;
    }
}
