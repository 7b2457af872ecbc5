// Stand-in for Firebase JobDispatcher's JobService (com.firebase.jobdispatcher; the library is not served
// here). Each start command from GooglePlayDriver runs one job: onStartJob gets the intent's extras and
// tag, on the main thread. The job ends when onStartJob returns false or when jobFinished is called; the
// service stops once its last job has ended. A job finished with needsReschedule runs again after the
// retry backoff.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class JobService extends Service {

    public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    /** Running jobs and the intents that started them. */
    private final Map<JobParameters, Intent> mIntents = new HashMap<>();
    private int mLastStartId;

    /** Returns whether work goes on after returning (then jobFinished must be called). */
    public abstract boolean onStartJob(JobParameters job);

    /** Returns whether the job should be retried; the stand-in never stops a running job. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        Bundle extras = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        String tag = extras.getString(GooglePlayDriver.EXTRA_TAG);
        extras.remove(GooglePlayDriver.EXTRA_TAG);
        extras.remove(GooglePlayDriver.EXTRA_BACKOFF);
        Job job = new Job.Builder().setService(getClass()).setTag(tag).setExtras(extras).build();
        mIntents.put(job, intent);
        mLastStartId = startId;
        if (!onStartJob(job)) {
            jobFinished(job, false);
        }
        return START_NOT_STICKY;
    }

    /** Ends a job started by this service; with needsReschedule it runs again after the backoff. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        Intent intent = mIntents.remove(job);
        if (intent == null) {
            return;
        }
        if (needsReschedule) {
            int backoff = intent.getIntExtra(GooglePlayDriver.EXTRA_BACKOFF,
                    RetryStrategy.DEFAULT_EXPONENTIAL.getInitialBackoff());
            final Intent again = new Intent(intent).putExtra(GooglePlayDriver.EXTRA_BACKOFF,
                    Math.min(backoff * 2, RetryStrategy.DEFAULT_EXPONENTIAL.getMaximumBackoff()));
            final Context app = getApplicationContext();
            new Handler(Looper.getMainLooper()).postDelayed(() -> app.startService(again), backoff * 1000L);
        }
        if (mIntents.isEmpty()) {
            stopSelf(mLastStartId);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
