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
import com.google.firebase.iid.FirebaseInstanceId;
import com.evvofen.trueme.mappers.IdMapper;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.data.SecurityTokenStore;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.remote.TokenCallback;
import com.evvofen.trueme.sync.remote.UserSync;
import f.a.a_2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JobTokenService extends JobService {

    private JobParameters jobParams;

    /**
     * Schedules a push-token upload for one user; both extras keys must match those read when the
     * job starts.
     */
    public static FirebaseJobDispatcher scheduleTokenJob(Context context, Long id, String token) {

        // extras
        Bundle myExtrasBundle = new Bundle();
        myExtrasBundle.putString("EXTRA JOB TOKEN VALUE", token);
        myExtrasBundle.putLong("EXTRA JOB TOKEN USER ID", id);

        // Create a new dispatcher using the Google Play driver.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Job.Builder myJob = dispatcher.newJobBuilder();
        myJob.a = JobTokenService.class;
        myJob.c = "JOB TOKEN TAG";
        myJob.i = false;
        myJob.e = 2;
        myJob.d = Trigger.a;
        // Unlike the other jobs in this package, h is set to false here.
        myJob.h = false;
        myJob.g = RetryStrategy.a;
        myJob.f = new int[]{2};
        myJob.b = myExtrasBundle;

        dispatcher.a(myJob.build());

        return dispatcher;
    }

    @Override
    public final boolean a(final JobParameters jobParameters) {

        a_2.a("Token Job started");

        jobParams = jobParameters;

        // Missing parameters or extras return before registering, so nothing is left subscribed.
        if (jobParams == null || jobParams.getExtras() == null) {
            return true;
        }

        Bundle b = jobParams.getExtras();
        final String token = b.getString("EXTRA JOB TOKEN VALUE");
        // getLong returns a primitive, 0 when absent, so the boxed id is never null. Only a
        // missing token stops the job at the next check.
        final Long id = b.getLong("EXTRA JOB TOKEN USER ID");

        if (token == null || id == null) {
            return true;
        }

        // register event bus
        EventBusBridge.register(this);

        // register/update token for server
        UserSync userSync = new UserSync(getApplicationContext());
        Long mappedId = IdMapper.USER_IDS.map(id);
        userSync.userApi.postToken("user", "token", mappedId, token, SecurityTokenStore.read(userSync.context))
                .a(new TokenCallback(userSync));

        return false;
    }

    @Override
    public final boolean a() {

        // unregister event bus
        EventBusBridge.unregister(this);

        // return true, for restart the job
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.EmptyEvent result) {

        a_2.a("Token Job Result = " + String.valueOf(result.getRequestCode()));

        // unregister event bus
        EventBusBridge.unregister(this);

        // Unregisters before handling, so a later event does not reach this finished job. On
        // success it saves the value read from FirebaseInstanceId, not the token passed in the
        // extras.
        if (result.getRequestCode() == 1) {

            FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
            String token = instanceId.b();

            AppPreferences.saveToken(this, token);

            a(jobParams, false);

        } else {
            a(jobParams, true);
        }
    }
}
