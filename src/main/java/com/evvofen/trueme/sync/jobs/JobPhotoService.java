/*
 * Uploads a profile photo from a file path as a one-off background job and then saves the new
 * photo id on the owner account. onStartJob decodes the file on a background thread into a
 * scaled-down bitmap. onPostExecute then encodes it as PNG and posts the bytes through Retrofit.
 * The upload's answer arrives as a UserIdEvent. On success that handler stores the photo id and
 * re-registers the user, and the OwnerDefaultEvent answer then saves the returned owner and ends
 * the job. The reRegistering flag links those two handlers.
 */
package com.evvofen.trueme.sync.jobs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import okhttp3.MediaType;
import okhttp3.RequestBody;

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
import com.evvofen.trueme.utils.FileUtils;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.model.apis.PhotoAPI;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.EventBusBridge;
import com.evvofen.trueme.sync.remote.PhotoUploader;
import com.evvofen.trueme.sync.remote.UserSync;
import com.evvofen.trueme.ui.helpers.GsonConverterFactory;
import timber.log.Timber;

import retrofit2.Retrofit;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JobPhotoService extends JobService {

    private JobParameters jobParams;
    /**
     * Kept so onStopJob can cancel a decode that is still running.
     */
    private AsyncTask<Void, Void, Bitmap> uploadTask;

    public static FirebaseJobDispatcher schedulePhotoJob(Context context, String photoPath) {

        // extras
        Bundle myExtrasBundle = new Bundle();
        // Only the path travels in the extras; the file is read when the job runs.
        myExtrasBundle.putString("EXTRA JOB PHOTO PATH", photoPath);

        // Create a new dispatcher using the Google Play driver.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Job.Builder myJob = dispatcher.newJobBuilder();
        myJob.setService(JobPhotoService.class);
        myJob.setTag("JOB PHOTO TAG");
        myJob.setRecurring(false);
        myJob.setLifetime(Lifetime.FOREVER);
        myJob.setTrigger(Trigger.NOW);
        // Scheduling a new photo while one is still pending replaces the pending one, so only the
        // latest path is uploaded.
        myJob.setReplaceCurrent(true);
        myJob.setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL);
        myJob.setConstraints(Constraint.ON_ANY_NETWORK);
        myJob.setExtras(myExtrasBundle);

        dispatcher.schedule(myJob.build());

        return dispatcher;
    }

    @Override
    public final boolean onStartJob(final JobParameters jobParameters) {

        Timber.d("Photo Job started");

        // Registered before the upload starts, so its UserIdEvent answer is not missed.
        EventBusBridge.register(this);
        jobParams = jobParameters;

        Bundle b = jobParams.getExtras();
        final String photoPath = b.getString("EXTRA JOB PHOTO PATH");

        uploadTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                // Decoding runs off the main thread; onPostExecute then runs on the main thread.
                return loadBitmap(photoPath);
            }

            @Override
            protected void onPostExecute(Bitmap bmp) {

                // A missing file or failed decode gives null; the job ends without a retry, since
                // the same file would be read again.
                if (bmp == null) {
                    EventBusBridge.unregister(JobPhotoService.this);
                    jobFinished(jobParams, false);
                    return;
                }

                PhotoUploader photoUploader = new PhotoUploader(getApplicationContext());

                // send
                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument 0 is ignored.
                    bmp.compress(Bitmap.CompressFormat.PNG, 0, stream);
                    byte[] byteArray = stream.toByteArray();

                    // create http client for photo sending
                    PhotoAPI client = new Retrofit.Builder()
                            .baseUrl(AppPreferences.getServerUrl(getApplicationContext(), "https://uploads.example"))
                            .addConverterFactory(GsonConverterFactory.create())
                            .build().create(PhotoAPI.class);

                    // The job stays open after enqueue; it ends in the event handlers below.
                    client.postPhoto("photo", RequestBody.create(MediaType.parse("application/octet-stream"), byteArray)).enqueue(new PhotoUploader.PhotoUploadCallback(photoUploader));

                } catch (Exception e) {
                    Timber.e(e.getMessage());
                }
            }
        }.execute();
        // True keeps the job open while the decode and upload run.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters jobParameters) {
        if (uploadTask != null) {
            // Passing true also interrupts a decode in progress.
            uploadTask.cancel(true);
        }
        EventBusBridge.unregister(this);
        // return true, for restart the job
        return true;
    }

    /**
     * Set only after this job's own re-registration request is sent, so the OwnerDefaultEvent
     * handler ignores answers that arrive earlier.
     */
    private boolean reRegistering;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.UserIdEvent result) {

        Timber.d("Photo Job Result = " + String.valueOf(result.getRequestCode()));

        // On success the photo id goes onto the stored owner, which is mapped and sent to the
        // server again; the job finishes only when that answer comes back.
        if (result.getRequestCode() == 1) {

            UserOwnerItem user = AppPreferences.getUserOwner(this);
            user.setPhotoId(result.photoId);

            user = IdMapper.mapUser(user);
            reRegistering = true;
            UserSync userSync = new UserSync(getApplicationContext());
            userSync.registerUserWithLaterSignUp(user);

        } else {
            EventBusBridge.unregister(this);

            // Upload failed: unregister and reschedule, so the photo is decoded and sent again.
            jobFinished(jobParams, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBridge.OwnerDefaultEvent result) {

        Timber.d("User Update Info service Result = " + String.valueOf(result.getRequestCode()));
        // Only the answer to this job's own re-registration: an account update job running beside
        // it gets an answer of its own, before this upload is done.
        if (!reRegistering) return;

        if (result.getRequestCode() == 1) {

            // The owner returned by the server replaces the stored copy under the "USER DATA" key.
            AppPreferences.PreferenceStore.putObject(this, "USER DATA", result.owner);
            jobFinished(jobParams, false);

        } else {
            // Re-registration failed: reschedule; the retry uploads the photo again from the
            // start.
            jobFinished(jobParams, true);
        }

        // unregister event bus
        EventBusBridge.unregister(this);
    }

    /**
     * Returns a downsampled bitmap of the file, or null when the file is not found or decoding
     * throws.
     */
    private Bitmap loadBitmap(String photoPath) {

        File photoFile = FileUtils.getFile(photoPath);
        if (photoFile != null) {
            try {
                // decoded scaled down to about 612 x 816 at most
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first pass reads only the image size and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(photoFile.getPath(), options);
                // Integer division picks the larger shrink factor, never below 1: a 3000 x 4000
                // photo gives max(4, 4) = 4 and decodes at 750 x 1000. The decoder rounds other
                // values down to a power of two, so 6 acts as 4, and a 600 x 800 photo gives
                // max(0, 0), raised to 1, full size.
                options.inSampleSize = Math.max(1, Math.max(options.outWidth / 612, options.outHeight / 816));
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeFile(photoFile.getPath(), options);
            } catch (Exception e) {
                Timber.e(e.getMessage());
            }
        }
        return null;
    }
}
