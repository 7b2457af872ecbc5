package com.evvofen.trueme.ui.fragments;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.evvofen.trueme.free.R;

/**
 * Utility class for FragmentComments
 *
 */
public class FragmentComments_ViewBinding implements Unbinder {
    private FragmentComments target;

    /**
     * Fills each bound view field of target from source by resource id. The quoted text names the
     * field being bound. No other field of target is touched.
     */
    public FragmentComments_ViewBinding(FragmentComments target, View source) {
        this.target = target;

        target.mCommentsNSV = b_2.a(source, R.id.nestedScrollview_comments, "field 'mCommentsNSV'", NestedScrollView.class);
        target.mCommentsCountTV = b_2.a(source, R.id.tv_comments_count, "field 'mCommentsCountTV'", TextView.class);
        target.mCommentsRV = b_2.a(source, R.id.rv_comments, "field 'mCommentsRV'", RecyclerView.class);
        target.mProgressBar = b_2.a(source, R.id.progressBar_comments, "field 'mProgressBar'", ProgressBar.class);
        target.mEmptyItemsTV = b_2.a(source, R.id.tv_empty_items, "field 'mEmptyItemsTV'", TextView.class);
    }
}
