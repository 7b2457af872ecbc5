// Stand-in for material-stepper's AbstractFragmentStepAdapter (com.stepstone.stepper; the library is not
// served here): steps are support Fragments that implement Step, paged by the StepperLayout.
package com.stepstone.stepper.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.stepstone.stepper.Step;

public abstract class AbstractFragmentStepAdapter extends FragmentPagerAdapter implements StepAdapter {

    protected final Context context;

    /** The step fragments the pager has created (or found again after a restart), by position. */
    private final SparseArray<Step> mSteps = new SparseArray<>();

    public AbstractFragmentStepAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public final Fragment getItem(int position) {
        return (Fragment) createStep(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        mSteps.put(position, (Step) fragment);
        return fragment;
    }

    @Override
    public Step findStep(int position) {
        return mSteps.get(position);
    }

    @Override
    public final PagerAdapter getPagerAdapter() {
        return this;
    }
}
