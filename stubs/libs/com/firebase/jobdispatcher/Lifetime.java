// Stand-in for Firebase JobDispatcher's Lifetime (com.firebase.jobdispatcher; the library is not served
// here).
package com.firebase.jobdispatcher;

public final class Lifetime {

    /** The job survives a reboot. */
    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
