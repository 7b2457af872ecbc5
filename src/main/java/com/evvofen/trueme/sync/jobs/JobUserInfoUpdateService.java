/*
 * Updates the owner account's name and password on the server as a one-off background job, and
 * hands any new photo to JobPhotoService. onStartJob loads the stored owner, maps it, sets the new
 * name and password and re-registers it. It then returns, leaving the job open. The server's
 * answer arrives as an OwnerDefaultEvent, which unregisters and finishes the job, asking for a
 * retry on any code but 1.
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
import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.remote.UserSync;
import timber.log.Timber;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JobUserInfoUpdateService extends JobService {

    private JobParameters jobParams;

    public static FirebaseJobDispatcher scheduleUserInfoUpdateJob(Context context, String name, String password, String photoPath) {

        // extras
        Bundle myExtrasBundle = new Bundle();
        myExtrasBundle.putString("EXTRA JOB USER NAME", name);
        myExtrasBundle.putString("EXTRA JOB USER PASSWORD", password);
        // The photo path may be null or empty; then no photo job is scheduled.
        myExtrasBundle.putString("EXTRA JOB USER PHOTO PATH", photoPath);

        // Create a new dispatcher using the Google Play driver.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Job.Builder myJob = dispatcher.newJobBuilder();
        myJob.setService(JobUserInfoUpdateService.class);
        myJob.setTag("JOB USER INFO UPDATE TAG");
        myJob.setRecurring(false);
        myJob.setLifetime(Lifetime.FOREVER);
        myJob.setTrigger(Trigger.NOW);
        // A newer update with the same tag replaces a pending one, so only the latest name and
        // password are sent.
        myJob.setReplaceCurrent(true);
        myJob.setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL);
        myJob.setConstraints(Constraint.ON_ANY_NETWORK);
        myJob.setExtras(myExtrasBundle);

        dispatcher.schedule(myJob.build());

        return dispatcher;
    }

    @Override
    public final boolean onStartJob(final JobParameters jobParameters) {

        Timber.d("User Info Update Job started");

        // register event bus
        EventBusBridge.register(this);

        // Stored for the event handler, which calls jobFinished later.
        jobParams = jobParameters;

        Bundle b = jobParams.getExtras();
        final String name = b.getString("EXTRA JOB USER NAME");
        final String pass = b.getString("EXTRA JOB USER PASSWORD");
        final String photoPath = b.getString("EXTRA JOB USER PHOTO PATH");

        // The stored owner is mapped before the new name and password are set on it.
        UserOwnerItem user = AppPreferences.getUserOwner(getApplicationContext());
        user = IdMapper.mapUser(user);

        user.setName(name);
        user.setPassword(pass);
        UserSync userSync = new UserSync(getApplicationContext());
        userSync.registerUserWithLaterSignUp(user);

        // start photo job to upload photo
        if (photoPath != null && !photoPath.isEmpty()) {
            // The photo upload runs as its own job under its own tag, so this job finishes without
            // waiting for it.
            JobPhotoService.schedulePhotoJob(getApplicationContext(), photoPath);
        }

        // True keeps the job open until the OwnerDefaultEvent arrives.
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
    public void onMessageEvent(EventBusBridge.OwnerDefaultEvent result) {

        Timber.d("Retrofit User Update Service Result = " + String.valueOf(result.getRequestCode()));

        // unregister event bus
        EventBusBridge.unregister(this);

        // Unlike the photo job, the returned owner is not saved here; code 1 ends the job, and any
        // other code reschedules it, which sends the same name and password again.
        if (result.getRequestCode() == 1) {
            jobFinished(jobParams, false);
        } else {
            jobFinished(jobParams, true);
        }
    }
}
