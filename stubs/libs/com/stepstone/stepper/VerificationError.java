// Stand-in for material-stepper's VerificationError (com.stepstone.stepper; the library is not served here).
package com.stepstone.stepper;

/** Why a step may not be left. */
public class VerificationError {

    private final String mErrorMessage;

    public VerificationError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
