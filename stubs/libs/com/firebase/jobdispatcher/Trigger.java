// Stand-in for Firebase JobDispatcher's Trigger (com.firebase.jobdispatcher; the library is not served
// here).
package com.firebase.jobdispatcher;

public final class Trigger {

    /** Run the job as soon as it is scheduled. */
    public static final JobTrigger.ImmediateTrigger NOW = new JobTrigger.ImmediateTrigger();

    private Trigger() {
    }
}
