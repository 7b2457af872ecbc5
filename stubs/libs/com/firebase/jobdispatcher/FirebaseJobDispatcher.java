// Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher (com.firebase.jobdispatcher; the library
// is not served here). Scheduling hands the job to the driver, which starts its JobService now.
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {

    public static final int SCHEDULE_RESULT_SUCCESS = 0;

    private final GooglePlayDriver mDriver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        mDriver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public int schedule(Job job) {
        return mDriver.schedule(job);
    }
}
