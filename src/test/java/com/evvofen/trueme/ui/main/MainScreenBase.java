/*
 * Sets up each main screen test against a running backend seeded over HTTP, then drives the app
 * under Robolectric. startBackend starts the server, points the app's preferences at it and seeds
 * one owner, two forms and two reviews through call, form and review. It then stores the owner and
 * token so the app starts signed in. Tests launch ActivityMain through launch, which records each
 * controller so closeMain, recreateMain and stopBackend can tear them down. They wait on settle,
 * which advances the main looper and runs recorded services until a condition on the views holds,
 * and read the screen through the static helpers.
 */
package com.evvofen.trueme.ui.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvofen.trueme.StartedServices;
import com.evvofen.trueme.UriObserverShadow;
import com.evvofen.trueme.backend.BackendServer;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.data.SecurityTokenStore;
import com.evvofen.trueme.data.TruemeContract;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.ui.activities.ActivityMain;
import com.evvofen.trueme.ui.fragments.FragmentComments;
import com.evvofen.trueme.ui.fragments.FragmentMainIndividual;
import com.evvofen.trueme.ui.fragments.FragmentMainSummary;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up for the main screen tests: a backend with a signed-in owner ("Ann") who has two
 * forms, "Work" (two questions, two reviews, one with a comment) and "Home" (one question, no
 * review), and helpers that let the app's threads, loaders and services run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UriObserverShadow.class)
public abstract class MainScreenBase {

    /**
     * Robolectric's application for the current test; every preference write, content query and
     * intent here goes through it.
     */
    protected final Context ctx = RuntimeEnvironment.getApplication();
    protected BackendServer server;
    /**
     * Server-side ids of the owner and of the two forms, filled by startBackend before each test.
     */
    protected long ownerId, workId, homeId;
    protected String token;
    /**
     * Question ids of the form most recently made, in the order the server returned them; review
     * pairs its answers with these by index, so a review must be seeded right after its own form.
     */
    private final List<Long> lastQuestions = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        UriObserverShadow.clear();
        server = BackendServer.start(0);
        // commit writes synchronously, so the values are in place before the seeding calls and
        // before any activity starts.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("SERVER URL", server.url())
                .putBoolean("SP FIRST TIME LAUNCH", false)
                .putInt("SP ENTRANCE METHOD", 3)
                .commit();
        // POST user/access with credentials answers with the new user's id and security token;
        // every later seeding call for the owner needs both.
        JsonElement owner = call("POST", "user", "access", "ann@example.com", "password", "secret1", "name", "Ann");
        ownerId = owner.getAsJsonObject().get("user_id").getAsLong();
        token = owner.getAsJsonObject().get("security_token").getAsString();
        // Each question string holds two trait ends joined by a pilcrow; job 6 expects the summary
        // to name one end, such as shy or Very fast.
        workId = form("Work", "shy\u00b6bold", "slow\u00b6fast");
        // Answers pair by index with Work's question ids: this review gives 3 to shy/bold and 4 to
        // slow/fast, the next gives 0 and 3; both must run before Home is made, since form
        // replaces lastQuestions.
        review(workId, "Kind", 3, 4);
        review(workId, "", 0, 3);
        homeId = form("Home", "messy\u00b6tidy");
        // Stores the owner as the signed-in user with only its id, email, name and token given, so
        // the app starts past sign-in.
        AppPreferences.PreferenceStore.putObject(ctx, "USER DATA",
                new UserOwnerItem(ownerId, "ann@example.com", null, "Ann", null, null, token));
        SecurityTokenStore.setSecurityToken(token);
    }

    @After
    public void stopBackend() {
        // Started activities stay subscribed to the process-wide EventBus until they stop.
        for (ActivityController<ActivityMain> c : launched) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    // ---- the backend, seeded over its own HTTP protocol ----

    private JsonElement call(String method, String path, Object... params) throws Exception {
        // Builds the query string: the first pair opens with ?, the rest with &; keys go in as
        // given and values are URL-encoded, with + turned into %20 since URLEncoder writes spaces
        // as +. For example (form_name, My work) gives ?form_name=My%20work. params must hold an
        // even number of items, or params[i + 1] runs past the end.
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            q.append(i == 0 ? "?" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8").replace("+", "%20"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/v1/" + path + q).openConnection();
        c.setRequestMethod(method);
        // The \\A delimiter makes next() return the whole body as one token, and an empty body
        // yields null; getInputStream throws on an error status, so a failed seeding call fails
        // the test.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? new JsonParser().parse(s.next()) : null;
        }
    }

    private long form(String name, String... questions) throws Exception {
        // Creates the form with comments allowed, then posts its questions as indexed
        // questions_strings[i] parameters; the reply is an array whose question_id values are kept
        // in lastQuestions in reply order.
        long id = call("POST", "form", "user_id", ownerId, "form_name", name, "comment_allowed", 1,
                "security_token", token).getAsJsonObject().get("form_id").getAsLong();
        List<Object> params = new ArrayList<>();
        for (int i = 0; i < questions.length; i++) {
            params.add("questions_strings[" + i + "]");
            params.add(questions[i]);
        }
        params.add("form_id");
        params.add(id);
        params.add("security_token");
        params.add(token);
        lastQuestions.clear();
        for (JsonElement e : call("POST", "question", params.toArray()).getAsJsonArray()) {
            lastQuestions.add(e.getAsJsonObject().get("question_id").getAsLong());
        }
        return id;
    }

    /** A review of the last form made, by a new anonymous reviewer. */
    private void review(long formId, String comment, int... answers) throws Exception {
        // POST user with no parameters returns a fresh user id, so each review comes from a
        // different reviewer.
        long reviewer = call("POST", "user").getAsJsonObject().get("user_id").getAsLong();
        List<Object> params = new ArrayList<>();
        // answers[i] goes with lastQuestions.get(i), so more answers than the last form has
        // questions throws IndexOutOfBoundsException.
        for (int i = 0; i < answers.length; i++) {
            params.add("question_ids[" + i + "]");
            params.add(lastQuestions.get(i));
            params.add("answers[" + i + "]");
            params.add(answers[i]);
        }
        params.add("form_id");
        params.add(formId);
        params.add("user_id");
        params.add(reviewer);
        params.add("comment");
        params.add(comment);
        // The comment is sent even when empty; job 7 expects only the non-empty one to be listed.
        call("POST", "participant", params.toArray());
    }

    // ---- running the app ----

    private final List<ActivityController<ActivityMain>> launched = new ArrayList<>();

    /** Leaves the last started main screen as the user does with Back. */
    protected void closeMain() {
        // Removing the controller here keeps stopBackend from tearing it down a second time.
        launched.remove(launched.size() - 1).pause().stop().destroy();
    }

    /** Recreates the last started main screen, as a rotation does. */
    protected void recreateMain() {
        // The controller stays in launched; main is reassigned because recreate builds a new
        // activity and the old one's views no longer show.
        main = launched.get(launched.size() - 1).recreate().get();
    }

    protected ActivityController<ActivityMain> launch(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its fragments
        // exist on return.
        launched.add(Robolectric.buildActivity(ActivityMain.class, intent).setup());
        return launched.get(launched.size() - 1);
    }

    /**
     * Lets the main looper, the app's started services (Robolectric only records them) and
     * the network and loader threads run until done holds.
     */
    protected void settle(BooleanSupplier done) {
        // Wall-clock deadline of 15 seconds; the looper's idle time below is simulated and does
        // not count against it.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Advances simulated time by 100 ms, running the main-thread messages and timers that
            // fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Services run after the looper so intents it just started are handled in the same
            // round, and before the check so their results count.
            runStartedServices();
            if (done.getAsBoolean()) {
                return;
            }
            // Fails with this message once the deadline has passed without done holding.
            assertTrue("the app did not get there in time", System.currentTimeMillis() < end);
            try {
                // A real sleep lets the app's own background threads make progress between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void runStartedServices() {
        try {
            StartedServices.run(RuntimeEnvironment.getApplication());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // ---- looking at the screen ----

    protected ActivityMain main;

    /** Starts signed in without an active form and waits until Work's data fills the tabs. */
    protected void openWork() {
        main = launch(new Intent(ctx, ActivityMain.class)).get();
        // Work sits first in the spinner and is shown when no form is active; its 2 reviews, 2
        // questions and 1 non-empty comment give these counts.
        settle(() -> "Work".equals(spinnerText(main)) && rows(individual(), R.id.rv_mainIndiv_reviews) == 2
                && rows(summary(), R.id.rv_mainSummary_summary) == 2 && rows(comments(), R.id.rv_comments) == 1);
    }

    protected View individual() {
        return tab(main, FragmentMainIndividual.class).getView();
    }

    protected View summary() {
        return tab(main, FragmentMainSummary.class).getView();
    }

    protected View comments() {
        return tab(main, FragmentComments.class).getView();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T tab(ActivityMain activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static int rows(View root, int recyclerId) {
        RecyclerView list = root.findViewById(recyclerId);
        // A list whose adapter is not set yet counts as empty, so settle conditions can poll
        // before the data arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected static String spinnerText(ActivityMain activity) {
        Spinner spinner = activity.findViewById(R.id.spinner_appbarMain_forms);
        // null until the spinner has an item selected, such as before the forms arrive.
        return spinner.getSelectedItem() == null ? null : spinner.getSelectedItem().toString();
    }

    protected int storedParticipants(long formId) {
        // Counts the review rows stored locally for the form through the app's content provider;
        // the try closes the cursor.
        try (Cursor c = ctx.getContentResolver().query(TruemeContract.ParticipantTable.buildPathUri(formId),
                null, null, null, null)) {
            return c.getCount();
        }
    }
}
