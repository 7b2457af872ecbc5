// Stand-in for material-stepper's VerificationError (com.stepstone.stepper; the library is not served here).
package com.stepstone.stepper;

/** Why a step may not be left. */
public class VerificationError {

    public VerificationError(String errorMessage) {
    }
}
