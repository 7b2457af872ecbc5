/*
 * Robolectric tests of the forms list, a form's details, the new-form wizard, custom questions and
 * the unlock dialog, plus the offline and server-error paths. Each test runs against a fresh local
 * BackendServer. setUp creates a user over plain HTTP and stores its id and token both as the
 * app's "USER DATA" and as the current security token, so the app's own requests are accepted.
 * Tests tap views, then wait with await, which advances the main looper's clock until a condition
 * holds. runServices runs the services the app started, and storeForm and serverForm seed forms
 * locally or on the server.
 */
package com.evvofen.trueme.ui.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvofen.trueme.StartedServices;
import com.evvofen.trueme.backend.BackendServer;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.data.ContentMappers;
import com.evvofen.trueme.data.SecurityTokenStore;
import com.evvofen.trueme.data.TruemeContract;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.FormItem;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.ui.activities.ActivityFormDetails;
import com.evvofen.trueme.ui.activities.ActivityFormNew;
import com.evvofen.trueme.ui.activities.ActivityForms;
import com.evvofen.trueme.ui.activities.ActivityMain;
import com.evvofen.trueme.ui.activities.ActivityPremium;
import com.evvofen.trueme.ui.dialogs.ActiveFormDialog;
import com.evvofen.trueme.ui.dialogs.MessageDialogFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: my forms, a form's details, the new-form wizard, custom questions and the unlock dialog. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private long userId;
    private String token;
    /**
     * The device's original NetworkInfo, kept so setNetwork(true) can restore it after the
     * connection was set to null.
     */
    private NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        // commit writes synchronously, so activities built later in the test already read this
        // server's URL.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("SERVER URL", server.url()).commit();
        // A POST to "user" without parameters answers with JSON holding user_id and
        // security_token; both are reused by http-based helpers and the app.
        JSONObject owner = new JSONObject(http("POST", "user"));
        userId = owner.getLong("user_id");
        token = owner.getString("security_token");
        AppPreferences.PreferenceStore.putObject(context, "USER DATA",
                new UserOwnerItem(userId, null, null, "Ann", null, null, token));
        // serverErrorOnSubmitOffersARetry overwrites this token to make the server refuse a
        // request, then restores it from the token field.
        SecurityTokenStore.setSecurityToken(token);
    }

    @After
    public void tearDown() {
        // Each test starts its own server, so no server data carries over between tests.
        server.stop();
    }

    // ---- jobs ----

    @Test
    public void myFormsListsTheStoredFormsWithShareControls() throws Exception {
        storeForm(new FormItem(7L, "Work", 0));
        storeForm(new FormItem(8L, "Friends", 1));
        ActivityForms activity = Robolectric.buildActivity(ActivityForms.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_forms);
        // Waiting for the laid-out children as well as the adapter count, because getChildAt
        // returns only attached rows.
        await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals(activity.getString(R.string.title_forms), activity.getSupportActionBar().getTitle());
        assertEquals("Work", ((TextView) list.getChildAt(0).findViewById(R.id.tv_formsItem_formName)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.ib_formsItem_share).getVisibility());
    }

    @Test
    public void formDetailsFetchesTheQuestionsFirstThenListsThem() throws Exception {
        // Each question is one "negative¶positive" pair; two pairs give the details list two
        // question rows.
        long formId = serverForm("Work", 1, "Lazy\u00b6Hardworking", "Rude\u00b6Polite");
        storeForm(new FormItem(formId, "Work", 1));
        ActivityForms forms = Robolectric.buildActivity(ActivityForms.class).setup().get();
        RecyclerView list = forms.findViewById(R.id.rv_forms);
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // peek leaves the intent in place, so getNextStartedActivity below still retrieves it.
        await(() -> shadowOf(forms).peekNextStartedActivity() != null);
        Intent details = shadowOf(forms).getNextStartedActivity();
        // Opening a row started a service that Robolectric only recorded; running it is what
        // stores the summaries that hasSummaries checks.
        runServices();
        assertTrue(ContentMappers.hasSummaries(context, formId));

        // left at once, before the list's delayed load starts
        Robolectric.buildActivity(ActivityFormDetails.class, details).setup().pause().stop().destroy();
        // Advancing the clock 600 ms after destroy runs whatever the first instance had scheduled,
        // before a second instance is built from the same intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ActivityFormDetails activity = Robolectric.buildActivity(ActivityFormDetails.class, details).setup().get();
        assertEquals("Work", activity.getSupportActionBar().getTitle());
        RecyclerView questions = activity.findViewById(R.id.rv_formDetails);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        await(() -> questions.getAdapter().getItemCount() == 3); // two questions and the comment footer
        assertEquals(View.VISIBLE, questions.getVisibility());
    }

    @Test
    public void shareFromARowNeedsNetworkThenShowsTheLink() throws Exception {
        storeForm(new FormItem(7L, "Work", 0));
        ActivityForms activity = Robolectric.buildActivity(ActivityForms.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_forms);
        await(() -> list.getChildCount() == 1);
        View share = list.getChildAt(0).findViewById(R.id.ib_formsItem_share);

        // The first call captures the current network before switching it off.
        setNetwork(false);
        share.performClick();
        // Asserted right after the click without idling, so the no-connection toast is shown
        // directly in the click handling.
        assertEquals(activity.getString(R.string.error_no_connection), ShadowToast.getTextOfLatestToast());

        setNetwork(true);
        share.performClick();
        // The share dialog is looked up on the framework FragmentManager, not the support one.
        await(() -> activity.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MessageDialogFragment));
    }

    @Test
    public void newFormInThreeStepsIsCreatedStoredAndMadeActive() throws Exception {
        // A stored "Work" form makes step 1 refuse "work", which shows that the name check ignores
        // case.
        storeForm(new FormItem(99L, "Work", 0));
        ActivityForms forms = Robolectric.buildActivity(ActivityForms.class).setup().get();
        forms.findViewById(R.id.fab_forms_add).performClick();
        // The same intent is used later with receiveResult, so the result reaches the list as the
        // answer to this request.
        Intent start = shadowOf(forms).getNextStartedActivityForResult().intent;
        ActivityFormNew wizard = Robolectric.buildActivity(ActivityFormNew.class, start).setup().get();

        // step 1: an empty name and a used name are refused
        EditText name = wizard.findViewById(R.id.et_formNew1_name);
        name.setText("");
        next(wizard);
        // Each refusal is checked through the EditText's error, and the wizard stays on step 1
        // until a new name is given.
        assertEquals(wizard.getString(R.string.error_name_empty), name.getError().toString());
        name.setText("work");
        next(wizard);
        assertEquals(wizard.getString(R.string.error_form_name_exists), name.getError().toString());
        name.setText("Friends");
        next(wizard);

        // step 2: nothing chosen is refused; then two suggestions (Q1, English) are chosen
        RecyclerView suggested = wizard.findViewById(R.id.rv_formNew2_defaultQuestions);
        // Five suggested questions; the adapter may still be null right after step 1, hence the
        // null check.
        await(() -> suggested.getAdapter() != null && suggested.getAdapter().getItemCount() == 5
                && suggested.getChildCount() == 5);
        next(wizard);
        // The toast's count argument is "1", the minimum number of selected questions.
        assertEquals(wizard.getString(R.string.error_formNew_questionsSelected_low, "1"), ShadowToast.getTextOfLatestToast());
        suggested.getChildAt(0).performClick();
        suggested.getChildAt(1).performClick();
        next(wizard);

        // step 3: comments allowed, then submit (F2, Q2)
        wizard.findViewById(R.id.layout_formNew_allowComments).performClick();
        // Idling lets work posted by the toggle run before the submit tap.
        shadowOf(Looper.getMainLooper()).idle();
        next(wizard);
        await(() -> shadowOf(wizard).getResultCode() == Activity.RESULT_OK && wizard.isFinishing());
        // Runs the service the submit started, which stores the new form's summaries locally for
        // hasSummaries below.
        runServices();
        FormItem created = shadowOf(wizard).getResultIntent().getParcelableExtra("EXTRA FORM ITEM");
        assertEquals("Friends", created.getFormName());
        assertEquals(Integer.valueOf(1), created.getCommentAllowed());
        // The created form becomes the active review form, compared with FormItem equality.
        assertEquals(created, AppPreferences.getActiveReviewForm(context));
        // Two summaries on the server, one for each of the two chosen suggestions.
        assertEquals(2, new JSONArray(http("GET", "form_questions_summary?form_id=" + created.getFormId())).length());
        assertTrue(ContentMappers.hasSummaries(context, created.getFormId()));
        try (Cursor c = context.getContentResolver().query(TruemeContract.FormTable.CONTENT_URI,
                new String[]{"form_name"}, null, null, null)) {
            // Two rows: the "Work" stored at the start and the new "Friends".
            assertEquals(2, c.getCount());
        }

        // the list announces the new, active form
        shadowOf(forms).receiveResult(start, Activity.RESULT_OK, shadowOf(wizard).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The ActiveFormDialog is shown on the support FragmentManager under the tag
        // "dialogActiveForm".
        assertTrue(forms.getSupportFragmentManager().findFragmentByTag("dialogActiveForm") instanceof ActiveFormDialog);
    }

    @Test
    public void customQuestionsAreWrittenSelectedAndDeleted() throws Exception {
        ActivityFormNew wizard = wizardAtStepTwo();
        RecyclerView custom = wizard.findViewById(R.id.rv_formNew2_customQuestions);
        wizard.findViewById(R.id.layout_formNew2_addCustom).performClick();
        // Tapping add gives one empty custom row to fill.
        await(() -> custom.getChildCount() == 1);
        View row = custom.getChildAt(0);
        ((EditText) row.findViewById(R.id.et_questionItem_negative)).setText("Shy");
        row.findViewById(R.id.ib_questionItem_custom_done).performClick();
        // With only the negative side filled, done is refused with the empty-field toast and
        // nothing is stored.
        assertEquals(wizard.getString(R.string.error_question_field_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) row.findViewById(R.id.et_questionItem_positive)).setText("Outgoing");
        row.findViewById(R.id.ib_questionItem_custom_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Saved in the "CUSTOM QUESTIONS" preference as negative¶positive, the same pair format
        // the server questions use.
        assertEquals("Shy\u00b6Outgoing", customQuestionsPref());
        assertEquals(wizard.getString(R.string.formNew2_questions_selected, "1"),
                ((TextView) wizard.findViewById(R.id.tv_appbarGeneral_customTitle)).getText().toString());
        View delete = custom.getChildAt(0).findViewById(R.id.ib_questionItem_custom_delete);
        delete.performClick();
        delete.performClick(); // a second tap while the row is being removed
        shadowOf(Looper.getMainLooper()).idle();
        // After the double tap the preference is empty and the count shown is 0.
        assertEquals("", customQuestionsPref());
        assertEquals(wizard.getString(R.string.formNew2_questions_selected, "0"),
                ((TextView) wizard.findViewById(R.id.tv_appbarGeneral_customTitle)).getText().toString());
    }

    @Test
    public void unlockDialogOffersTheVideoOrPremium() throws Exception {
        // the config that the main screen fetches turns the ads on, with a video every second own question
        System.setProperty("remoteconfig.ads_visibility", "true");
        System.setProperty("remoteconfig.ads_video_freq_custom_questions", "2");
        try {
            ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(main).getNextStartedActivity(); // the intro of a first start
        } finally {
            // Cleared in finally so later tests never see the ads switched on, even if building
            // the main screen fails.
            System.clearProperty("remoteconfig.ads_visibility");
            System.clearProperty("remoteconfig.ads_video_freq_custom_questions");
        }
        ActivityForms activity = Robolectric.buildActivity(ActivityForms.class).setup().get();
        activity.findViewById(R.id.fab_forms_add).performClick(); // count 1, frequency 1: locked
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is started while locked; the unlock dialog is shown instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = unlockDialog(activity);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // watch video: the stand-in loads none
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.video_loading_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The second tap shows the unlock dialog again, since the video was never watched.
        activity.findViewById(R.id.fab_forms_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        unlockDialog(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button opens the premium screen.
        assertEquals(ActivityPremium.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the first own question is written; the second asks for the video
        ActivityFormNew wizard = wizardAtStepTwo();
        RecyclerView custom = wizard.findViewById(R.id.rv_formNew2_customQuestions);
        wizard.findViewById(R.id.layout_formNew2_addCustom).performClick();
        await(() -> custom.getChildCount() == 1);
        ((EditText) custom.getChildAt(0).findViewById(R.id.et_questionItem_negative)).setText("Shy");
        ((EditText) custom.getChildAt(0).findViewById(R.id.et_questionItem_positive)).setText("Outgoing");
        custom.getChildAt(0).findViewById(R.id.ib_questionItem_custom_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the frequency 2 set above, the second add asks for the video instead of adding a
        // row.
        wizard.findViewById(R.id.layout_formNew2_addCustom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(wizard.getString(R.string.dialog_unlock_custom_questions),
                ((TextView) unlockDialog(wizard).findViewById(android.R.id.message)).getText().toString());
    }

    // ---- error paths ----

    @Test
    public void suggestionsOfflineOfferARetry() throws Exception {
        // Switched off before the wizard is built, so the suggestions request made on reaching
        // step two fails.
        setNetwork(false);
        ActivityFormNew wizard = wizardAtStepTwo();
        assertEquals(wizard.getString(R.string.error_no_connection), snackbarText(wizard));
        setNetwork(true);
        // The snackbar's retry action fetches the suggestions again now that the network is back.
        clickSnackbarAction(wizard);
        RecyclerView suggested = wizard.findViewById(R.id.rv_formNew2_defaultQuestions);
        await(() -> suggested.getAdapter().getItemCount() == 5);
    }

    @Test
    public void serverErrorOnSubmitOffersARetry() throws Exception {
        SecurityTokenStore.setSecurityToken("not-a-token"); // the server refuses the form (403)
        ActivityFormNew wizard = wizardAtStepTwo();
        RecyclerView suggested = wizard.findViewById(R.id.rv_formNew2_defaultQuestions);
        await(() -> suggested.getChildCount() == 5);
        // Exactly one suggestion, the third, is chosen, so the successful retry creates one
        // question.
        suggested.getChildAt(2).performClick();
        next(wizard);
        // The first tap leaves step two, the second submits from step three.
        next(wizard);
        await(() -> wizard.getString(R.string.error_server_problem).equals(snackbarText(wizard)));
        // The failed submit keeps the wizard open, so retrying does not need the entered data
        // again.
        assertFalse(wizard.isFinishing());

        // The real token is restored before the retry so that this time the server accepts the
        // form.
        SecurityTokenStore.setSecurityToken(token);
        clickSnackbarAction(wizard);
        await(wizard::isFinishing);
        FormItem created = shadowOf(wizard).getResultIntent().getParcelableExtra("EXTRA FORM ITEM");
        assertEquals(1, new JSONArray(http("GET", "form_questions_summary?form_id=" + created.getFormId())).length());
    }

    // ---- helpers ----

    private ActivityFormNew wizardAtStepTwo() throws Exception {
        // The wizard is built directly with the parent-name extra, instead of being opened from
        // the forms list.
        ActivityFormNew wizard = Robolectric.buildActivity(ActivityFormNew.class,
                new Intent(context, ActivityFormNew.class).putExtra("EXTRA ACTIVITY PARENT NAME", "ActivityForms"))
                .setup().get();
        ((EditText) wizard.findViewById(R.id.et_formNew1_name)).setText("Friends");
        next(wizard);
        // Step two counts as reached once the custom-questions list exists and has an adapter.
        await(() -> wizard.findViewById(R.id.rv_formNew2_customQuestions) != null
                && ((RecyclerView) wizard.findViewById(R.id.rv_formNew2_customQuestions)).getAdapter() != null);
        return wizard;
    }

    private static void next(ActivityFormNew wizard) {
        wizard.findViewById(R.id.ib_stepsBar_nextStep).performClick();
        // One second of looper time lets the step change and any delayed work it posts complete
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private AlertDialog unlockDialog(FragmentActivity activity) {
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogUnlock");
        // getDialog is null if the fragment is not showing yet, and callers then fail on the
        // result.
        return (AlertDialog) f.getDialog();
    }

    private static String snackbarText(Activity activity) {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        // Returns null when no snackbar is showing, so await conditions can compare it without a
        // null check.
        return text == null ? null : text.getText().toString();
    }

    private static void clickSnackbarAction(Activity activity) {
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
    }

    private String customQuestionsPref() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("CUSTOM QUESTIONS", "");
    }

    private void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Captured only once: after it was set to null, getActiveNetworkInfo would return null and
        // the original would be lost.
        if (network == null) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    private void storeForm(FormItem form) {
        // Writes the form to the local content provider only; the server never hears of it.
        context.getContentResolver().insert(TruemeContract.FormTable.CONTENT_URI, ContentMappers.formToValues(form));
    }

    /** A form of this user on the server, with its questions ("negative¶positive"); returns its id. */
    private long serverForm(String name, int commentAllowed, String... questions) throws Exception {
        long id = new JSONObject(http("POST", "form?user_id=" + userId + "&form_name=" + name
                + "&comment_allowed=" + commentAllowed + "&security_token=" + token)).getLong("form_id");
        StringBuilder q = new StringBuilder("question?form_id=" + id + "&security_token=" + token);
        for (int i = 0; i < questions.length; i++) {
            // %5B and %5D are percent-encoded brackets, so the server gets questions_strings[0],
            // questions_strings[1] and so on. Each question is UTF-8 encoded, so
            // "Lazy¶Hardworking" becomes Lazy%C2%B6Hardworking.
            q.append("&questions_strings%5B").append(i).append("%5D=").append(URLEncoder.encode(questions[i], "UTF-8"));
        }
        http("POST", q.toString());
        return id;
    }

    private String http(String method, String path) throws Exception {
        // Every call goes to /api/v1/ and sends its parameters in the query string, with no body.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/v1/" + path).openConnection();
        c.setRequestMethod(method);
        // The \A delimiter makes the whole body a single token; an empty body yields "".
        // HttpURLConnection throws on an error status, so a refused call fails the test.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Runs the services the app started (Robolectric only records them). */
    private void runServices() throws Exception {
        StartedServices.run(RuntimeEnvironment.getApplication());
    }

    /** Idles the main looper (Retrofit callbacks, loaders) until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 50 ms looper time plus a 20 ms real sleep for background threads;
        // the condition is checked before each round.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The final check turns a timeout into an ordinary assertion failure.
        assertTrue(condition.call());
    }
}
