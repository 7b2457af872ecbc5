package com.evvofen.trueme.ui.adapters;

import android.content.Context;
import android.support.v4.b.m;
import android.support.v4.b.r;

import com.stepstone.stepper.a.a_2;
import com.stepstone.stepper.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns step fragments in the order addFragment was called. The count follows the list size.
 */
public final class StepsPagerAdapter extends a_2 {

    /** List of fragments of the steps contained within the Adapter. **/
    private final List<m> fragments;

    public StepsPagerAdapter(r fm, Context context) {
        super(fm, context);
        fragments = new ArrayList<>();
    }

    @Override
    public c_2 a(int position) {
        // Every added fragment must also be a c_2, or this cast throws ClassCastException.
        return (c_2) fragments.get(position);
    }

    public final void addFragment(m step) {
        fragments.add(step);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }
}
