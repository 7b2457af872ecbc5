/*
 * Sends a device push token for one user id to the server as a one-off background job. onStartJob
 * checks the extras and returns false at once if they are missing. Otherwise it registers on the
 * event bus and posts the token, with the id mapped to its server form and the stored security
 * token attached. TokenCallback's answer arrives as an EmptyEvent. On success the token that
 * FirebaseInstanceId currently reports is saved locally; otherwise the job is rescheduled.
 */
package com.evvofen.trueme.sync.jobs;

import android.content.Context;
import android.os.Bundle;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.data.SecurityTokenStore;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.remote.TokenCallback;
import com.evvofen.trueme.sync.remote.UserSync;
import timber.log.Timber;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JobTokenService extends JobService {

    private JobParameters jobParams;

    public static FirebaseJobDispatcher scheduleTokenJob(Context context, Long id, String token) {

        // extras
        Bundle myExtrasBundle = new Bundle();
        myExtrasBundle.putString("EXTRA JOB TOKEN VALUE", token);
        // The Long is unboxed here, so id must not be null.
        myExtrasBundle.putLong("EXTRA JOB TOKEN USER ID", id);

        // Create a new dispatcher using the Google Play driver.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Job.Builder myJob = dispatcher.newJobBuilder();
        myJob.setService(JobTokenService.class);
        myJob.setTag("JOB TOKEN TAG");
        myJob.setRecurring(false);
        myJob.setLifetime(Lifetime.FOREVER);
        myJob.setTrigger(Trigger.NOW);
        // Unlike the other jobs in this package, replaceCurrent is false here.
        myJob.setReplaceCurrent(false);
        myJob.setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL);
        myJob.setConstraints(Constraint.ON_ANY_NETWORK);
        myJob.setExtras(myExtrasBundle);

        dispatcher.schedule(myJob.build());

        return dispatcher;
    }

    @Override
    public final boolean onStartJob(final JobParameters jobParameters) {

        Timber.d("Token Job started");

        jobParams = jobParameters;

        // Missing parameters or extras end the job before registering, so nothing is left subscribed.
        if (jobParams == null || jobParams.getExtras() == null) {
            // False tells the dispatcher there is no work left and nothing to retry.
            return false;
        }

        Bundle b = jobParams.getExtras();
        final String token = b.getString("EXTRA JOB TOKEN VALUE");
        // getLong returns a primitive, 0 when the key is absent, so a missing id reads as 0, not
        // null.
        final Long id = b.getLong("EXTRA JOB TOKEN USER ID");

        if (token == null || id == null) {
            return false;
        }

        // register event bus
        EventBusBridge.register(this);

        // register/update token for server
        UserSync userSync = new UserSync(getApplicationContext());
        // The local id is converted to the server's form before it is posted.
        Long mappedId = IdMapper.IdCodec.toServer(id);
        userSync.userApi.postToken("user", "token", mappedId, token, SecurityTokenStore.getSecurityToken(userSync.context))
                .enqueue(new TokenCallback(userSync));

        // True keeps the job open until the EmptyEvent arrives.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters jobParameters) {

        // unregister event bus
        EventBusBridge.unregister(this);

        // return true, for restart the job
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.EmptyEvent result) {

        Timber.d("Token Job Result = " + String.valueOf(result.getRequestCode()));

        // unregister event bus
        EventBusBridge.unregister(this);

        // Request code 1 counts as success; any other code reschedules the job.
        if (result.getRequestCode() == 1) {

            // The token saved is the one FirebaseInstanceId reports now, not the token value
            // carried in the extras.
            String token = FirebaseInstanceId.getInstance().getToken();

            AppPreferences.saveToken(this, token);

            jobFinished(jobParams, false);

        } else {
            // True reschedules with exponential backoff.
            jobFinished(jobParams, true);
        }
    }
}
