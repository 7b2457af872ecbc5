/*
 * Runs the app's sync clients end to end against the server set up by SyncTestBase. Each step
 * enqueues a Retrofit call with the same callback class the app uses, then waits in await for the
 * event that callback posts and checks its fields or its request code. In these tests the request
 * code is 1 on success and 0 on a refused or failed call. The helpers build the usual setup:
 * anonymousUser creates an account and stores its token, newForm posts a form under whatever token
 * is stored, and answers pairs questions with ratings. Because the stored token is shared state,
 * the order in which users are created decides which one later calls act for.
 */
package com.evvofen.trueme.backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvofen.trueme.data.SecurityTokenStore;
import com.evvofen.trueme.helpers.IdMapper;
import com.evvofen.trueme.model.apis.PhotoAPI;
import com.evvofen.trueme.model.objects.AnswerItem;
import com.evvofen.trueme.model.objects.FormQuestionSummaryItem;
import com.evvofen.trueme.model.objects.ParticipantHistoryItem;
import com.evvofen.trueme.model.objects.ParticipantItem;
import com.evvofen.trueme.model.objects.QuestionItem;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.model.objects.UserReviewedItem;
import com.evvofen.trueme.sync.SyncTestBase;
import com.evvofen.trueme.sync.EventBusBridge.*;
import com.evvofen.trueme.sync.remote.*;
import com.evvofen.trueme.util.AppUtils;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The app's own clients against the backend stand-in, as the screens and jobs call them. */
public class BackendServerTest extends SyncTestBase {

    /** U1, as the welcome screen's skip and a first review do; its token becomes the one sent. */
    private UserOwnerItem anonymousUser() throws InterruptedException {
        // fetchUserWithoutSignUp only starts the request, and the result arrives as an
        // OwnerCreateEvent, so the helper must wait for that event before it can return the owner.
        new UserSync(app).fetchUserWithoutSignUp();
        OwnerCreateEvent created = await(OwnerCreateEvent.class);
        assertEquals(1, created.getRequestCode());
        return created.owner;
    }

    /**
     * Posts a form named name for owner and returns the id the server gave it, taken from the
     * FormEvent that FormPostCallback posts.
     */
    private long newForm(UserOwnerItem owner, String name) throws InterruptedException {
        CommentPermissionSync forms = new CommentPermissionSync(app);
        // The token is read from SecurityTokenStore when the call is made, so the user who last
        // stored a token authorises the post; ownerReadsTheCountsOfTwoReviews relies on this to
        // get a refusal.
        forms.formApi.post("form", owner.getUserId(), name, 1, SecurityTokenStore.getSecurityToken(app))
                .enqueue(new CommentPermissionSync.FormPostCallback(forms, name, 1));
        return await(FormEvent.class).form.getFormId();
    }

    /**
     * Pairs the i-th rating with the i-th question, so there must be no more values than
     * questions, or get(i) throws IndexOutOfBoundsException; answers(questions, 4, 0) rates
     * question 0 with 4 and question 1 with 0.
     */
    private static List<AnswerItem> answers(List<QuestionItem> questions, int... values) {
        List<AnswerItem> list = new ArrayList<>();
        for (int i = 0; i < values.length; i++) list.add(new AnswerItem(questions.get(i), values[i]));
        return list;
    }

    @Test
    public void skippedUserSignsUpLaterAndSignsInWithTheSamePassword() throws Exception {
        UserOwnerItem user = anonymousUser();
        assertNotNull(user.getSecurityToken());
        user.setAccess("ann@example.org");
        user.setPassword("secret");
        user.setName("Ann");
        UserSync sync = new UserSync(app);
        // Signs up the existing anonymous account rather than creating a new one; the login below
        // checks this by expecting the same user id back.
        sync.registerUserWithLaterSignUp(user);
        assertEquals(1, await(OwnerDefaultEvent.class).getRequestCode());

        // BooleanCallback reports the server's answer as a SuccessEvent.
        sync.userApi.getUserAccessExistence("user", "ann@example.org").enqueue(new BooleanCallback(sync));
        assertTrue(await(SuccessEvent.class).success); // the sign-up screen's "email exists"

        sync.userApi.getLogin("user", "login", "ann@example.org", "wrong")
                .enqueue(new LoginCallback(sync, "ann@example.org", "wrong"));
        OwnerUpdateEvent wrong = await(OwnerUpdateEvent.class);
        assertEquals(1, wrong.getRequestCode()); // {}: a user without id, shown as wrong credentials
        assertNull(wrong.owner.getUserId());

        // The correct password returns the account first created anonymously, carrying the name
        // that was set before sign-up.
        sync.userApi.getLogin("user", "login", "ann@example.org", "secret")
                .enqueue(new LoginCallback(sync, "ann@example.org", "secret"));
        UserOwnerItem signedIn = await(OwnerUpdateEvent.class).owner;
        assertEquals(user.getUserId(), signedIn.getUserId());
        assertEquals("Ann", signedIn.getName());

        // another device's anonymous user signs in; the token it keeps now acts for the account
        UserOwnerItem device = anonymousUser();
        // The second device sends its own anonymous id with the credentials, and the
        // OwnerLoginEvent carries the account's id instead of the device's.
        sync.userApi.postWithLaterSignIn("user", "login", device.getUserId(), "ann@example.org", "secret")
                .enqueue(new LaterSignInCallback(sync, device));
        assertEquals(user.getUserId(), await(OwnerLoginEvent.class).owner.getUserId());
        // newForm now posts with the token stored by the second device's sign-in, while passing
        // Ann's id; the list fetched next shows the form first, so the post succeeded for her
        // account.
        newForm(user, "Ann at home");
        new CommentPermissionSync(app).formApi.getForms("form", user.getUserId())
                .enqueue(new CommentPermissionSync.FormsSyncCallback(new CommentPermissionSync(app)));
        assertEquals("Ann at home", await(FormListEvent.class).forms.get(0).getFormName());
    }

    @Test
    public void passwordResetIsSentOnlyForAKnownEmail() throws Exception {
        UserSync sync = new UserSync(app);
        // Sign-up without a prior anonymous user; its callback reports completion as an
        // OwnerDeleteEvent with request code 1.
        sync.userApi.postWithSignUp("user", "bob@example.org", "pw", "Bob", null)
                .enqueue(new SignUpCallback(sync, new UserOwnerItem()));
        assertEquals(1, await(OwnerDeleteEvent.class).getRequestCode());
        // postResetPassword reports through a BooleanHolder: true for the e-mail that just signed
        // up, false for one the server doesn't know.
        new AccountApiClient(app).postResetPassword("bob@example.org");
        assertTrue(await(BooleanHolder.class).flag);
        new AccountApiClient(app).postResetPassword("nobody@example.org");
        assertFalse(await(BooleanHolder.class).flag);
    }

    @Test
    public void ownerReadsTheCountsOfTwoReviews() throws Exception {
        UserOwnerItem reviewer = anonymousUser();
        UserOwnerItem owner = anonymousUser();
        long formId = newForm(owner, "Work");
        // The questions are sent without ids; the returned list keeps the order they were sent in,
        // so index 1 is the Rude/Polite pair.
        new QuestionSync(app).syncQuestions(formId, new ArrayList<>(Arrays.asList(
                new QuestionItem(null, "Lazy", "Hardworking"), new QuestionItem(null, "Rude", "Polite"))));
        List<QuestionItem> questions = await(QuestionListEvent.class).questions;
        assertEquals("Polite", questions.get(1).getQuestionPos());

        FormSummarySync reviews = new FormSummarySync(app);
        // First review by the reviewer, with a comment: question 0 rated 4, question 1 rated 0.
        // The owner's review below has no comment and rates them 4 and 2.
        reviews.reviewParticipant(reviewer.getUserId(), formId, "Kind", answers(questions, 4, 0));
        long first = await(ParticipantEvent.class).participant.getParticipantId();
        reviews.reviewParticipant(owner.getUserId(), formId, null, answers(questions, 4, 2));
        await(ParticipantEvent.class);

        new FormSync(app).syncFormQuestionSummaries(formId);
        List<FormQuestionSummaryItem> summary = await(FormQuestionSummaryEvent.class).summaries;
        // Both reviews rated question 0 with 4, so its very-positive count is 2. On question 1,
        // the rating 0 counts once as very negative and the rating 2 once as neutral, and neither
        // review falls in the positive count.
        assertEquals(Long.valueOf(2), summary.get(0).getSummary().getSumVeryPos());
        assertEquals(Long.valueOf(1), summary.get(1).getSummary().getSum_very_neg());
        assertEquals(Long.valueOf(1), summary.get(1).getSummary().getSumNeutral());
        assertEquals(Long.valueOf(0), summary.get(1).getSummary().getSumPos());

        // With -1 every participant of the form comes back. With the first participant's id only
        // the review posted after it does, so the count is 1.
        reviews.syncNewParticipants(formId, -1L);
        assertEquals(2, await(ParticipantListEvent.class).participants.size());
        reviews.syncNewParticipants(formId, first);
        assertEquals(1, await(ParticipantListEvent.class).participants.size());

        AnswerApiClient answerSync = new AnswerApiClient(app);
        // Reads back the first review's answers using whatever token is currently stored.
        answerSync.answerApi.get("answer", first, SecurityTokenStore.getSecurityToken(app))
                .enqueue(new AnswerApiClient.AnswerCallback(answerSync));
        List<AnswerItem> given = await(AnswerListEvent.class).answers;
        // Each answer carries its whole question, so the negative label can be read back through
        // it.
        assertEquals("Lazy", given.get(0).getQuestion().getQuestionNeg());
        assertEquals(Integer.valueOf(4), given.get(0).getAnswer());
        // execute() runs the call on the test thread and returns once it is done, so the fetch
        // below already sees the changed state without waiting for any event.
        reviews.participantApi.postParticipantUpdateNewState("participant", first).execute(); // its callback posts nothing
        reviews.syncNewParticipants(formId, -1L);
        List<ParticipantItem> seen = await(ParticipantListEvent.class).participants;
        // After the update the first review reads as not new (0), while the second stays new (1).
        assertEquals(Integer.valueOf(0), seen.get(0).getIsNew());
        assertEquals(Integer.valueOf(1), seen.get(1).getIsNew());

        SecurityTokenStore.setSecurityToken(reviewer.getSecurityToken()); // not the owner's token: refused
        CommentPermissionSync forms = new CommentPermissionSync(app);
        forms.formApi.post("form", owner.getUserId(), "Home", 1, SecurityTokenStore.getSecurityToken(app))
                .enqueue(new CommentPermissionSync.FormPostCallback(forms, "Home", 1));
        // The refused post still posts a FormEvent, with request code 0.
        assertEquals(0, await(FormEvent.class).getRequestCode());
    }

    @Test
    public void reviewerLoadsAFormReviewsItOnceAndSeesItInHistory() throws Exception {
        UserOwnerItem owner = anonymousUser();
        owner.setName("Olga");
        // Registering stores the name Olga, which getUserInfoForReview shows to reviewers of her
        // form below.
        new UserSync(app).registerUserWithLaterSignUp(owner);
        await(OwnerDefaultEvent.class);
        long formId = newForm(owner, "Olga's form");
        new QuestionSync(app).syncQuestions(formId, new ArrayList<>(Arrays.asList(new QuestionItem(null, "Cold", "Warm"))));
        await(QuestionListEvent.class);
        // Creating the reviewer last makes the reviewer's token the stored one, which the history
        // request below sends.
        UserOwnerItem reviewer = anonymousUser();

        UserSync users = new UserSync(app);
        users.userApi.getUserInfoForReview("user", formId).enqueue(new UserInfoCallback(users));
        UserReviewedItem shown = await(ReviewedUserEvent.class).reviewer;
        assertEquals("Olga", shown.getName());
        CommentPermissionSync forms = new CommentPermissionSync(app);
        forms.formApi.getIsCommentAllowed("form", formId).enqueue(new CommentPermissionSync.CommentPermissionCallback(forms));
        assertTrue(await(BooleanResultEvent.class).result);
        new FormSync(app).syncFormQuestions(formId);
        List<QuestionItem> questions = await(QuestionListByIdEvent.class).questions;
        assertEquals("Warm", questions.get(0).getQuestionPos());

        FormSummarySync reviews = new FormSummarySync(app);
        // Asked once before and once after reviewing: false first, then true once the review is
        // saved.
        reviews.participantApi.getParticipantReviewedBefore("participant", reviewer.getUserId(), formId)
                .enqueue(new FormSummarySync.ParticipantReviewedCallback(reviews));
        assertFalse(await(BooleanFlagEvent.class).enabled);
        reviews.reviewParticipant(reviewer.getUserId(), formId, "Nice", answers(questions, 3));
        ParticipantItem sent = await(ParticipantEvent.class).participant;
        // The server sets a date on the participant it saves.
        assertNotNull(sent.getDate());
        reviews.participantApi.getParticipantReviewedBefore("participant", reviewer.getUserId(), formId)
                .enqueue(new FormSummarySync.ParticipantReviewedCallback(reviews));
        assertTrue(await(BooleanFlagEvent.class).enabled);

        reviews.participantApi.getHistoryParticipants("participant", reviewer.getUserId(),
                SecurityTokenStore.getSecurityToken(app)).enqueue(new FormSummarySync.ParticipantHistoryCallback(reviews));
        List<ParticipantHistoryItem> history = await(ParticipantHistoryEvent.class).histories;
        assertEquals(sent.getParticipantId(), history.get(0).getParticipantId());
        // Names in the history come encoded and are read through IdMapper.IdCodec.decodeText.
        assertEquals("Olga", IdMapper.IdCodec.decodeText(history.get(0).getName()));
    }

    /** A refused list request (no body) and a failed summary post failure events; the form's keep its id. */
    @Test
    public void refusedAndFailedRequestsPostFailures() throws Exception {
        new CommentPermissionSync(app).formApi.getForms("form", null) // no user id: refused
                .enqueue(new CommentPermissionSync.FormsSyncCallback(new CommentPermissionSync(app)));
        assertEquals(0, await(FormListEvent.class).getRequestCode());
        FormSummarySync reviews = new FormSummarySync(app);
        reviews.syncNewParticipants(7L, -1L); // no such form
        ParticipantListEvent participants = await(ParticipantListEvent.class);
        assertEquals(0, participants.getRequestCode());
        // The failure event still carries the requested form id as parentId, so a receiver can
        // tell which form's load failed.
        assertEquals(Long.valueOf(7), participants.parentId);
        // A null token is refused, with request code 0.
        reviews.participantApi.getHistoryParticipants("participant", 7L, null)
                .enqueue(new FormSummarySync.ParticipantHistoryCallback(reviews));
        assertEquals(0, await(ParticipantHistoryEvent.class).getRequestCode());

        // After switching to the server from deadServer() the summary request fails instead of
        // being refused, and its event still gives code 0 and form id 7.
        useServer(deadServer());
        new FormSync(app).syncFormQuestionSummaries(7L);
        FormQuestionSummaryEvent summary = await(FormQuestionSummaryEvent.class);
        assertEquals(0, summary.getRequestCode());
        assertEquals(Long.valueOf(7), summary.formId);
    }

    @Test
    public void suggestedQuestionsComeInTheAskedLanguageOrEnglish() throws Exception {
        QuestionSync sync = new QuestionSync(app);
        // "de" returns the German questions; the unknown code "xx" falls back to the English set,
        // whose items still carry server ids.
        sync.questionApi.getDefaultQuestions("question", "de").enqueue(new QuestionSync.QuestionsGetCallback(sync));
        assertEquals("Freundlich", await(QuestionsUpdatedEvent.class).questionItems.get(0).getQuestionPos());
        sync.questionApi.getDefaultQuestions("question", "xx").enqueue(new QuestionSync.QuestionsGetCallback(sync));
        QuestionItem fallback = await(QuestionsUpdatedEvent.class).questionItems.get(0);
        assertEquals("Friendly", fallback.getQuestionPos());
        assertNotNull(fallback.getQuestionId());
    }

    @Test
    public void uploadedPhotoIsServedAtTheAppsPhotoAddress() throws Exception {
        // Arbitrary bytes; the test only checks that the same seven bytes come back.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // This call uses its own Retrofit built on server.url() rather than an app client, but
        // PhotoUploadCallback still posts the UserIdEvent that carries the new photoId.
        new Retrofit.Builder().baseUrl(server.url()).addConverterFactory(GsonConverterFactory.create()).build()
                .create(PhotoAPI.class)
                .postPhoto("photo", RequestBody.create(MediaType.parse("application/octet-stream"), png))
                .enqueue(new PhotoUploader.PhotoUploadCallback(new PhotoUploader(app)));
        Long photoId = await(UserIdEvent.class).photoId;
        // AppUtils.getImageUri builds the address the app loads photos from, so reading it checks
        // that upload and serving agree on the path.
        try (InputStream in = new URL(AppUtils.getImageUri(app, photoId).toString()).openStream()) {
            byte[] got = new byte[png.length];
            // The test needs all seven bytes from a single read for the comparison to pass.
            assertEquals(png.length, in.read(got));
            assertArrayEquals(png, got);
        }
    }
}
