/*
 * Robolectric tests that drive the settings, account, theme, notification, premium and about
 * screens against a local BackendServer, which is started on a free port before each test, with
 * its address stored under "SERVER URL", and stopped after it. Each test taps real views through
 * click, finds dialogs by their fragment tags, and answers activity results by hand. Server-side
 * data is prepared and checked through plain HTTP calls built by get, call and login. Queued job
 * services are started with runJob, and settle then polls until work that runs off the main thread
 * has finished.
 */
package com.evvofen.trueme.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.preference.PreferenceFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvofen.trueme.Gallery;
import com.evvofen.trueme.backend.BackendServer;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.data.SecurityTokenStore;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.sync.jobs.JobNewDataService;
import com.evvofen.trueme.sync.jobs.JobPhotoService;
import com.evvofen.trueme.sync.jobs.JobUserInfoUpdateService;
import com.evvofen.trueme.ui.activities.ActivityAbout;
import com.evvofen.trueme.ui.activities.ActivityPremium;
import com.evvofen.trueme.ui.activities.ActivitySettingsAccount;
import com.evvofen.trueme.ui.activities.ActivitySettingsMain;
import com.evvofen.trueme.ui.activities.ActivitySettingsNotifications;
import com.evvofen.trueme.ui.activities.ActivitySettingsTheme;
import com.evvofen.trueme.ui.activities.ActivitySignIn;
import com.evvofen.trueme.ui.activities.ActivitySignUp;
import com.evvofen.trueme.ui.dialogs.LanguageDialog;
import com.evvofen.trueme.ui.fragments.FragmentSettingsAccountRegistered;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.stepstone.stepper.StepperLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Issue 10's jobs: the settings list, account edits, sign-in from settings, theme, notifications, premium, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The application that every helper uses for preferences, files, granted permissions and
     * started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void startServer() {
        // Port 0 asks the server for any free port, so url() must be read back from the server
        // rather than assumed.
        server = BackendServer.start(0);
        // commit writes synchronously, so the address is already stored before any activity in the
        // test is built; apply would only schedule the write.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SERVER URL", server.url()).commit();
    }

    @After
    public void stopServer() {
        // A new server is made for each test, so users, forms and tokens never carry over from one
        // test to the next.
        server.stop();
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        ActivitySettingsMain settings = Robolectric.setupActivity(ActivitySettingsMain.class);
        Class<?>[] screens = {ActivitySettingsAccount.class, ActivitySettingsTheme.class, ActivitySettingsNotifications.class};
        // Rows 0 to 2 each start an activity, checked in order against screens. Row 3 starts none,
        // and its result is checked after the loop.
        for (int row = 0; row < 4; row++) {
            click(row((RecyclerView) settings.findViewById(R.id.rv_settings_main), row));
            if (row < 3) {
                // getNextStartedActivity removes the intent it returns, so the next row's check
                // sees only the start caused by that row.
                assertEquals(screens[row].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
            }
        }
        // The fourth row is expected to leave a LanguageDialog in the support fragment manager
        // under the tag "dialogLanguage".
        assertTrue(settings.getSupportFragmentManager().findFragmentByTag("dialogLanguage") instanceof LanguageDialog);
    }

    @Test
    public void namePasswordAndPhotoChangesAreStoredAndSentOnLeaving() throws Exception {
        // Creates a registered user on the server. The reply carries the user_id and
        // security_token that the local user must share for the later jobs to be accepted.
        JsonObject ann = call("POST", "user", "access", "ann@example.com", "password", "secret1", "name", "Ann");
        store(new UserOwnerItem(ann.get("user_id").getAsLong(), "ann@example.com", "secret1", "Ann", null, null,
                ann.get("security_token").getAsString()));
        // The controller is kept so that the test can pause the screen later and so trigger the
        // leaving step.
        ActivityController<ActivitySettingsAccount> controller = Robolectric.buildActivity(ActivitySettingsAccount.class).setup();
        ActivitySettingsAccount account = controller.get();

        // name: the pen starts and ends editing
        click(account.findViewById(R.id.ib_settingsAccount_name_edit));
        ((EditText) account.findViewById(R.id.et_settingsAccount_name)).setText("Bea");
        click(account.findViewById(R.id.ib_settingsAccount_name_edit));

        // password: old, new, confirm, done
        click(account.findViewById(R.id.ib_settingsAccount_password_edit));
        // The password dialog is a DialogFragment, so its views are reached through the dialog it
        // holds.
        Dialog dialog = dialog(account, "passwordEditDialog");
        ((EditText) dialog.findViewById(R.id.et_settingsAccount_password_old)).setText("secret1");
        ((EditText) dialog.findViewById(R.id.et_settingsAccount_password_new)).setText("secret2");
        ((EditText) dialog.findViewById(R.id.et_settingsAccount_password_confirm)).setText("secret2");
        click(dialog.findViewById(R.id.ib_passwordEdit_done));

        // photo: from the gallery
        File photo = new File(app.getFilesDir(), "me.png");
        // Writes a real 4x4 PNG, so the picked path points to a readable image. PNG is lossless,
        // so the quality argument 0 has no effect.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, out);
        }
        Gallery.path = photo.getPath();
        Robolectric.buildContentProvider(Gallery.class).create("media");
        Intent pick = pickFromGallery(account, Uri.parse("content://media/external/images/media/7"));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // the avatar gets the photo itself: CircleImageView draws a cross-fade only as its first frame
        ImageView avatar = account.findViewById(R.id.civ_userPhoto);
        // The image load can finish after idle returns, so the test polls until the avatar holds
        // one of the two drawable kinds.
        settle(() -> avatar.getDrawable() instanceof GlideDrawable || avatar.getDrawable() instanceof TransitionDrawable);
        assertFalse(avatar.getDrawable() instanceof TransitionDrawable);

        // Pausing is the leaving step. Only after it does the test expect the name, password and
        // photo path in the stored user.
        controller.pause();
        UserOwnerItem stored = AppPreferences.getUserOwner(app);
        assertEquals("Bea", stored.getName());
        assertEquals("secret2", stored.getPassword());
        assertEquals(photo.getPath(), stored.getPhotoPath());

        // Runs the queued user-update job and waits for it to stop itself. A login with the new
        // password then proves that both the password and the name reached the server.
        ServiceController<JobUserInfoUpdateService> userJob = runJob(JobUserInfoUpdateService.class);
        settle(() -> shadowOf(userJob.get()).isStoppedBySelf());
        // On wrong credentials the stub server answers {}, so get("name") would be null and the
        // test would fail with an exception, not a mismatch.
        assertEquals("Bea", login("ann@example.com", "secret2").get("name").getAsString());
        // runJob throws away the queued starts it skips, so the user job is taken first and the
        // photo job after it.
        ServiceController<JobPhotoService> photoJob = runJob(JobPhotoService.class);
        settle(() -> shadowOf(photoJob.get()).isStoppedBySelf());
        // The id the server gave the uploaded photo must equal the one the photo job stored
        // locally.
        Long photoId = login("ann@example.com", "secret2").get("photo_id").getAsLong();
        assertEquals(photoId, AppPreferences.getUserOwner(app).getPhotoId());
    }

    @Test
    public void cancelledPhotoDialogOrAPictureWithoutAPathKeepsTheUserUnchanged() throws Exception {
        // Id 1 and token "t" are unknown to this server. That does not matter here, because the
        // test expects no request to be sent at all.
        store(new UserOwnerItem(1L, "ann@example.com", "secret1", "Ann", null, null, "t"));
        ActivityController<ActivitySettingsAccount> controller = Robolectric.buildActivity(ActivitySettingsAccount.class).setup();
        click(controller.get().findViewById(R.id.ib_userPhoto_edit));
        ListView sources = ((AlertDialog) dialog(controller.get(), "photoSourceDialog")).getListView();
        // Taps the third source item. The test expects this choice to leave the photo unchanged.
        sources.performItemClick(sources.getAdapter().getView(2, null, sources), 2, 2);
        idle();

        // a picture whose provider gives no file path (the app's own file provider) changes nothing either
        File picture = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "card.png");
        // The Pictures folder may not exist yet. An empty file is enough, because this case turns
        // on the uri giving no file path, not on what the file holds.
        picture.getParentFile().mkdirs();
        new FileOutputStream(picture).close();
        // The authority must match a provider that the manifest declares for this path; otherwise
        // getUriForFile throws IllegalArgumentException.
        pickFromGallery(controller.get(), FileProvider.getUriForFile(app, "com.evvofen.trueme.free.fileprovider", picture));

        controller.pause();
        assertNull(AppPreferences.getUserOwner(app).getPhotoPath());
        // A null here means that no service start was queued during the whole test.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void skippedUserSignsInFromTheAccountScreen() throws Exception {
        call("POST", "user", "access", "bob@example.com", "password", "secret1", "name", "Bob");
        // A POST to user with no parameters creates a user with only an id and a token. The local
        // user below mirrors that, leaving the email, password and name null.
        JsonObject skipped = call("POST", "user");
        store(new UserOwnerItem(skipped.get("user_id").getAsLong(), null, null, null, null, null,
                skipped.get("security_token").getAsString()));
        ActivitySettingsAccount account = Robolectric.setupActivity(ActivitySettingsAccount.class);

        click(account.findViewById(R.id.layout_settingsAccount_signUp));
        Intent signUp = shadowOf(account).getNextStartedActivity();
        assertEquals(ActivitySignUp.class.getName(), signUp.getComponent().getClassName());
        // The sign-up start must carry the parent screen's name as an extra.
        assertEquals("ActivitySettingsAccount", signUp.getStringExtra("EXTRA ACTIVITY PARENT NAME"));

        click(account.findViewById(R.id.layout_settingsAccount_signIn));
        Intent signInIntent = shadowOf(account).getNextStartedActivity();
        assertEquals(ActivitySignIn.class.getName(), signInIntent.getComponent().getClassName());
        // The sign-in activity is built from the very intent the account screen started, so any
        // extras it set reach it.
        ActivitySignIn signIn = Robolectric.buildActivity(ActivitySignIn.class, signInIntent).setup().get();
        ((EditText) signIn.findViewById(R.id.et_signIn_email)).setText("bob@example.com");
        ((EditText) signIn.findViewById(R.id.et_signIn_password)).setText("secret1");
        click(signIn.findViewById(R.id.fab_signIn));
        // Login goes through the server off the main thread, so the test waits until the sign-in
        // screen finishes itself.
        settle(signIn::isFinishing);

        // Robolectric does not pass results between activities that were built separately, so the
        // sign-in result is handed to the account screen, matched by its original intent.
        shadowOf(account).receiveResult(signInIntent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        idle();
        Fragment shown = account.getSupportFragmentManager().findFragmentByTag("FRAGMENT SETTINGS ACCOUNT REGISTERED");
        assertTrue(shown instanceof FragmentSettingsAccountRegistered);
        assertEquals("bob@example.com", ((TextView) shown.getView().findViewById(R.id.et_settingsAccount_email)).getText().toString());
    }

    @Test
    public void backgroundIsStoredAndScreensRebuiltWhileAColourLeadsToPremium() {
        ActivitySettingsTheme theme = Robolectric.setupActivity(ActivitySettingsTheme.class);
        click(row((RecyclerView) theme.findViewById(R.id.rv_backgrounds), 0));
        // The default of 1 differs from the expected 0, so a missing key fails the assertion
        // instead of passing by chance.
        assertEquals(0, AppPreferences.PreferenceStore.getInt(app, "SP THEME BACKGROUND", 1));
        // A new activity is built so that its theme is made after the stored background exists.
        // The resolved windowBackground must then be the dark colour.
        ActivitySettingsTheme dark = Robolectric.setupActivity(ActivitySettingsTheme.class);
        TypedValue background = new TypedValue();
        dark.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(dark.getResources().getColor(R.color.background_dark), background.data);

        click(row((RecyclerView) dark.findViewById(R.id.rv_themes), 0));
        click(dialog(dark, "DialogVideoPrompt").findViewById(R.id.layout_dialog_goPremium));
        assertEquals(ActivityPremium.class.getName(), shadowOf(dark).getNextStartedActivity().getComponent().getClassName());
        // The default 2 equals the expected value, so this check passes both when nothing was
        // stored and when 2 was stored. It only rules out any other value.
        assertEquals(2, AppPreferences.PreferenceStore.getInt(app, "SP SELECTED THEME COLOR", 2));
    }

    @Test
    public void notificationsSwitchIsStoredAndTheNewReviewJobHonoursIt() throws Exception {
        JsonObject ann = call("POST", "user", "access", "ann@example.com", "password", "secret1", "name", "Ann");
        long owner = ann.get("user_id").getAsLong();
        String token = ann.get("security_token").getAsString();
        store(new UserOwnerItem(owner, "ann@example.com", "secret1", "Ann", null, null, token));
        // Hands the token to SecurityTokenStore directly, in addition to the stored user.
        SecurityTokenStore.setSecurityToken(token);
        long form = call("POST", "form", "user_id", "" + owner, "form_name", "Work", "comment_allowed", "1",
                "security_token", token).get("form_id").getAsLong();
        // The negative and positive texts are joined by the pilcrow that the stub server splits on
        // (PAIR_SEPARATOR). The reply is an array, and the first entry's question_id is kept.
        long question = new JsonParser().parse(get("POST", "question", "questions_strings[0]", "shy\u00b6bold",
                "form_id", "" + form, "security_token", token)).getAsJsonArray().get(0).getAsJsonObject().get("question_id").getAsLong();
        get("POST", "participant", "question_ids[0]", "" + question, "answers[0]", "3", "form_id", "" + form,
                "user_id", call("POST", "user").get("user_id").getAsString(), "comment", "");

        ActivitySettingsNotifications screen = Robolectric.setupActivity(ActivitySettingsNotifications.class);
        idle();
        // The notifications screen uses a framework PreferenceFragment, so it is found through
        // getFragmentManager, not the support manager.
        ListView list = ((PreferenceFragment) screen.getFragmentManager().findFragmentById(R.id.content_notifications_settings)).getListView();
        // Tapping the first preference turns notifications off.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertFalse(AppPreferences.isNotificationsEnabled(app));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The switch is tapped again at the end of each pass, so the order matters. The first pass
        // runs with notifications off and expects 0 notifications; the second runs with them on
        // and expects 1. The tap after the second pass is not checked.
        for (boolean enabled : new boolean[]{false, true}) {
            // Scheduling queues a service start, and runJob then finds it by class name.
            JobNewDataService.scheduleNewDataJob(app, form);
            ServiceController<JobNewDataService> job = runJob(JobNewDataService.class);
            settle(() -> shadowOf(job.get()).isStoppedBySelf());
            assertEquals(enabled ? 1 : 0, shadowOf(notifications).getAllNotifications().size());
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        }
    }

    @Test
    public void premiumShowsThreePagesAndUpgradeToasts() {
        ActivityPremium premium = Robolectric.setupActivity(ActivityPremium.class);
        idle();
        StepperLayout stepper = premium.findViewById(R.id.stepperLayout);
        // The stepper must offer exactly three pages.
        assertEquals(3, stepper.getAdapter().getCount());
        int[] descriptions = {R.string.premium_feature_description_1, R.string.premium_feature_description_2, R.string.premium_feature_description_3};
        for (int page = 0; page < 3; page++) {
            // Each pass reads the fragment of the current step. proceed followed by idle moves to
            // the next page before the next pass.
            View shown = ((Fragment) stepper.getAdapter().findStep(stepper.getCurrentStepPosition())).getView();
            assertEquals(premium.getString(descriptions[page]),
                    ((TextView) shown.findViewById(R.id.iv_premium_featureDescription)).getText().toString());
            stepper.proceed();
            idle();
        }
        // After the third proceed, the upgrade button must be visible, and tapping it must show
        // the toast "Upgrade".
        View upgrade = premium.findViewById(R.id.btn_activityStepper_upgradeNow);
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        click(upgrade);
        assertEquals("Upgrade", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensTermsAndContactMail() {
        ActivityAbout about = Robolectric.setupActivity(ActivityAbout.class);
        click(about.findViewById(R.id.btn_about_termsConditions));
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertTrue(terms.getDataString().startsWith("https://"));
        click(about.findViewById(R.id.tv_about_evvofenEmail));
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The scheme-specific part is everything after the uri's scheme, which here must be
        // exactly the address in R.string.evvofen_email.
        assertEquals(about.getString(R.string.evvofen_email), mail.getData().getSchemeSpecificPart());
    }

    // ---- helpers ----

    private void store(UserOwnerItem user) {
        // Written under "USER DATA", which AppPreferences.getUserOwner is expected to read back,
        // as the account test checks.
        AppPreferences.PreferenceStore.putObject(app, "USER DATA", user);
    }

    private static void idle() {
        // Runs every main-looper task that is due now, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap, then time for the buttons' debounce to pass. */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // performClick returns true only when a click listener is set, so tapping a view without
        // one fails the test here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View row(RecyclerView list, int position) {
        // Measuring with spec 0 (unspecified) and laying out in 1000x2000 makes the RecyclerView
        // bind its view holders. Without a layout, findViewHolderForAdapterPosition returns null,
        // and itemView throws.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the picture at the uri from the gallery through the account screen's photo dialog; returns the pick. */
    private Intent pickFromGallery(FragmentActivity account, Uri picture) {
        // Granted in advance, so the gallery choice is not held back by a permission request.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        click(account.findViewById(R.id.ib_userPhoto_edit));
        ListView sources = ((AlertDialog) dialog(account, "photoSourceDialog")).getListView();
        // Item 0 is the gallery source. It is expected to start an activity for a result.
        sources.performItemClick(sources.getAdapter().getView(0, null, sources), 0, 0);
        Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
        // The result carries only the picked uri as its data.
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        idle();
        return pick;
    }

    private static Dialog dialog(FragmentActivity activity, String tag) {
        // A missing tag gives null, and getDialog then throws, failing the test.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private <T extends android.app.Service> ServiceController<T> runJob(Class<T> type) {
        Intent intent;
        // Takes queued service starts one by one and discards any that have no component or belong
        // to another class. A discarded start is lost for later calls. If none match,
        // getNextStartedService returns null and the loop throws.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()));
        // Builds the service from the matched intent, creates it, and delivers one start command
        // with flags 0 and start id 1.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    private static void settle(BooleanSupplier done) {
        // Polls for up to 15 seconds of real time. Each round moves the main looper on by 100 ms
        // and sleeps 20 ms, so that background threads can progress. If the condition already
        // holds, the method returns without idling.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("not done in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private JsonObject login(String access, String password) throws Exception {
        // A GET to user/login returns the user's fields, including name and photo_id, or {} when
        // the credentials are wrong.
        return call("GET", "user/login", "access", access, "password", password);
    }

    private JsonObject call(String method, String path, String... params) throws Exception {
        // Throws if the body is not a JSON object, so this helper suits only calls whose reply is
        // an object.
        return new JsonParser().parse(get(method, path, params)).getAsJsonObject();
    }

    private String get(String method, String path, String... params) throws Exception {
        StringBuilder query = new StringBuilder();
        // params holds keys and values in alternating order, so an odd count throws. For example,
        // ("name", "Ann Lee") becomes "?name=Ann%20Lee". The "+" that URLEncoder makes for a space
        // is changed to %20, because the stub server reads a literal '+' as a plus sign.
        for (int i = 0; i < params.length; i += 2) {
            query.append(i == 0 ? "?" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8").replace("+", "%20"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/v1/" + path + query).openConnection();
        c.setRequestMethod(method);
        // The "\\A" delimiter makes the whole body one token, and an empty body gives "". A status
        // of 400 or more makes getInputStream throw, which fails the test.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
