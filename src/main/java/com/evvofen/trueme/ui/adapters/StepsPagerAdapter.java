package com.evvofen.trueme.ui.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns step fragments in the order addFragment was called. The count follows the list size.
 */
public final class StepsPagerAdapter extends AbstractFragmentStepAdapter {

    /** List of fragments of the steps contained within the Adapter. **/
    private final List<Fragment> fragments;

    public StepsPagerAdapter(FragmentManager fm, Context context) {
        super(fm, context);
        fragments = new ArrayList<>();
    }

    @Override
    public Step createStep(int position) {
        // Every added fragment must also be a Step, or this cast throws ClassCastException.
        return (Step) fragments.get(position);
    }

    public final void addFragment(Fragment step) {
        fragments.add(step);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }
}
