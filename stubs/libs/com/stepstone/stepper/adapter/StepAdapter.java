// Stand-in for material-stepper's StepAdapter (com.stepstone.stepper; the library is not served here).
package com.stepstone.stepper.adapter;

import android.support.v4.view.PagerAdapter;

import com.stepstone.stepper.Step;

/** The steps a {@link com.stepstone.stepper.StepperLayout} shows. */
public interface StepAdapter {

    Step createStep(int position);

    /** The step already created for this position, or null. */
    Step findStep(int position);

    int getCount();

    PagerAdapter getPagerAdapter();
}
