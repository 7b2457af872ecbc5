// Stand-in for Firebase JobDispatcher's GooglePlayDriver (com.firebase.jobdispatcher; the library is not
// served here). Runs a job on this device at once: starts the job's JobService with an Intent
// (action JobService.ACTION_EXECUTE) holding the job's extras and its tag under EXTRA_TAG.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public final class GooglePlayDriver {

    /** Intent extra: the job's tag. */
    public static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";
    /** Intent extra: seconds to wait before the job runs again if it asks to be rescheduled. */
    static final String EXTRA_BACKOFF = "com.firebase.jobdispatcher.BACKOFF";

    private final Context mContext;

    public GooglePlayDriver(Context context) {
        mContext = context;
    }

    public int schedule(Job job) {
        Intent intent = new Intent(JobService.ACTION_EXECUTE).setClassName(mContext, job.getService());
        if (job.getExtras() != null) {
            intent.putExtras(job.getExtras());
        }
        intent.putExtra(EXTRA_TAG, job.getTag());
        intent.putExtra(EXTRA_BACKOFF, job.getRetryStrategy().getInitialBackoff());
        mContext.startService(intent);
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }
}
