/*
 * Drives the reviewing screens under Robolectric against a local backend server started per test,
 * with a shadow that lets provider changes reach the screens' loaders. setUp creates over raw HTTP
 * a form owner named Ann with one form, Work, that allows comments and has two questions, keeping
 * the owner's id, token and JSON. Tests reach their screens through openFromLink, which builds a
 * share link and follows it from the main screen to the questionnaire, or through openReview,
 * which seeds a submitted review and opens the owner's view of it. waitUntil advances the main
 * looper until a condition holds, and runStartedServices runs the database IntentServices the
 * screens asked for. Outcomes are checked on views, on provider cursors and on server responses.
 */
package com.evvofen.trueme.ui.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvofen.trueme.UriObserverShadow;
import com.evvofen.trueme.backend.BackendServer;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.data.ContentMappers;
import com.evvofen.trueme.data.SecurityTokenStore;
import com.evvofen.trueme.data.TruemeContract;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.ParticipantItem;
import com.evvofen.trueme.model.objects.ParticipantResultExtras;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.ui.activities.ActivityMain;
import com.evvofen.trueme.ui.activities.ActivityParticipantAnswers;
import com.evvofen.trueme.ui.activities.ActivityPeopleReviewed;
import com.evvofen.trueme.ui.activities.ActivityQuestionnaire;
import com.evvofen.trueme.ui.dialogs.MessageDialogFragment;
import com.evvofen.trueme.ui.dialogs.ShareDialogFragment;
import com.evvofen.trueme.util.AppUtils;
import com.evvofen.trueme.util.ViewUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Issue 9's reviewing jobs through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UriObserverShadow.class) // provider changes reach the loaders as on a device
public class ReviewJobsTest {

    /**
     * One parser for every JSON response, used by setUp and num.
     */
    private final Gson gson = new Gson();
    /**
     * Controllers that tearDown ends; openFromLink also ends and clears them before following a
     * link.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Application app;
    private BackendServer server;
    /**
     * Read from setUp's server responses and used to build later requests.
     */
    private long ownerId, formId;
    /**
     * The owner's whole JSON is kept so openReview can store it as the signed-in user.
     */
    private String ownerToken, ownerJson;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start(0);
        // Points the app's requests at this test's server through the preferences key.
        setServer(server.url());
        // Clears any token held statically from an earlier test.
        SecurityTokenStore.setSecurityToken(null);
        // a form owner "Ann" with a two-question form that allows comments
        ownerJson = http("POST", "/api/v1/user");
        ownerId = num(ownerJson, "user_id");
        // Gson reads the object into a Map, where the token is a String.
        ownerToken = (String) gson.fromJson(ownerJson, Map.class).get("security_token");
        // A second POST with the user's id and token gives that user the name Ann.
        http("POST", "/api/v1/user?user_id=" + ownerId + "&name=Ann&security_token=" + ownerToken);
        // The form is created with comments allowed, which is why the questionnaire shows a third
        // item, the comment box, after the two questions.
        formId = num(http("POST", "/api/v1/form?user_id=" + ownerId + "&form_name=Work&comment_allowed=1&security_token=" + ownerToken), "form_id");
        // Each question joins a negative and a positive trait with a pilcrow, so question 1 reads
        // shy against bold; the pilcrow is URL-encoded to travel in the query.
        http("POST", "/api/v1/question?form_id=" + formId + "&questions_strings[0]=" + URLEncoder.encode("shy\u00b6bold", "UTF-8")
                + "&questions_strings[1]=" + URLEncoder.encode("slow\u00b6fast", "UTF-8") + "&security_token=" + ownerToken);
    }

    @After
    public void tearDown() {
        // Ends every controller still listed, whether opened by a test or by a helper.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        server.stop();
    }

    /** Job 1: a reviewer without an account answers a form from its link and submits. */
    @Test
    public void answeringAFormFromItsLinkStoresTheReviewAndCountsIt() throws Exception {
        Activity a = openFromLink();
        RecyclerView rv = a.findViewById(R.id.rv_questionnaire);
        // Position 2 is the comment item, so a holder there means the whole form has been laid
        // out.
        waitUntil(() -> rv.getVisibility() == View.VISIBLE && rv.findViewHolderForAdapterPosition(2) != null);
        assertEquals("Ann", text(a, R.id.tv_questionnaire_userName));

        // unanswered questions stop the submit with the code's message
        a.findViewById(R.id.fab_questionnaire).performClick();
        // The submit is checked before any answer, so every question is still unanswered.
        assertEquals(a.getString(R.string.msg_answer_all_questions), ShadowToast.getTextOfLatestToast());

        // Question 1 gets the very positive choice, stored as 4 according to the answer rows
        // checked below.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_form_traitItem_choice_pos_very).performClick();
        // a rotation after the first answer: the screen keeps it and counts it
        Activity b = (Activity) opened.get(opened.size() - 1).recreate().get();
        RecyclerView list = b.findViewById(R.id.rv_questionnaire);
        waitUntil(() -> list.findViewHolderForAdapterPosition(2) != null);
        // Question 2 gets the negative choice, stored as 1.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_form_traitItem_choice_neg).performClick();
        ((EditText) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.et_commentsItem_body)).setText("Kind");
        // Lets the text change in the comment field be handled before the submit reads it.
        idle();
        b.findViewById(R.id.fab_questionnaire).performClick();
        waitUntil(b::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        assertNotNull(AppPreferences.getUserOwner(app)); // the anonymous user (U1)
        // The review is written to the provider by IntentServices that Robolectric only records,
        // so they are run here.
        runStartedServices();

        // Columns 1 and 3 of the reviewed-user projection hold the reviewed name and the comment.
        Cursor reviewed = app.getContentResolver().query(TruemeContract.UserReviewedTable.CONTENT_URI,
                ContentMappers.USER_REVIEWED_PROJECTION, null, null, null);
        assertTrue(reviewed.moveToFirst());
        assertEquals("Ann", reviewed.getString(1));
        assertEquals("Kind", reviewed.getString(3));
        // Answers are looked up by the reviewed row's id and sorted by the server's question id,
        // so the first row belongs to question 1 and the second to question 2.
        Cursor answers = app.getContentResolver().query(TruemeContract.AnswerTable.buildPathUri(reviewed.getLong(0)),
                ContentMappers.ANSWER_PROJECTION, null, null, "question.id_server ASC");
        assertEquals(2, answers.getCount());
        answers.moveToFirst();
        assertEquals(4, answers.getInt(3));
        answers.moveToNext();
        assertEquals(1, answers.getInt(3));
        answers.close();
        reviewed.close();

        // the owner's summary counts the review (S1)
        String summary = http("GET", "/api/v1/form_questions_summary?form_id=" + formId + "&all_data=1&security_token=" + ownerToken);
        // The summary body is the assertion message, so a failure shows what the server counted.
        assertTrue(summary, summary.contains("\"sum_very_pos\":1") && summary.contains("\"sum_neg\":1"));

        // opening the link again shows that this form was already reviewed (P3)
        Activity again = openFromLink();
        waitUntil(() -> again.findViewById(R.id.tv_questionnaire_reviewedBefore).getVisibility() == View.VISIBLE);
        // The question list is hidden as INVISIBLE, not GONE, while the already-reviewed message
        // is shown.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.rv_questionnaire).getVisibility());
        Activity rotated = (Activity) opened.get(opened.size() - 1).recreate().get(); // the message stays
        idle();
        assertEquals(View.VISIBLE, rotated.findViewById(R.id.tv_questionnaire_reviewedBefore).getVisibility());
        assertEquals(View.INVISIBLE, rotated.findViewById(R.id.rv_questionnaire).getVisibility());
    }

    /** No network, then a server that can't be reached: each shows a retry that loads the form. */
    @Test
    public void questionnaireRetriesAfterNoNetworkAndServerError() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored for the retry.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<ActivityQuestionnaire> c = Robolectric.buildActivity(ActivityQuestionnaire.class,
                new Intent(app, ActivityQuestionnaire.class).putExtra("EXTRA FORM ID", formId)).setup();
        opened.add(c);
        // The snackbar appears after the screen's load finds no network, so the test polls for it.
        waitUntil(() -> snackbar(c.get()) != null);
        assertEquals(app.getString(R.string.error_no_connection), snackbar(c.get()));
        c.recreate(); // the retained fragment rebuilds its views before any data arrived

        // A server started and stopped at once leaves an address on a closed port, so every
        // request fails to connect.
        BackendServer down = BackendServer.start(0);
        down.stop();
        setServer(down.url());
        shadowOf(cm).setActiveNetworkInfo(online);
        // The snackbar's action retries the load, which now has a network but an unreachable
        // server.
        c.get().findViewById(R.id.snackbar_action).performClick();
        waitUntil(() -> app.getString(R.string.error_server_problem).equals(snackbar(c.get())));
        for (int i = 0; i < 30; i++) { idle(); Thread.sleep(10); } // all three failed calls re-queued

        // With the working server back, one more retry must load the name and all three items.
        setServer(server.url());
        c.get().findViewById(R.id.snackbar_action).performClick();
        RecyclerView rv = c.get().findViewById(R.id.rv_questionnaire);
        waitUntil(() -> rv.getVisibility() == View.VISIBLE && rv.getAdapter().getItemCount() == 3);
        assertEquals("Ann", text(c.get(), R.id.tv_questionnaire_userName));
    }

    /** Job 2: the reviews this user gave are fetched (P4) when none are stored, then listed. */
    @Test
    public void peopleIReviewedAreFetchedAndListed() throws Exception {
        // A second anonymous user reviews Ann's form with answer 3 to question 1 and the comment
        // Nice.
        String reviewerJson = http("POST", "/api/v1/user");
        String review = http("POST", "/api/v1/participant?user_id=" + num(reviewerJson, "user_id") + "&form_id=" + formId
                + "&comment=Nice&question_ids[0]=1&answers[0]=3");
        // The reviewer, not Ann, is stored as the signed-in user, so the screen lists the reviews
        // this user gave.
        AppPreferences.PreferenceStore.putObject(app, "USER DATA", gson.fromJson(reviewerJson, UserOwnerItem.class));
        ActivityController<ActivityPeopleReviewed> c = Robolectric.buildActivity(ActivityPeopleReviewed.class).setup();
        opened.add(c);
        // fetched, insert services started, and the list reloaded before they ran
        waitUntil(() -> c.get().findViewById(R.id.tv_empty_items).getVisibility() == View.VISIBLE);
        // Running the insert services fills the provider; the loader then reloads the list from
        // it.
        runStartedServices();
        RecyclerView rv = c.get().findViewById(R.id.rv_people_reviewed);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(0) != null);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        // Exactly one review was given, so the list holds one row.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Ann", ((TextView) row.findViewById(R.id.tv_peopleReviewedItem_userName)).getText().toString());
        // The row's date is the server's date field run through the app's own date formatting.
        assertEquals(AppUtils.formatDate(num(review, "date")),
                ((TextView) row.findViewById(R.id.tv_peopleReviewedItem_date)).getText().toString());

        // A row click opens that review's answers, passing the participant id and the reviewed
        // name as the title.
        row.performClick();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        ParticipantResultExtras extras = next.getParcelableExtra("REVIEW SINGLE REVIEWER DATA");
        assertEquals(num(review, "participant_id"), (long) extras.getParticipantId());
        assertEquals("Ann", extras.getReviewTitle());
    }

    /** Job 3: the owner opens one review; its answers are fetched (A1), marked seen (P5) and shown. */
    @Test
    public void oneReviewsAnswersAreFetchedMarkedSeenAndShown() throws Exception {
        Activity a = openReview();
        RecyclerView rv = a.findViewById(R.id.rv_participantResults_traits);
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        // The text left of the pilcrow in question 1 is the negative trait shown on the first
        // card.
        assertEquals("shy", ((TextView) first.findViewById(R.id.tv_form_traitItem_neg)).getText().toString());
        // Position 2 holds the comment item, showing the review's comment.
        assertEquals("Nice", ((TextView) rv.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.et_commentsItem_body)).getText().toString());
        // The action bar title comes from the extras that openReview passed.
        assertEquals("Review #1", ((android.support.v7.app.AppCompatActivity) a).getSupportActionBar().getTitle());
    }

    /** Job 4: a trait card of a review is captured to an image and offered to the share dialog. */
    @Test
    public void aTraitOfAReviewIsSharedAsAnImage() throws Exception {
        Activity a = openReview();
        // Storage permission is granted before the share button is pressed, so the image can be
        // written.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView rv = a.findViewById(R.id.rv_participantResults_traits);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_form_traitItem_share).performClick();
        // A one-element array lets the polling lambda hand the found dialog back to the test.
        ShareDialogFragment[] dialog = {null};
        waitUntil(() -> {
            for (android.app.Fragment f : a.getFragmentManager().getFragments()) {
                if (f instanceof ShareDialogFragment) dialog[0] = (ShareDialogFragment) f;
            }
            return dialog[0] != null;
        });
        // The dialog's arguments carry the path of the captured image, which must be a non-empty
        // file.
        assertTrue(new File(dialog[0].getArguments().getString("EXTRA IMAGE PATH")).length() > 0);
    }

    // ---- helpers ----

    /** A stored review of Ann's form opened by Ann from the main screen's individual tab. */
    private Activity openReview() throws Exception {
        // A fresh anonymous reviewer answers 4 to question 1 and 0 to question 2 on Ann's form.
        String reviewer = http("POST", "/api/v1/user");
        String review = http("POST", "/api/v1/participant?user_id=" + num(reviewer, "user_id") + "&form_id=" + formId
                + "&comment=Nice&question_ids[0]=1&answers[0]=4&question_ids[1]=2&answers[1]=0");
        long participantId = num(review, "participant_id"), date = num(review, "date");
        // Ann is stored as the signed-in user, because the answers screen is the owner's view of a
        // review.
        AppPreferences.PreferenceStore.putObject(app, "USER DATA", gson.fromJson(ownerJson, UserOwnerItem.class));
        // the participant row as the main screen's fetch (P1) stores it, without its answers
        app.getContentResolver().bulkInsert(TruemeContract.ParticipantTable.CONTENT_URI, ContentMappers.participantsToValues(formId,
                new ArrayList<>(Arrays.asList(new ParticipantItem(participantId, "Nice", String.valueOf(date), 1)))));
        // The extras carry the participant id, the title shown in the action bar, the date and a
        // false flag.
        ActivityController<ActivityParticipantAnswers> c = Robolectric.buildActivity(ActivityParticipantAnswers.class,
                new Intent(app, ActivityParticipantAnswers.class).putExtra("REVIEW SINGLE REVIEWER DATA",
                        new ParticipantResultExtras(participantId, "Review #1", date, false))).setup();
        opened.add(c);
        // fetched (A1) and marked seen (P5) before the insert services were started
        waitUntil(() -> http("GET", "/api/v1/participant?form_id=" + formId + "&security_token=" + ownerToken).contains("\"is_new\":0"));
        // The fetched answers reach the provider only once their insert services run.
        runStartedServices();
        RecyclerView rv = c.get().findViewById(R.id.rv_participantResults_traits);
        // The content is shown once the scroll view is visible and the comment item at position 2
        // is laid out.
        waitUntil(() -> c.get().findViewById(R.id.nestedScrollview_participantResults).getVisibility() == View.VISIBLE
                && rv.findViewHolderForAdapterPosition(2) != null);
        return c.get();
    }


    /**
     * Ann's share builds the form's link (Branch's long link; Branch's service is the stand-in), and
     * the reviewer taps it: ActivityMain starts with it, and its Branch listener opens the form's
     * questionnaire. Activities left open are closed first, as when the app was left, so that Branch
     * opens a new session from the link.
     */
    private Activity openFromLink() throws Exception {
        // Ending the open screens first means the main screen is created anew with the link.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        opened.clear();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // A bare activity hosts the share call, which shows the link in a message dialog.
        ActivityController<Activity> owner = Robolectric.buildActivity(Activity.class).setup();
        ViewUtils.shareForm(owner.get(), "Ann", null, formId);
        MessageDialogFragment[] shared = {null};
        // The dialog is found by scanning the host's fragments on each round, with the assignment
        // inside the lambda.
        waitUntil(() -> (shared[0] = (MessageDialogFragment) owner.get().getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageDialogFragment).findFirst().orElse(null)) != null);
        String link = shared[0].getArguments().getString("EXTRA URL");
        owner.pause().stop().destroy();

        // The link becomes the data of an ACTION_VIEW intent aimed at the main screen, as a tap on
        // it would deliver.
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, ActivityMain.class)).setup();
        opened.add(main);
        Intent[] questionnaire = {null};
        waitUntil(() -> {
            // Drains every activity the main screen started and keeps the questionnaire intent,
            // the last one if there are several.
            for (Intent i; (i = shadowOf(main.get()).getNextStartedActivity()) != null; ) {
                if (ActivityQuestionnaire.class.getName().equals(i.getComponent().getClassName())) questionnaire[0] = i;
            }
            return questionnaire[0] != null;
        });
        // The questionnaire is built from that intent so it receives the form id the link carried.
        ActivityController<ActivityQuestionnaire> c = Robolectric.buildActivity(ActivityQuestionnaire.class, questionnaire[0]).setup();
        opened.add(c);
        return c.get();
    }

    private void setServer(String url) {
        // commit() writes synchronously, so the next request the app makes uses this URL.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SERVER URL", url).commit();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String snackbar(Activity a) {
        // The snackbar's text view exists only while a snackbar is shown, so null means none.
        TextView t = a.findViewById(R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    private static void idle() {
        // Advances the main looper clock by 20 ms, running posts that fall due in that window as
        // well as those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Idles the main looper (Retrofit callbacks, delayed posts) until the condition holds. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of 20 ms looper time and a 10 ms sleep, about 10 seconds of looper
        // time and 5 of wall time before the error.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    /**
     * Runs the database IntentServices the screens started (Robolectric doesn't run them), all
     * created first and then handled back to back, as when their workers finish together.
     */
    private void runStartedServices() throws Exception {
        // Each entry holds the handler method, the created service and its intent.
        List<Object[]> started = new ArrayList<>();
        // Drains every service the app has started so far.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() == null) continue; // e.g. the ads library's identifier service
            @SuppressWarnings("unchecked")
            Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(i.getComponent().getClassName());
            // getDeclaredMethod finds only a method declared on that class itself, so each started
            // service must declare its own onHandleIntent.
            Method handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
            // onHandleIntent is protected in IntentService, so it is opened for the reflective
            // call.
            handle.setAccessible(true);
            // create() runs each service's onCreate before any intent is handled.
            started.add(new Object[]{handle, Robolectric.buildIntentService(type, i).create().get(), i});
        }
        // The handlers run one after another on the test thread, then an idle delivers the
        // provider changes they caused.
        for (Object[] s : started) ((Method) s[0]).invoke(s[1], s[2]);
        idle();
    }

    private long num(String json, String key) {
        // Gson reads every JSON number in a Map as a Double, so the value is taken as a Number and
        // converted with longValue.
        return ((Number) gson.fromJson(json, Map.class).get(key)).longValue();
    }

    private String http(String method, String path) throws Exception {
        // Unlike the onboarding helper, the path here includes the /api/v1 prefix.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
