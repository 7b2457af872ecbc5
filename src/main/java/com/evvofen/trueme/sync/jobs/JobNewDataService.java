/*
 * Schedules a one-off job that, for one form id, fetches the form's question summaries and its new
 * participants, and posts a notification once both have been saved. onStartJob starts both syncs
 * and returns at once. Each sync's answer comes back on the event bus to one of the two
 * onMessageEvent handlers. The two handlers share formId, jobParams and the two done flags, and
 * the second success ends the job. A failure code from either side unregisters at once and asks
 * the dispatcher to run the job again later.
 */
package com.evvofen.trueme.sync.jobs;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.data.ContentMappers;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.remote.FormSummarySync;
import com.evvofen.trueme.sync.remote.FormSync;
import com.evvofen.trueme.sync.services.IntentServiceDBFormQuestionsSummary;
import com.evvofen.trueme.sync.services.IntentServiceDbParticipant;
import com.evvofen.trueme.ui.activities.ActivityMain;
import timber.log.Timber;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JobNewDataService extends JobService {

    /**
     * Stays -1 until onStartJob reads it from the extras; both database inserts and the
     * notification's intent use it.
     */
    private long formId = -1;
    /**
     * Each handler checks the other side's flag before setting its own, so only the handler whose
     * result arrives second finishes the job.
     */
    private boolean formQuestionsDone = false;
    private boolean participantDone = false;

    /**
     * Kept because jobFinished is called later from the event handlers, not from onStartJob.
     */
    private JobParameters jobParams;

    public static FirebaseJobDispatcher scheduleNewDataJob(Context context, long formId) {

        // extras
        Bundle myExtrasBundle = new Bundle();
        // This key must match the one read back in onStartJob.
        myExtrasBundle.putLong("EXTRA FORM ID", formId);

        // Create a new dispatcher using the Google Play driver.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Job.Builder myJob = dispatcher.newJobBuilder();
        myJob.setService(JobNewDataService.class);
        myJob.setTag("JOB NEW DATA");
        // A one-off job that runs as soon as any network is available and survives reboots; a new
        // schedule with the same tag replaces a pending one, and jobFinished(..., true) or
        // onStopJob returning true reschedules with exponential backoff.
        myJob.setRecurring(false);
        myJob.setLifetime(Lifetime.FOREVER);
        myJob.setTrigger(Trigger.NOW);
        myJob.setReplaceCurrent(true);
        myJob.setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL);
        myJob.setConstraints(Constraint.ON_ANY_NETWORK);
        myJob.setExtras(myExtrasBundle);

        dispatcher.schedule(myJob.build());

        return dispatcher;
    }

    @Override
    public final boolean onStartJob(final JobParameters jobParameters) {

        Timber.d("New Data Job started");

        // Registered before either sync starts, so a result posted quickly still reaches this
        // instance.
        EventBusBridge.register(this);
        jobParams = jobParameters;

        Bundle b = jobParams.getExtras();
        // Bundle.getLong returns 0 when the key is absent.
        formId = b.getLong("EXTRA FORM ID");

        FormSync formSync = new FormSync(getApplicationContext());
        formSync.syncFormQuestionSummaries(formId);

        // find first participant
        long participantId = ContentMappers.queryFirstParticipantId(this, formId);

        FormSummarySync formSummarySync = new FormSummarySync(getApplicationContext());
        formSummarySync.syncNewParticipants(formId, participantId);

        // True keeps the job open until a handler calls jobFinished.
        return true;
    }

    /**
     * Both handlers run on the main thread, so the flags are never read and written at the same
     * time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.FormQuestionSummaryEvent result) {

        Timber.d("Form Questions Summary service Result = " + String.valueOf(result.getRequestCode()));

        // Request code 1 counts as success; any other code fails the whole job, even if the other
        // side already succeeded.
        if (result.getRequestCode() == 1) {

            // save to database
            IntentServiceDBFormQuestionsSummary.insertSummaries(getApplicationContext(), formId, result.summaries);

            // Only when the participant side has already finished; otherwise this result is saved
            // and the job waits.
            if(participantDone) {

                EventBusBridge.unregister(this);

                // show notification
                if (AppPreferences.isNotificationsEnabled(this)) {
                    showNotification();
                }

                // False: both parts succeeded, so no retry is wanted.
                jobFinished(jobParams, false);
            }

            formQuestionsDone = true;
        } else {
            EventBusBridge.unregister(this);

            // True reschedules the job, and the retry runs both syncs again; unregistering first
            // stops the other side's late answer from calling jobFinished a second time.
            jobFinished(jobParams, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.ParticipantListEvent result) {

        Timber.d("Participant Job Result = " + String.valueOf(result.getRequestCode()));

        if (result.getRequestCode() == 1) {

            // save to database
            IntentServiceDbParticipant.insertParticipants(getApplicationContext(), formId, result.participants);

            // Mirror of the question-summary handler: finish only if that side is already done.
            if (formQuestionsDone) {

                EventBusBridge.unregister(this);

                // show notification
                if (AppPreferences.isNotificationsEnabled(this)) {
                    showNotification();
                }

                jobFinished(jobParams, false);
            }
            participantDone = true;
        } else {
            EventBusBridge.unregister(this);

            jobFinished(jobParams, true);
        }
    }

    @Override
    public final boolean onStopJob(JobParameters jobParameters) {
        // Unregistered so a stopped instance gets no further events; returning true asks for the
        // job to be run again.
        EventBusBridge.unregister(this);
        // return true, for restart the job
        return true;
    }

    // custom notification
    private void showNotification() {

        // Opens the main activity on the same form; CLEAR_TOP reuses an existing instance in the
        // back stack instead of stacking a new one.
        Intent notificationIntent = new Intent(this, ActivityMain.class);
        notificationIntent.putExtra("EXTRA FORM ID", formId);
        notificationIntent.setAction(Intent.ACTION_VIEW);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, a later notification overwrites the extras
        // of an earlier pending intent, so only the latest form id is opened.
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Drawable dr = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_launcher);
        // The launcher mipmap is turned into a Bitmap for the large icon.
        Bitmap icon = ((BitmapDrawable) dr).getBitmap();

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification_small);
        notificationBuilder.setLargeIcon(icon);
        notificationBuilder = notificationBuilder
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.new_review_received))
                .setAutoCancel(true)
                .setSound(soundUri);
        notificationBuilder.setContentIntent(intent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 0, so a new notification replaces the previous one instead of adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
