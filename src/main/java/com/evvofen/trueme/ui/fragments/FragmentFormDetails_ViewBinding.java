/*
 * Assigns FragmentFormDetails' list and progress bar fields from the inflated view and clears them
 * on unbind. Each lookup uses findRequiredViewAsType, which fails and names the field when the id
 * is absent or the type differs. unbind nulls target first, so calling it twice throws
 * IllegalStateException.
 */
package com.evvofen.trueme.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

/**
 * Utility class for FragmentFormDetails
 *
 */
public class FragmentFormDetails_ViewBinding implements Unbinder {
    private FragmentFormDetails target;

    public FragmentFormDetails_ViewBinding(FragmentFormDetails target, View source) {
        this.target = target;

        target.mFormDetailsRV = Utils.findRequiredViewAsType(source, R.id.rv_formDetails, "field 'mFormDetailsRV'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_formDetails, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        FragmentFormDetails target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mFormDetailsRV = null;
        target.mProgressBar = null;
    }
}
