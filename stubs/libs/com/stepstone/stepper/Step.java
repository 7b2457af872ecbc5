// Stand-in for material-stepper's Step (com.stepstone.stepper; the library is not served here).
package com.stepstone.stepper;

/** A page of a {@link StepperLayout}. */
public interface Step {

    /** Returns null when the user may leave this step, else the reason they may not. */
    VerificationError verifyStep();

    /** Called when this step becomes the shown one. */
    void onSelected();

    /** Called when {@link #verifyStep()} returned an error. */
    void onError(VerificationError error);
}
