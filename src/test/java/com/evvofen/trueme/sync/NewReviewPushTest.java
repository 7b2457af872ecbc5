/*
 * Robolectric tests of the path a new-review push takes: each test builds a form with one question
 * and one review against the server, then hands a push carrying the form id to the messaging
 * service and runs the services it starts. The tests then check the stored summary and participant
 * rows, the notification and the screen its tap opens, or, when the server is down, that the fetch
 * job is started again. State passes through the content provider, the preferences and the
 * shadowed notification manager. Each step must therefore finish, with its event awaited or its
 * started services run, before the next step reads that state.
 */
package com.evvofen.trueme.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Looper;

import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.data.ContentMappers;
import com.evvofen.trueme.data.TruemeContract.ParticipantTable;
import com.evvofen.trueme.data.TruemeContract.SummaryTable;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.AnswerItem;
import com.evvofen.trueme.model.objects.FormItem;
import com.evvofen.trueme.model.objects.QuestionItem;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.EventBusBridge.FormQuestionSummaryEvent;
import com.evvofen.trueme.sync.EventBusBridge.ParticipantEvent;
import com.evvofen.trueme.sync.EventBusBridge.ParticipantListEvent;
import com.evvofen.trueme.sync.fcm.MyFirebaseMessagingService;
import com.evvofen.trueme.sync.jobs.JobNewDataService;
import com.evvofen.trueme.sync.remote.CommentPermissionSync;
import com.evvofen.trueme.sync.remote.FormSummarySync;
import com.evvofen.trueme.sync.remote.QuestionSync;
import com.evvofen.trueme.sync.services.IntentServiceDBQuestion;
import com.evvofen.trueme.ui.activities.ActivityMain;
import com.evvofen.trueme.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

public class NewReviewPushTest extends SyncTestBase {

    /** The owner's device holds the form's question; the server holds one review of the form. */
    private long formWithOneReview() throws Exception {
        // Signs up a fresh owner, so each test starts from a new account.
        return formWithOneReview(signedUpOwner("ann@example.org", "pw"), "Work");
    }

    /**
     * The form and its question are created on the server with the owner's token, and the question
     * is copied into the local database. Then one review answering that question with the value 4
     * is posted. Awaiting ParticipantEvent ensures the review exists before the id is returned, so
     * a later push has something to fetch.
     */
    private long formWithOneReview(UserOwnerItem owner, String name) throws Exception {
        FormItem form = new CommentPermissionSync(app).formApi
                .post("form", owner.getUserId(), name, 1, owner.getSecurityToken()).execute().body();
        List<QuestionItem> questions = new QuestionSync(app).questionApi.postQuestions("question", form.getFormId(),
                Collections.singletonMap("questions_strings[0]", AppUtils.formatQuestion("Lazy", "Active")),
                owner.getSecurityToken()).execute().body();
        IntentServiceDBQuestion.insertQuestions(app, questions);
        // Runs the services started by the insert, so the question is stored locally before the
        // review refers to it.
        runStartedServices();
        new FormSummarySync(app).reviewParticipant(owner.getUserId(), form.getFormId(), "Great",
                Collections.singletonList(new AnswerItem(questions.get(0), 4)));
        await(ParticipantEvent.class);
        return form.getFormId();
    }

    /** The push of a new review, as the push service delivers it. */
    private void push(long formId) throws Exception {
        // The form id travels as a string extra, the way a push payload carries it.
        Intent message = new Intent(app, MyFirebaseMessagingService.class).putExtra("form_id", String.valueOf(formId));
        // startCommand(0, 1) starts the service with no flags and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        runStartedServices();
        // Request code 1 marks a successful fetch here; the failure test expects 0 from the same
        // two events.
        assertEquals(1, await(FormQuestionSummaryEvent.class).getRequestCode());
        assertEquals(1, await(ParticipantListEvent.class).getRequestCode());
        // A second run handles services started while the two fetches were answered, so their rows
        // exist before the test queries them.
        runStartedServices();
    }

    /**
     * Returns the row count for the uri; try-with-resources closes the cursor even when an
     * assertion fails later.
     */
    private int count(android.net.Uri uri, String[] projection) {
        try (Cursor c = app.getContentResolver().query(uri, projection, null, null, null)) {
            return c.getCount();
        }
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void newReviewPushStoresSummaryAndParticipantsAndOpensTheFormFromTheNotification() throws Exception {
        long formId = formWithOneReview();
        push(formId);
        try (Cursor summary = app.getContentResolver().query(SummaryTable.buildPathUri(formId),
                ContentMappers.SUMMARY_PROJECTION, null, null, null)) {
            assertTrue(summary.moveToFirst());
            // Column 7 of SUMMARY_PROJECTION is the one the single answer of 4 from
            // formWithOneReview should raise to 1.
            assertEquals(1, summary.getInt(7)); // one very positive answer
        }
        assertEquals(1, count(ParticipantTable.buildPathUri(formId), ContentMappers.PARTICIPANT_PROJECTION));
        // getSavedIntent unwraps the PendingIntent that a tap on the only notification so far
        // would fire.
        Intent opens = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ActivityMain.class.getName(), opens.getComponent().getClassName());
        assertEquals(formId, opens.getLongExtra("EXTRA FORM ID", -1));
        // Android drops a notification without a channel from a target of 26 on
        assertTrue(app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O);

        // a second form's push before a tap: the notification opens that form
        long second = formWithOneReview(AppPreferences.getUserOwner(app), "Home");
        push(second);
        List<Notification> shown = notifications();
        // The newest notification is the second form's; it must carry the second id, not the first
        // form's.
        opens = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
        assertEquals(second, opens.getLongExtra("EXTRA FORM ID", -1));
    }

    @Test
    public void noNotificationWhenNotificationsAreSwitchedOff() throws Exception {
        long formId = formWithOneReview();
        // The switch is turned off after the form is built and before the push, so only the
        // notification step sees it.
        AppPreferences.PreferenceStore.putBoolean(app, app.getString(R.string.pref_notification_enable_key), false);
        push(formId);
        // The participants are still stored even though no notification is shown.
        assertEquals(1, count(ParticipantTable.buildPathUri(formId), ContentMappers.PARTICIPANT_PROJECTION));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void failedFetchRunsTheJobAgainLaterWithoutNotifying() throws Exception {
        // Every request fails, so both fetches report request code 0.
        useServer(deadServer());
        // Any id serves here, since no request reaches a server that holds forms.
        Intent message = new Intent(app, MyFirebaseMessagingService.class).putExtra("form_id", "7");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        runStartedServices();
        assertEquals(0, await(FormQuestionSummaryEvent.class).getRequestCode());
        assertEquals(0, await(ParticipantListEvent.class).getRequestCode());
        assertTrue(notifications().isEmpty());
        // Advancing the main looper by 30 seconds passes the retry backoff, after which
        // JobNewDataService is started again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(JobNewDataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
