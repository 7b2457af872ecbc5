// Stand-in for Firebase JobDispatcher's Constraint (com.firebase.jobdispatcher; the library is not served
// here).
package com.firebase.jobdispatcher;

public final class Constraint {

    /** The job needs a network connection. */
    public static final int ON_ANY_NETWORK = 2;

    private Constraint() {
    }
}
