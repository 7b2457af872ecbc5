/*
 * Robolectric tests of the sync jobs that send the push token, upload a profile photo and update
 * the account's name and password. Each job is scheduled through its service's static method and
 * run with runStartedServices. Results are read from awaited events, where request code 1 means
 * success and 0 means failure, from AppPreferences, and from a fresh login that shows what the
 * server now holds. The failure test switches to an unreachable server and advances the main
 * looper to see the jobs started again.
 */
package com.evvofen.trueme.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.model.objects.FormItem;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.EventBusBridge.EmptyEvent;
import com.evvofen.trueme.sync.EventBusBridge.FormQuestionSummaryEvent;
import com.evvofen.trueme.sync.EventBusBridge.OwnerDefaultEvent;
import com.evvofen.trueme.sync.EventBusBridge.OwnerUpdateEvent;
import com.evvofen.trueme.sync.EventBusBridge.UserIdEvent;
import com.evvofen.trueme.sync.jobs.JobPhotoService;
import com.evvofen.trueme.sync.jobs.JobTokenService;
import com.evvofen.trueme.sync.jobs.JobUserInfoUpdateService;
import com.evvofen.trueme.sync.remote.CommentPermissionSync;
import com.evvofen.trueme.sync.remote.FormSync;
import com.evvofen.trueme.sync.remote.LoginCallback;
import com.evvofen.trueme.sync.remote.UserSync;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SyncJobsTest extends SyncTestBase {

    /**
     * Enqueues an asynchronous login handled by LoginCallback and returns the owner carried by
     * OwnerUpdateEvent, that is, the server's current view of the account.
     */
    private UserOwnerItem login(String access, String password) throws Exception {
        UserSync userSync = new UserSync(app);
        userSync.userApi.getLogin("user", "login", access, password).enqueue(new LoginCallback(userSync, access, password));
        return await(OwnerUpdateEvent.class).owner;
    }

    @Test
    public void pushTokenIsSentForTheSignedInUserAndSavedAsSent() throws Exception {
        UserOwnerItem owner = signedUpOwner("ann@example.org", "pw");
        // The token the job must send, taken from FirebaseInstanceId.
        String token = FirebaseInstanceId.getInstance().getToken();
        JobTokenService.scheduleTokenJob(app, owner.getUserId(), token);
        runStartedServices();
        assertEquals(1, await(EmptyEvent.class).getRequestCode());
        // The token is saved only after the server accepts it, which the failure test relies on.
        assertEquals(token, AppPreferences.getToken(app));
    }

    @Test
    public void photoJobUploadsThePhotoAndReRegistersTheUserWithIt() throws Exception {
        signedUpOwner("ann@example.org", "pw");
        File photo = photoFile();
        JobPhotoService.schedulePhotoJob(app, photo.getPath());
        runStartedServices();
        // The photo id the server assigned is later compared with both the locally stored owner
        // and the owner a fresh login returns.
        Long photoId = await(UserIdEvent.class).photoId;
        assertEquals(1, await(OwnerDefaultEvent.class).getRequestCode());
        assertEquals(photoId, AppPreferences.getUserOwner(app).getPhotoId());
        assertEquals(photoId, login("ann@example.org", "pw").getPhotoId());
    }

    @Test
    public void accountUpdateJobSendsTheNewNameAndPassword() throws Exception {
        UserOwnerItem owner = signedUpOwner("ann@example.org", "old");
        // The photo path is null, so a single OwnerDefaultEvent is awaited here, unlike the photo
        // test below.
        JobUserInfoUpdateService.scheduleUserInfoUpdateJob(app, "Anna", "new", null);
        runStartedServices();
        assertEquals(1, await(OwnerDefaultEvent.class).getRequestCode());
        // A login that succeeds with "new" proves the password changed; the same user id proves it
        // is the same account.
        UserOwnerItem signedIn = login("ann@example.org", "new");
        assertEquals(owner.getUserId(), signedIn.getUserId());
        assertEquals("Anna", signedIn.getName());
    }

    /** A name and a photo changed together: the account job's answer doesn't end the photo job early. */
    @Test
    public void accountUpdateWithAPhotoKeepsTheNewPhotoId() throws Exception {
        signedUpOwner("ann@example.org", "pw");
        File photo = photoFile();
        JobUserInfoUpdateService.scheduleUserInfoUpdateJob(app, "Anna", "pw", photo.getPath());
        runStartedServices();
        // A second run covers services started during the first one.
        runStartedServices();
        Long photoId = await(UserIdEvent.class).photoId;
        // Two OwnerDefaultEvents are awaited, one per update, and the photo id must survive
        // whichever arrives last.
        await(OwnerDefaultEvent.class);
        await(OwnerDefaultEvent.class);
        assertEquals(photoId, AppPreferences.getUserOwner(app).getPhotoId());
        assertEquals(photoId, login("ann@example.org", "pw").getPhotoId());
    }

    /** Server unreachable: failure events (code 0), nothing saved as sent, the jobs run again after the backoff. */
    @Test
    public void failedUploadsAreReportedAndRetried() throws Exception {
        UserOwnerItem owner = signedUpOwner("ann@example.org", "pw");
        // The server is switched only after sign-up, so the account exists and only the jobs'
        // requests fail.
        useServer(deadServer());
        JobTokenService.scheduleTokenJob(app, owner.getUserId(), "push-token");
        JobUserInfoUpdateService.scheduleUserInfoUpdateJob(app, "Anna", "new", null);
        runStartedServices();
        assertEquals(0, await(EmptyEvent.class).getRequestCode());
        OwnerDefaultEvent update = await(OwnerDefaultEvent.class);
        assertEquals(0, update.getRequestCode());
        // A failed update reports no owner.
        assertNull(update.owner);
        assertNull(AppPreferences.getToken(app));

        // Advancing 30 seconds of main-looper time passes the backoff that the failed jobs set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Set<String> again = new HashSet<>();
        // Drains the queue of started services into a set, so the check below demands exactly
        // these two job classes, each at least once.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) again.add(i.getComponent().getClassName());
        assertEquals(new HashSet<>(Arrays.asList(JobTokenService.class.getName(), JobUserInfoUpdateService.class.getName())), again);
    }

    /** The token a sign-in brings is the one later requests carry (a form summary needs its owner's token). */
    @Test
    public void requestsAfterSigningInCarryTheNewToken() throws Exception {
        signedUpOwner("ann@example.org", "pw");
        UserSync userSync = new UserSync(app);
        // Bob is created and his form posted directly through the API with his token, while Ann
        // stays the signed-in owner in preferences.
        UserOwnerItem bob = userSync.userApi.postWithSignUp("user", "bob@example.org", "pw2", "Bob", null).execute().body();
        FormItem form = new CommentPermissionSync(app).formApi
                .post("form", bob.getUserId(), "Bob's", 1, bob.getSecurityToken()).execute().body();

        // This login replaces the stored owner and token with Bob's before the summary request is
        // made.
        login("bob@example.org", "pw2");
        new FormSync(app).syncFormQuestionSummaries(form.getFormId());
        // Non-null summaries show that the request carried Bob's token, which his form's summary
        // needs.
        assertNotNull(await(FormQuestionSummaryEvent.class).summaries);
    }

    private File photoFile() throws IOException {
        // Writes an 8x8 PNG into the cache directory as a small real image file for the upload;
        // PNG ignores the quality value of 100.
        File photo = new File(app.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }
}
