/*
 * Binds FragmentComments' five view fields to views of its inflated layout and releases them
 * again. The constructor looks up each id with Butter Knife's findRequiredViewAsType and writes
 * the result straight into the target's package-visible fields. That lookup fails, citing the
 * quoted field name, when a view is missing or has the wrong type.
 */
package com.evvofen.trueme.ui.fragments;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvofen.trueme.free.R;

/**
 * Utility class for FragmentComments
 *
 */
public class FragmentComments_ViewBinding implements Unbinder {
    private FragmentComments target;

    public FragmentComments_ViewBinding(FragmentComments target, View source) {
        this.target = target;

        target.mCommentsNSV = Utils.findRequiredViewAsType(source, R.id.nestedScrollview_comments, "field 'mCommentsNSV'", NestedScrollView.class);
        target.mCommentsCountTV = Utils.findRequiredViewAsType(source, R.id.tv_comments_count, "field 'mCommentsCountTV'", TextView.class);
        target.mCommentsRV = Utils.findRequiredViewAsType(source, R.id.rv_comments, "field 'mCommentsRV'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_comments, "field 'mProgressBar'", ProgressBar.class);
        target.mEmptyItemsTV = Utils.findRequiredViewAsType(source, R.id.tv_empty_items, "field 'mEmptyItemsTV'", TextView.class);
    }

    @Override
    public void unbind() {
        FragmentComments target = this.target;
        // unbind clears target before nulling the fields, so a second call finds null here and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCommentsNSV = null;
        target.mCommentsCountTV = null;
        target.mCommentsRV = null;
        target.mProgressBar = null;
        target.mEmptyItemsTV = null;
    }
}
