/*
 * Drives the onboarding screens under Robolectric against a local backend server that each test
 * starts on a free port. The server's URL goes into the default shared preferences under "SERVER
 * URL" before any activity is built. Tests open screens through start(), which records each
 * controller so tearDown can end it, then stops the server and restores the JVM's default locale.
 * Navigation is checked with nextForResult, which consumes the next activity started for result,
 * and the outcome is fed back with receiveResult so the main screen takes its next step. Slow work
 * is waited on with await, and server data is seeded with raw HTTP calls through http().
 */
package com.evvofen.trueme.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvofen.trueme.backend.BackendServer;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.jobs.JobPhotoService;
import com.evvofen.trueme.ui.activities.ActivityFormNew;
import com.evvofen.trueme.ui.activities.ActivityIntro;
import com.evvofen.trueme.ui.activities.ActivityMain;
import com.evvofen.trueme.ui.activities.ActivitySignIn;
import com.evvofen.trueme.ui.activities.ActivitySignUp;
import com.evvofen.trueme.ui.activities.ActivityWelcome;
import com.jakewharton.processphoenix.ProcessPhoenix;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: the start, the intro, the language, skip, sign in, password reset, sign up and terms. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * The application whose preferences, started activities and started services every assertion
     * reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity built by start() is added here so tearDown can take it through pause, stop
     * and destroy.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Captured when the test instance is built, before any language choice changes the JVM
     * default, so tearDown can put it back.
     */
    private final Locale locale = Locale.getDefault();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, so its real address is only known from url()
        // afterwards.
        server = BackendServer.start(0);
        // commit() writes synchronously, so the URL is stored before the first activity of the
        // test is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SERVER URL", server.url()).commit();
    }

    @After
    public void tearDown() {
        // Each recorded controller was left resumed by setup(), so pause, stop and destroy are
        // valid in that order.
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        // Stopped after the activities so none of them is still running a request when the server
        // goes away.
        server.stop();
        Locale.setDefault(locale); // a language choice sets the JVM default
    }

    // ---- jobs ----

    @Test
    public void firstStartShowsTheIntroSlidesThenTheWelcomeScreen() {
        // With empty preferences the main screen treats this as a first launch and starts the
        // intro for result with request code 0.
        ActivityMain main = start(ActivityMain.class, null);
        Intent introIntent = nextForResult(main, ActivityIntro.class, 0);
        ActivityIntro intro = start(ActivityIntro.class, introIntent);
        // The language dialog is the latest one shown once the intro has been set up and the
        // looper idled.
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog(); // on the first intro
        // Back is sent to the dialog itself; the assertion requires it to stay open, so a choice
        // is required.
        languages.onBackPressed();
        assertTrue("Back does not close the first language dialog", languages.isShowing());
        // Position 0 is picked; pickInDialog idles the looper so the pick's handler has run before
        // the preference is read.
        pickInDialog(0); // English is already the language
        assertFalse(AppPreferences.isFirstLanguageDialogShown(app));
        // Four slides: three clicks on next move from the first to the last, where done appears.
        assertEquals(4, intro.getPager().getAdapter().getCount());
        for (int i = 0; i < 3; i++) click(intro.findViewById(com.github.paolorotolo.appintro.R.id.next));
        click(intro.findViewById(com.github.paolorotolo.appintro.R.id.done));
        // Done must both return RESULT_OK and store false under the first-launch key; the default
        // true makes a missing key fail.
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
        assertFalse(AppPreferences.PreferenceStore.getBoolean(app, "SP FIRST TIME LAUNCH", true));

        // Delivers the intro's result to the main screen as if the intro had returned, and the
        // main screen then starts the welcome screen with request code 1.
        shadowOf(main).receiveResult(introIntent, Activity.RESULT_OK, null);
        ActivityWelcome welcome = start(ActivityWelcome.class, nextForResult(main, ActivityWelcome.class, 1));
        assertEquals("English", text(welcome, R.id.tv_welcome_languageName));
    }

    @Test
    public void choosingALanguageStoresItAndRestartsIntoActivityMain() throws Exception {
        ActivityWelcome welcome = start(ActivityWelcome.class, null);
        click(welcome.findViewById(R.id.layout_welcome_languageSelection));
        // The manager in place before the swap is kept so it can be restored whatever happens.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new NoExit()); // ProcessPhoenix ends the process after starting itself
        try {
            // The pick stores the language and asks ProcessPhoenix to restart; its exit is refused
            // by NoExit with a SecurityException that leaves pickInDialog.
            pickInDialog(2);
            // fail throws an AssertionError, which the SecurityException catch below does not
            // catch, so a pick without an exit fails the test.
            fail("the process should end");
        } catch (SecurityException expected) {
            // exit(0) refused
        } finally {
            // Restored in finally so the refusing manager never outlives this test.
            System.setSecurityManager(previous);
        }
        // Position 2 must be stored before the exit was attempted.
        assertEquals(2, AppPreferences.PreferenceStore.getInt(app, "SP CURRENT LANGUAGE POSITION", 0));
        // The restart shows up as a started activity for ProcessPhoenix, whose extra list holds
        // the intents to restart with; its first entry must target the main screen.
        Intent phoenix = shadowOf(app).getNextStartedActivity();
        assertEquals(ProcessPhoenix.class.getName(), phoenix.getComponent().getClassName());
        Intent restart = phoenix.<Intent>getParcelableArrayListExtra("phoenix_restart_intents").get(0);
        assertEquals(ActivityMain.class.getName(), restart.getComponent().getClassName());

        // A new welcome screen stands for the app after restart: it reads the stored position and
        // applies German to its own resources.
        ActivityWelcome restarted = start(ActivityWelcome.class, null);
        assertEquals("de", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Deutsch", text(restarted, R.id.tv_welcome_languageName));
        assertEquals("Willkommen", text(restarted, R.id.tv_welcome_welcomeText));
    }

    @Test
    public void skippingCreatesAnAnonymousUserThenOpensFormCreation() throws Exception {
        // With the first-launch flag already false the main screen skips the intro and goes
        // straight to the welcome screen.
        AppPreferences.PreferenceStore.putBoolean(app, "SP FIRST TIME LAUNCH", false);
        ActivityMain main = start(ActivityMain.class, null);
        Intent welcomeIntent = nextForResult(main, ActivityWelcome.class, 1);
        ActivityWelcome welcome = start(ActivityWelcome.class, welcomeIntent);
        click(welcome.findViewById(R.id.btn_welcome_skip));
        // idleFor advances the looper clock by 250 ms, so posts delayed up to that long have run
        // before the confirmation dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The anonymous user is created through a server request off the main thread, so the test
        // polls until the screen finishes.
        await(welcome::isFinishing);

        UserOwnerItem stored = AppPreferences.getUserOwner(app);
        // The server numbers users from 1 and no user was created earlier in this test, hence id
        // 1.
        assertEquals(Long.valueOf(1), stored.getUserId()); // U1: the server's first user
        // Entrance method 1 marks a skip; in these tests sign-up stores 2 and sign-in stores 3,
        // both in preferences and in the result extra.
        assertEquals(1, AppPreferences.PreferenceStore.getInt(app, "SP ENTRANCE METHOD", 0));
        Intent result = shadowOf(welcome).getResultIntent();
        assertEquals(1, result.getIntExtra("EXTRA ENTRANCE METHOD", 0));
        shadowOf(main).receiveResult(welcomeIntent, Activity.RESULT_OK, result);
        // With entrance method 1 in the result, the main screen must open form creation with
        // request code 2.
        nextForResult(main, ActivityFormNew.class, 2);
    }

    @Test
    public void signingInStoresTheUserAndOpensTheMainScreenWithTheirForms() throws Exception {
        // The account is created on the server directly, so only the sign-in path runs through the
        // app.
        UserOwnerItem owner = serverUser("ann@example.com", "secret1");
        long userId = owner.getUserId();
        // A form named Work is added for that user, so signing in has a form to load as the active
        // review form.
        http("POST", "form?user_id=" + userId + "&form_name=Work&security_token=" + owner.getSecurityToken());
        AppPreferences.PreferenceStore.putBoolean(app, "SP FIRST TIME LAUNCH", false);
        ActivityMain main = start(ActivityMain.class, null);
        Intent welcomeIntent = nextForResult(main, ActivityWelcome.class, 1);
        ActivityWelcome welcome = start(ActivityWelcome.class, welcomeIntent);
        click(welcome.findViewById(R.id.layout_welcome_signIn));
        // The sign-in screen is built from the intent the welcome screen started rather than for
        // result.
        ActivitySignIn signIn = start(ActivitySignIn.class, shadowOf(welcome).getNextStartedActivity());
        type(signIn, R.id.et_signIn_email, "ann@example.com");
        type(signIn, R.id.et_signIn_password, "secret1");
        click(signIn.findViewById(R.id.fab_signIn));
        await(signIn::isFinishing);

        assertEquals(Long.valueOf(userId), AppPreferences.getUserOwner(app).getUserId());
        assertEquals(3, AppPreferences.PreferenceStore.getInt(app, "SP ENTRANCE METHOD", 0));
        Intent result = shadowOf(signIn).getResultIntent();
        assertEquals(3, result.getIntExtra("EXTRA ENTRANCE METHOD", 0));
        shadowOf(main).receiveResult(welcomeIntent, Activity.RESULT_OK, result);
        // After sign-in the main screen fetches the user's forms asynchronously; the test waits
        // until an active form is stored.
        await(() -> AppPreferences.getActiveReviewForm(app) != null);
        assertEquals("Work", AppPreferences.getActiveReviewForm(app).getFormName());
        // Drains every activity the app has started so far; none may be form creation, which is
        // only opened after skip or sign-up.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) { // no form creation when signed in
            assertNotEquals(ActivityFormNew.class.getName(), i.getComponent().getClassName());
        }
    }

    @Test
    public void signInShowsFieldErrorsWrongCredentialsAndNoConnection() throws Exception {
        serverUser("ann@example.com", "secret1");
        // The extra names the welcome screen as the parent, as it would be when opened from there.
        ActivitySignIn signIn = start(ActivitySignIn.class, new Intent().putExtra("EXTRA ACTIVITY PARENT NAME", "ActivityWelcome"));
        // With both fields empty the email error is checked, and no request is needed to set it.
        click(signIn.findViewById(R.id.fab_signIn));
        assertEquals(signIn.getString(R.string.error_email_field_empty), error(signIn, R.id.et_signIn_email));
        // "ann@" fails the email format check, so the error changes from empty to invalid without
        // a request.
        type(signIn, R.id.et_signIn_email, "ann@");
        type(signIn, R.id.et_signIn_password, "secret1");
        click(signIn.findViewById(R.id.fab_signIn));
        assertEquals(signIn.getString(R.string.error_email_invalid), error(signIn, R.id.et_signIn_email));

        type(signIn, R.id.et_signIn_email, "ann@example.com");
        type(signIn, R.id.et_signIn_password, "wrong12");
        click(signIn.findViewById(R.id.fab_signIn));
        // Wrong password: the server refuses, the error layout becomes visible and the screen
        // stays open.
        await(() -> signIn.findViewById(R.id.layout_signIn_error).getVisibility() == View.VISIBLE);
        assertFalse(signIn.isFinishing());

        // A null active network makes the screen report no connection; the snackbar text is read
        // right after the click's idle, with no waiting.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(signIn.findViewById(R.id.fab_signIn));
        assertEquals(signIn.getString(R.string.error_no_connection), text(signIn, R.id.snackbar_text));
    }

    @Test
    public void resetPasswordSendsTheEmailAndToastsTheOutcome() throws Exception {
        serverUser("ann@example.com", "secret1");
        ActivitySignIn signIn = start(ActivitySignIn.class, new Intent().putExtra("EXTRA ACTIVITY PARENT NAME", "ActivityWelcome"));
        click(signIn.findViewById(R.id.btn_signIn_forgotPassword));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_passwordReset)).setText("ann@example.com");
        click(dialog.findViewById(R.id.btn_dialog_resetPassword_send));
        // The toast comes after the server answers, so the test polls for its text rather than
        // reading it once.
        await(() -> signIn.getString(R.string.reset_password_sent_msg).equals(ShadowToast.getTextOfLatestToast()));
        // A successful send closes the dialog.
        assertFalse(dialog.isShowing());

        click(signIn.findViewById(R.id.btn_signIn_forgotPassword));
        Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.et_dialog_passwordReset)).setText("bob@example.com");
        click(second.findViewById(R.id.btn_dialog_resetPassword_send));
        await(() -> signIn.getString(R.string.reset_password_failed_msg).equals(ShadowToast.getTextOfLatestToast()));
        // A failed send leaves the dialog open for another try.
        assertTrue(second.isShowing());
    }

    @Test
    public void signingUpInTwoStepsCreatesTheUserSchedulesThePhotoAndOpensFormCreation() throws Exception {
        AppPreferences.PreferenceStore.putBoolean(app, "SP FIRST TIME LAUNCH", false);
        ActivityMain main = start(ActivityMain.class, null);
        Intent welcomeIntent = nextForResult(main, ActivityWelcome.class, 1);
        ActivityWelcome welcome = start(ActivityWelcome.class, welcomeIntent);
        click(welcome.findViewById(R.id.layout_welcome_signUp));
        ActivitySignUp signUp = start(ActivitySignUp.class, shadowOf(welcome).getNextStartedActivity());
        // Fills both sign-up steps and submits; the same password goes into both password fields.
        signUpWith(signUp, "Ann", "ann@example.com");
        await(signUp::isFinishing);

        UserOwnerItem stored = AppPreferences.getUserOwner(app);
        // The server had no users before this test, so the new account also gets id 1.
        assertEquals(Long.valueOf(1), stored.getUserId()); // U2
        assertEquals("ann@example.com", stored.getAccess());
        assertEquals(2, AppPreferences.PreferenceStore.getInt(app, "SP ENTRANCE METHOD", 0));
        // The first service the app started must be the photo job.
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(JobPhotoService.class.getName(), job.getComponent().getClassName());
        Intent result = shadowOf(signUp).getResultIntent();
        shadowOf(main).receiveResult(welcomeIntent, Activity.RESULT_OK, result);
        nextForResult(main, ActivityFormNew.class, 2);
    }

    @Test
    public void signUpRegistersASkippedUserAndRefusesAnEmailInUse() throws Exception {
        // Bob's address is taken on the server before the app tries to register it.
        serverUser("bob@example.com", "secret1");
        // A POST to user with no parameters creates an anonymous user, stored under "USER DATA" as
        // a skip would leave it.
        UserOwnerItem anonymous = new com.google.gson.Gson().fromJson(http("POST", "user"), UserOwnerItem.class);
        AppPreferences.PreferenceStore.putObject(app, "USER DATA", anonymous);
        ActivitySignUp signUp = start(ActivitySignUp.class, new Intent().putExtra("EXTRA ACTIVITY PARENT NAME", "ActivityWelcome"));
        signUpWith(signUp, "Ann", "bob@example.com");
        // The refusal arrives from the server, so the test polls until the second step's email
        // field shows the exists error.
        await(() -> signUp.getString(R.string.error_email_exists).equals(error(signUp, R.id.et_signUp2_email)));

        // Only the email changes; the name and passwords typed earlier are still in their fields
        // when the step is submitted again.
        type(signUp, R.id.et_signUp2_email, "ann@example.com");
        click(signUp.findViewById(R.id.ib_stepsBar_nextStep));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        await(signUp::isFinishing);
        UserOwnerItem stored = AppPreferences.getUserOwner(app);
        // The id is compared with the anonymous user's own, so the account is registered on that
        // user rather than created anew.
        assertEquals(anonymous.getUserId(), stored.getUserId()); // U3: the skipped user keeps its id
        assertEquals("ann@example.com", stored.getAccess());
        assertEquals(2, shadowOf(signUp).getResultIntent().getIntExtra("EXTRA ENTRANCE METHOD", 0));
    }

    /** An answer that arrives while the app is in the background still ends the sign-in or the sign-up. */
    @Test
    public void signInAndSignUpAnsweredInTheBackgroundStillEnd() throws Exception {
        serverUser("ann@example.com", "secret1");
        Intent fromWelcome = new Intent().putExtra("EXTRA ACTIVITY PARENT NAME", "ActivityWelcome");
        // Built without start(), so the test can drive this controller's lifecycle itself.
        ActivityController<ActivitySignIn> signIn = Robolectric.buildActivity(ActivitySignIn.class, fromWelcome).setup();
        type(signIn.get(), R.id.et_signIn_email, "ann@example.com");
        type(signIn.get(), R.id.et_signIn_password, "secret1");
        // performClick without the click helper leaves the looper un-idled, so the request is
        // still out when the screen is paused and stopped.
        signIn.get().findViewById(R.id.fab_signIn).performClick();
        signIn.pause().stop(); // Home while the request is out
        // await idles the main looper, which delivers the answer to the stopped screen; it must
        // still finish.
        await(signIn.get()::isFinishing);
        // Destroyed here because this controller was never added to the list tearDown walks.
        signIn.destroy();

        ActivityController<ActivitySignUp> signUp = Robolectric.buildActivity(ActivitySignUp.class, fromWelcome).setup();
        type(signUp.get(), R.id.et_signUp_name, "Bob");
        // The first step's next button is clicked with the helper; the looper time lets the second
        // step's fields appear before they are filled.
        click(signUp.get().findViewById(R.id.ib_stepsBar_nextStep));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        type(signUp.get(), R.id.et_signUp2_email, "bob@example.com");
        type(signUp.get(), R.id.et_signUp2_password, "secret1");
        type(signUp.get(), R.id.et_signUp2_confirmPassword, "secret1");
        signUp.get().findViewById(R.id.ib_stepsBar_nextStep).performClick();
        signUp.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // the step's submit runs on a frame
        await(signUp.get()::isFinishing);
        signUp.destroy();
    }

    @Test
    public void termsControlsToastOnWelcomeAndOpenTheTermsOnSignUp() {
        ActivityWelcome welcome = start(ActivityWelcome.class, null);
        click(welcome.findViewById(R.id.tv_welcome_termsAndConditions));
        // On the welcome screen the terms control only shows a toast with this text.
        assertEquals("Terms And Conditions", ShadowToast.getTextOfLatestToast());

        ActivitySignUp signUp = start(ActivitySignUp.class, new Intent().putExtra("EXTRA ACTIVITY PARENT NAME", "ActivityWelcome"));
        type(signUp, R.id.et_signUp_name, "Ann");
        click(signUp.findViewById(R.id.ib_stepsBar_nextStep));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        click(signUp.findViewById(R.id.tv_signUp2_termsAndConditions));
        // On the sign-up screen the terms control starts an ACTION_VIEW intent whose data must be
        // the terms document's address.
        Intent view = shadowOf(signUp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://terms.example/document"), view.getData());
    }

    // ---- helpers ----

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the lifecycle through resume and makes the activity visible; idling then
        // runs anything it posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Consumes the oldest activity started for result and fails if there is none, or if its class
     * or request code differs; the intent is returned so a test can build that screen or answer it
     * with receiveResult.
     */
    private static Intent nextForResult(Activity from, Class<?> type, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    /**
     * Types the name, advances, and gives the step change 250 ms of looper time before the second
     * step's fields are filled; the final click submits, followed by another 250 ms so the
     * submit's delayed work is posted.
     */
    private static void signUpWith(ActivitySignUp signUp, String name, String email) {
        type(signUp, R.id.et_signUp_name, name);
        click(signUp.findViewById(R.id.ib_stepsBar_nextStep));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        type(signUp, R.id.et_signUp2_email, email);
        type(signUp, R.id.et_signUp2_password, "secret1");
        type(signUp, R.id.et_signUp2_confirmPassword, "secret1");
        click(signUp.findViewById(R.id.ib_stepsBar_nextStep));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    /**
     * Clicks a row of the latest dialog's list with a null view, using the position as both
     * position and id.
     */
    private static void pickInDialog(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Goes through the list's item click listener, which is how an AlertDialog item choice is
        // delivered.
        dialog.getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        // performClick returns false when the view has no click listener, so a dead control fails
        // the test here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the current text of a TextView or any subclass, such as the snackbar's text view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String error(Activity activity, int id) {
        // Returns null when no error is set, so an assertEquals against an error string fails
        // rather than throwing.
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // A wall-clock deadline of 10 seconds; the condition is checked before any sleep, so one
        // that already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // The sleep gives background threads, such as the HTTP client's, time to answer; the
            // idle then runs the callbacks they posted to the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private UserOwnerItem serverUser(String email, String password) throws Exception {
        // The values go into the query string as given and the name is always Ann; the response is
        // the created owner as JSON.
        String owner = http("POST", "user?access=" + email + "&password=" + password + "&name=Ann");
        return new com.google.gson.Gson().fromJson(owner, UserOwnerItem.class);
    }

    private String http(String method, String path) throws Exception {
        // Builds the address from the server URL plus the /api/v1/ prefix and the given path with
        // its query.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/v1/" + path).openConnection();
        c.setRequestMethod(method);
        // The \A delimiter makes the scanner's single token the whole response body; an empty body
        // yields the empty string.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Refuses System.exit, allows everything else. */
    private static final class NoExit extends SecurityManager {
        @Override
        public void checkExit(int status) {
            // Every exit is refused with a SecurityException carrying the status, which is what
            // the language test catches.
            throw new SecurityException("exit " + status);
        }

        /**
         * An empty body grants every other permission, including installing and later replacing
         * this manager.
         */
        @Override
        public void checkPermission(Permission perm) {
        }
    }
}
