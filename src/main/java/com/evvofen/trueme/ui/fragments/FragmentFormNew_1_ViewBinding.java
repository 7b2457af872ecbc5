/*
 * Binds FragmentFormNew_1's toolbar and name field to views of the inflated layout, and nulls them
 * again on unbind. findRequiredViewAsType fails, naming the field, when a view is missing or of
 * another type. Because target is cleared first, a second unbind throws IllegalStateException.
 */
package com.evvofen.trueme.ui.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Utility class for FragmentFormNew_1
 *
 */
public class FragmentFormNew_1_ViewBinding implements Unbinder {
    private FragmentFormNew_1 target;

    public FragmentFormNew_1_ViewBinding(FragmentFormNew_1 target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_general, "field 'mToolbar'", Toolbar.class);
        target.mFormNameET = Utils.findRequiredViewAsType(source, R.id.et_formNew1_name, "field 'mFormNameET'", MaterialEditText.class);
    }

    @Override
    public void unbind() {
        FragmentFormNew_1 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mToolbar = null;
        target.mFormNameET = null;
    }
}
