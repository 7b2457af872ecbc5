package com.evvofen.trueme.sync.jobs;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import c.ab;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.evvofen.trueme.mappers.IdMapper;
import com.evvofen.trueme.utils.FileUtils;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.model.apis.PhotoAPI;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.remote.PhotoUploadCallback;
import com.evvofen.trueme.sync.remote.PhotoUploader;
import com.evvofen.trueme.sync.remote.UserSync;
import com.evvofen.trueme.ui.helpers.RetrofitConverters;
import f.a.a_2;

import e.m;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JobPhotoService extends JobService {

    private JobParameters jobParams;
    private AsyncTask<Void, Void, Bitmap> uploadTask;

    /**
     * Schedules the photo upload for one file path; the extras key must match the one read when
     * the job starts.
     */
    public static FirebaseJobDispatcher schedulePhotoJob(Context context, String photoPath) {

        // extras
        Bundle myExtrasBundle = new Bundle();
        myExtrasBundle.putString("EXTRA JOB PHOTO PATH", photoPath);

        // Create a new dispatcher using the Google Play driver.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Job.Builder myJob = dispatcher.newJobBuilder();
        myJob.a = JobPhotoService.class;
        myJob.c = "JOB PHOTO TAG";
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

    /**
     * Decodes the photo off the main thread, then uploads it. The job finishes from the event
     * handlers below, or immediately if decoding yields no bitmap.
     */
    @Override
    public final boolean a(final JobParameters jobParameters) {

        a_2.a("Photo Job started");

        EventBusBridge.register(this);
        jobParams = jobParameters;

        Bundle b = jobParams.getExtras();
        final String photoPath = b.getString("EXTRA JOB PHOTO PATH");

        uploadTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                return loadBitmap(photoPath);
            }

            @Override
            protected void onPostExecute(Bitmap bmp) {

                // A missing or unreadable file finishes with false rather than true.
                if (bmp == null) {
                    a(jobParams, false);
                    return;
                }

                PhotoUploader photoUploader = new PhotoUploader(getApplicationContext());

                // send
                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument 0 is ignored and the bytes are full
                    // quality.
                    bmp.compress(Bitmap.CompressFormat.PNG, 0, stream);
                    byte[] byteArray = stream.toByteArray();

                    // create http client for photo sending
                    PhotoAPI client = new m.a_2()
                            .a("https://uploads.example")
                            .a(RetrofitConverters.create())
                            .a().a(PhotoAPI.class);

                    client.postPhoto("photo", ab.a(c.v.a("application/octet-stream"), byteArray)).a(new PhotoUploadCallback(photoUploader));

                } catch (Exception e) {
                    a_2.b(e.getMessage());
                }
            }
        }.execute();
        return true;
    }

    @Override
    public final boolean a() {
        // Cancelling with interruption stops a decode still in progress; the upload itself is not
        // tracked here.
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }
        // return true, for restart the job
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.UserIdEvent result) {

        a_2.a("Photo Job Result = " + String.valueOf(result.getRequestCode()));

        // Success stores the returned id as the user's photo id and re-registers the user. The
        // subscriber stays registered so the following OwnerDefaultEvent completes the job.
        if (result.getRequestCode() == 1) {

            UserOwnerItem user = AppPreferences.getUserOwner(this);
            user.setPhotoId(result.userId);

            user = IdMapper.mapUser(user);
            UserSync userSync = new UserSync(getApplicationContext());
            userSync.registerUserWithLaterSignUp(user);

        } else {
            EventBusBridge.unregister(this);

            a(jobParams, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.OwnerDefaultEvent result) {

        a_2.a("User Update Info service Result = " + String.valueOf(result.getRequestCode()));

        // Final step of the photo flow: both outcomes finish the job, and the subscriber is
        // removed in either case.
        if (result.getRequestCode() == 1) {

            AppPreferences.PreferenceStore.putObject(this, "USER DATA", result.owner);
            a(jobParams, false);

        } else {
            a(jobParams, true);
        }

        // unregister event bus
        EventBusBridge.unregister(this);
    }

    /**
     * Returns null when the path resolves to no file or decoding throws. The caller treats null as
     * the end of the job.
     */
    private Bitmap loadBitmap(String photoPath) {

        File photoFile = FileUtils.getFile(photoPath);
        if (photoFile != null) {
            Bitmap bitmap;
            try {
                a.a.a.a_2 options = ((a.a.a.a_2) null)
                        .a(getApplicationContext());
                bitmap = ((a.a.a.b_2) null)
                        .a(options.a, Uri.fromFile(photoFile),
                                options.b, options.c,
                                options.d);
                return bitmap;
            } catch (Exception e) {
                a_2.b(e.getMessage());
            }
        }
        return null;
    }
}
