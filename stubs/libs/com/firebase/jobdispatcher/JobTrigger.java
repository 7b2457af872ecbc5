// Stand-in for Firebase JobDispatcher's JobTrigger (com.firebase.jobdispatcher; the library is not served
// here). Only the immediate trigger exists.
package com.firebase.jobdispatcher;

public abstract class JobTrigger {

    JobTrigger() {
    }

    public static final class ImmediateTrigger extends JobTrigger {
        ImmediateTrigger() {
        }
    }
}
