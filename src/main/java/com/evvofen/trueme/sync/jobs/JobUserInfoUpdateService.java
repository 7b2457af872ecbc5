package com.evvofen.trueme.sync.jobs;

import android.content.Context;
import android.os.Bundle;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.evvofen.trueme.mappers.IdMapper;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.remote.UserSync;
import f.a.a_2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JobUserInfoUpdateService extends JobService {

    private JobParameters jobParams;

    /**
     * Schedules a profile update; name, password and photo path travel as extras, and the keys
     * must match those read when the job starts.
     */
    public static FirebaseJobDispatcher scheduleUserInfoUpdateJob(Context context, String name, String password, String photoPath) {

        // extras
        Bundle myExtrasBundle = new Bundle();
        myExtrasBundle.putString("EXTRA JOB USER NAME", name);
        myExtrasBundle.putString("EXTRA JOB USER PASSWORD", password);
        myExtrasBundle.putString("EXTRA JOB USER PHOTO PATH", photoPath);

        // Create a new dispatcher using the Google Play driver.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Job.Builder myJob = dispatcher.newJobBuilder();
        myJob.a = JobUserInfoUpdateService.class;
        myJob.c = "JOB USER INFO UPDATE TAG";
        myJob.i = false;
        myJob.e = 2;
        myJob.d = Trigger.a;
        myJob.h = true;
        myJob.g = RetryStrategy.a;
        myJob.f = new int[]{2};
        myJob.b = myExtrasBundle;

        dispatcher.a(myJob.build());

        return dispatcher;
    }

    @Override
    public final boolean a(final JobParameters jobParameters) {

        a_2.a("User Info Update Job started");

        // register event bus
        EventBusBridge.register(this);

        jobParams = jobParameters;

        Bundle b = jobParams.getExtras();
        final String name = b.getString("EXTRA JOB USER NAME");
        final String pass = b.getString("EXTRA JOB USER PASSWORD");
        final String photoPath = b.getString("EXTRA JOB USER PHOTO PATH");

        UserOwnerItem user = AppPreferences.getUserOwner(getApplicationContext());
        // Name and password are set after mapping, so they overwrite whatever the stored owner
        // held.
        user = IdMapper.mapUser(user);

        user.setName(name);
        user.setPassword(pass);
        UserSync userSync = new UserSync(getApplicationContext());
        userSync.registerUserWithLaterSignUp(user);

        // start photo job to upload photo
        if (photoPath != null && !photoPath.isEmpty()) {
            JobPhotoService.schedulePhotoJob(getApplicationContext(), photoPath);
        }

        return false;
    }

    @Override
    public final boolean a() {

        // unregister event bus
        EventBusBridge.unregister(this);

        // return true, for restart the job
        return true;
    }

    /**
     * JobPhotoService also subscribes to OwnerDefaultEvent. While both are registered, one such
     * event reaches both jobs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.OwnerDefaultEvent result) {

        a_2.a("Retrofit User Update Service Result = " + String.valueOf(result.getRequestCode()));

        // unregister event bus
        EventBusBridge.unregister(this);

        if (result.getRequestCode() == 1) {
            a(jobParams, false);
        } else {
            a(jobParams, true);
        }
    }
}
