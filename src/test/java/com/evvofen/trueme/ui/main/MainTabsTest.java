/*
 * Drives the main screen through its tasks against the seeded backend: filling the individual,
 * summary and comments tabs, switching forms, filtering, opening and bookmarking reviews, the
 * trait cards, launch with a form id, first-form creation and the two retry paths. Each test
 * launches ActivityMain, acts on its views or on the content provider, and waits with settle until
 * the screen shows the expected state before asserting. reviewRow, participant and tap are local
 * helpers for reaching a list row, reading a stored review by server id and sending a touch to a
 * view inside a card.
 */
package com.evvofen.trueme.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import com.evvofen.trueme.backend.BackendServer;
import com.evvofen.trueme.data.AppPreferences;
import com.evvofen.trueme.data.ContentMappers;
import com.evvofen.trueme.data.TruemeContract.FormTable;
import com.evvofen.trueme.data.TruemeContract.ParticipantTable;
import com.evvofen.trueme.free.R;
import com.evvofen.trueme.model.objects.FormItem;
import com.evvofen.trueme.model.objects.ParticipantItem;
import com.evvofen.trueme.model.objects.ParticipantResultExtras;
import com.evvofen.trueme.sync.services.IntentServiceDBForm;
import com.evvofen.trueme.ui.activities.ActivityFormNew;
import com.evvofen.trueme.ui.activities.ActivityMain;
import com.evvofen.trueme.ui.activities.ActivityParticipantAnswers;
import com.evvofen.trueme.ui.adapters.CommentsAdapter;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-7 and 12 of the main screen, and its retry paths. */
public class MainTabsTest extends MainScreenBase {

    /**
     * Waits until the row at this position is bound, since holders exist only for laid-out rows,
     * then returns it.
     */
    private RecyclerView.ViewHolder reviewRow(int position) {
        RecyclerView list = individual().findViewById(R.id.rv_mainIndiv_reviews);
        settle(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Returns a cursor on the stored review with this server id, already moved to its row; the
     * caller closes it, as the tests do with try.
     */
    private Cursor participant(long serverId) {
        Cursor c = ctx.getContentResolver().query(ParticipantTable.CONTENT_URI, null,
                "participant_id_server = " + serverId, null, null);
        assertTrue(c.moveToFirst());
        return c;
    }

    @Test
    public void job1_formsArriveAndTheFirstFormsDataFillsTheTabsAndTheBadge() {
        openWork();
        assertEquals(workId, (long) AppPreferences.getActiveReviewForm(ctx).getFormId());
        // Both seeded reviews are stored locally under Work.
        assertEquals(2, storedParticipants(workId));
        assertEquals("2 reviews", text(summary(), R.id.tv_mainSummary_reviews_count));
        // The badge counts the active form's new reviews; both seeded ones are still new here.
        settle(() -> "2".equals(text(main.getWindow().getDecorView(), R.id.tv_main_newReviewsNumber)));
        assertTrue(shown(main.getWindow().getDecorView(), R.id.layout_main_newReviewsNumber));

        // 118 more new reviews: the badge stops at 99
        ArrayList<ParticipantItem> more = new ArrayList<>();
        // Server ids 100 to 217 give 118 rows, so 2 + 118 = 120 new reviews, which the badge shows
        // as 99.
        for (long id = 100; id < 218; id++) {
            more.add(new ParticipantItem(id, "", "1", 1));
        }
        // Inserted straight into the provider, so the screen must pick up the change without a new
        // sync.
        ctx.getContentResolver().bulkInsert(ParticipantTable.CONTENT_URI,
                ContentMappers.participantsToValues(workId, more));
        settle(() -> "99".equals(text(main.getWindow().getDecorView(), R.id.tv_main_newReviewsNumber)));
    }

    @Test
    public void job2_switchingTheFormInTheSpinnerSwitchesTheTabs() {
        openWork();
        ((Spinner) main.findViewById(R.id.spinner_appbarMain_forms)).setSelection(1);
        // Home, at position 1, has one question and no reviews: one summary card, no comments and
        // the empty-review layouts.
        settle(() -> rows(summary(), R.id.rv_mainSummary_summary) == 1 && rows(comments(), R.id.rv_comments) == 0
                && shown(individual(), R.id.layout_mainIndividual_emptyReviews));
        assertEquals(homeId, (long) AppPreferences.getActiveReviewForm(ctx).getFormId());
        assertEquals("Home", spinnerText(main));
        assertTrue(shown(summary(), R.id.layout_mainSummary_emptyReviews));
        // The badge is hidden when the active form has no new reviews.
        assertFalse(shown(main.getWindow().getDecorView(), R.id.layout_main_newReviewsNumber));
    }

    @Test
    public void job3_filtersShowNewBookmarkedOrBothAndTheEmptyText() {
        openWork();
        ContentValues bookmark = new ContentValues();
        bookmark.put("favorite", 1);
        // Bookmarks only the review with server id 1.
        ctx.getContentResolver().update(ParticipantTable.CONTENT_URI, bookmark, "participant_id_server = 1", null);
        View newBox = individual().findViewById(R.id.cb_mainIndiv_new);
        View bookmarkedBox = individual().findViewById(R.id.cb_mainIndiv_bookmarked);

        // New only: both reviews are still new, so 2 rows.
        newBox.performClick();
        settle(() -> rows(individual(), R.id.rv_mainIndiv_reviews) == 2);
        // New and bookmarked together: only the bookmarked review is left.
        bookmarkedBox.performClick();
        settle(() -> rows(individual(), R.id.rv_mainIndiv_reviews) == 1);
        // Unticking New leaves Bookmarked ticked, still 1 row.
        newBox.performClick();
        settle(() -> rows(individual(), R.id.rv_mainIndiv_reviews) == 1);
        recreateMain(); // a rotation keeps the filter and its list
        settle(() -> rows(individual(), R.id.rv_mainIndiv_reviews) == 1);
        assertTrue(((CheckBox) individual().findViewById(R.id.cb_mainIndiv_bookmarked)).isChecked());

        // Clearing every bookmark empties the filtered list; the filter's empty text shows, not
        // the form's no-reviews layout, since the form still has reviews.
        bookmark.put("favorite", 0);
        ctx.getContentResolver().update(ParticipantTable.CONTENT_URI, bookmark, null, null);
        settle(() -> rows(individual(), R.id.rv_mainIndiv_reviews) == 0 && shown(individual(), R.id.tv_empty_items));
        assertFalse(shown(individual(), R.id.layout_mainIndividual_emptyReviews));
    }

    @Test
    public void job4_openingAReviewMarksItSeenAndShowsItsAnswers() {
        openWork();
        // Row 0 is the review with server id 2, the one checked below; opening it starts the
        // answers screen with that review's data as a parcelable extra.
        reviewRow(0).itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityParticipantAnswers.class.getName(), opened.getComponent().getClassName());
        ParticipantResultExtras extras = opened.getParcelableExtra("REVIEW SINGLE REVIEWER DATA");
        assertNotNull(extras);
        settle(() -> {
            try (Cursor c = participant(2)) {
                return c.getInt(c.getColumnIndex("new")) == 0;
            }
        });
        // One of the two reviews is now seen, so the badge drops from 2 to 1.
        settle(() -> "1".equals(text(main.getWindow().getDecorView(), R.id.tv_main_newReviewsNumber)));
    }

    @Test
    public void job5_bookmarkingAReviewStoresItTellsAndUpdatesTheRow() {
        openWork();
        // Row 1 holds the review with server id 1; its bookmark button toggles that row's stored
        // favorite flag.
        reviewRow(1).itemView.findViewById(R.id.ib_mainIndiv_reviewItem_bookmark).performClick();
        settle(() -> {
            try (Cursor c = participant(1)) {
                return c.getInt(c.getColumnIndex("favorite")) == 1;
            }
        });
        // The toast's #2 is the app's label for the row, not its server id 1.
        assertEquals("Review #2 added to bookmarks", ShadowToast.getTextOfLatestToast());
        // A colour filter set on the button is what marks the row as bookmarked.
        settle(() -> ((android.widget.ImageView) reviewRow(1).itemView
                .findViewById(R.id.ib_mainIndiv_reviewItem_bookmark)).getColorFilter() != null);

        // A second tap on the same button clears the flag again.
        reviewRow(1).itemView.findViewById(R.id.ib_mainIndiv_reviewItem_bookmark).performClick();
        settle(() -> {
            try (Cursor c = participant(1)) {
                return c.getInt(c.getColumnIndex("favorite")) == 0;
            }
        });
        assertEquals("Review #2 removed from bookmarks", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job6_traitCardsShowTheResultExpandAndSwitchCountAndPercentage() {
        openWork();
        RecyclerView list = summary().findViewById(R.id.rv_mainSummary_summary);
        settle(() -> list.findViewHolderForAdapterPosition(1) != null);
        View shy = list.findViewHolderForAdapterPosition(0).itemView;
        // shy/bold: one very negative, one positive answer -> negative; slow/fast: positive and very positive
        assertEquals("shy", text(shy, R.id.tv_mainSummary_traitItem_simpleResult));
        assertEquals("Very fast", text(list.findViewHolderForAdapterPosition(1).itemView,
                R.id.tv_mainSummary_traitItem_simpleResult));
        assertEquals("2 reviews", text(shy, R.id.tv_mainSummary_traitItem_reviewsCount));

        // Tapping the card root expands it to the detailed result, one value per answer level.
        shy.findViewById(R.id.layout_mainSummary_traitItem_root).performClick();
        settle(() -> shown(list.findViewHolderForAdapterPosition(0).itemView,
                R.id.layout_mainSummary_traitItem_detailedResult));
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        // For shy/bold the answers were 0 and 3: one very negative, none plain negative.
        assertEquals("1", text(card.findViewById(R.id.layout_mainSummary_traitItem_neg_very), R.id.tv_mainSummary_traitItem_value));
        assertEquals("0", text(card.findViewById(R.id.layout_mainSummary_traitItem_neg), R.id.tv_mainSummary_traitItem_value));

        // Percentage mode: the one positive answer out of two reads 50%; the Count button then
        // switches it back to 1.
        card.findViewById(R.id.btn_mainSummary_traitItem_percentage).performClick();
        settle(() -> "50%".equals(text(list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.layout_mainSummary_traitItem_pos), R.id.tv_mainSummary_traitItem_value)));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_mainSummary_traitItem_count).performClick();
        settle(() -> "1".equals(text(list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.layout_mainSummary_traitItem_pos), R.id.tv_mainSummary_traitItem_value)));

        // a tap on the chevron ("More details") reaches the card's toggle
        View open = list.findViewHolderForAdapterPosition(0).itemView;
        // Sent as a touch dispatched from the card down rather than performClick, so the tap on
        // the chevron must reach the card's toggle and collapse it.
        tap(open, open.findViewById(R.id.ib_mainSummary_traitItem_more));
        settle(() -> !shown(list.findViewHolderForAdapterPosition(0).itemView,
                R.id.layout_mainSummary_traitItem_detailedResult));
    }

    /** A finger's tap on the target's centre, dispatched from the card down, as the screen does. */
    private static void tap(View card, View target) {
        int[] from = new int[2];
        int[] to = new int[2];
        card.getLocationInWindow(from);
        target.getLocationInWindow(to);
        // Offsets are taken relative to the card because the events go to the card. For example a
        // card at (0, 200) and a 48 by 48 target at (300, 240) give x = 300 - 0 + 24 = 324 and y =
        // 240 - 200 + 24 = 64.
        float x = to[0] - from[0] + target.getWidth() / 2f;
        float y = to[1] - from[1] + target.getHeight() / 2f;
        // Down and up share one timestamp, so the pair reads as a tap, not a long press.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            card.dispatchTouchEvent(event);
            // MotionEvent.obtain takes an event from a pool, and recycle returns it once
            // dispatched.
            event.recycle();
        }
    }

    @Test
    public void job7_commentsTabShowsTheNonEmptyCommentsAndTheirCount() throws InterruptedException {
        openWork();
        // Only the review with the comment Kind counts; the empty comment is left out.
        settle(() -> "1 comments".equals(text(comments(), R.id.tv_comments_count)));
        RecyclerView list = comments().findViewById(R.id.rv_comments);
        settle(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Kind", text(row, R.id.et_commentsItem_body));
        // The comment is headed by the app's review label, Review #2, as in job 5's toast.
        assertEquals("Review #2", text(row, R.id.tv_commentsItem_header));

        // the loader delivering again before the first list is filled: each comment is listed once
        Cursor cursor = ctx.getContentResolver().query(ParticipantTable.buildPathUri(workId),
                ContentMappers.PARTICIPANT_COMMENT_PROJECTION, null, null, "_id DESC");
        CommentsAdapter adapter = (CommentsAdapter) list.getAdapter();
        adapter.loadComments(cursor);
        adapter.loadComments(cursor);
        CountDownLatch bothLoaded = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in submission order, so this latch counts
        // down only after both queued loads have run.
        AsyncTask.SERIAL_EXECUTOR.execute(bothLoaded::countDown); // after both loads, on their executor
        assertTrue(bothLoaded.await(10, TimeUnit.SECONDS));
        // One settle round lets the main looper deliver the loads' results to the adapter.
        settle(() -> true);
        assertEquals(1, adapter.getItemCount());
        // The cursor is closed only after the adapter's count has been checked.
        cursor.close();
    }

    /** Forms already stored while none is active (signed in, entrance method 3): one is shown and made active. */
    @Test
    public void aStoredFormIsShownAndMadeActiveWhenNoneIsActive() {
        // Home is stored locally before launch; the check needs only the spinner and the active
        // form to name the same form, whichever one is chosen.
        ctx.getContentResolver().insert(FormTable.CONTENT_URI, ContentMappers.formToValues(new FormItem(homeId, "Home", 1)));
        main = launch(new Intent(ctx, ActivityMain.class)).get();
        settle(() -> spinnerText(main) != null && AppPreferences.getActiveReviewForm(ctx) != null
                && spinnerText(main).equals(AppPreferences.getActiveReviewForm(ctx).getFormName()));
    }

    @Test
    public void job12_aNewReviewNotificationOpensThatForm() {
        openWork();
        // The first screen is closed so only the newly launched one is running.
        closeMain();
        // EXTRA FORM ID picks Home although Work was the active form.
        main = launch(new Intent(ctx, ActivityMain.class).putExtra("EXTRA FORM ID", homeId)).get();
        settle(() -> "Home".equals(spinnerText(main)) && rows(summary(), R.id.rv_mainSummary_summary) == 1);
        assertEquals(homeId, (long) AppPreferences.getActiveReviewForm(ctx).getFormId());
    }

    @Test
    public void leavingTheFirstFormCreationClosesTheAppRatherThanShowAnEmptyScreen() {
        // Entrance method 1 in place of the base's 3; with it the screen starts form creation for
        // a result at launch, as the next lines check.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("SP ENTRANCE METHOD", 1).commit();
        main = launch(new Intent(ctx, ActivityMain.class)).get();
        ShadowActivity.IntentForResult creation = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivityFormNew.class.getName(), creation.intent.getComponent().getClassName());
        // Cancelling that first creation makes the main screen finish.
        shadowOf(main).receiveResult(creation.intent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }

    /** Form creation's result: the new form is announced and shown (issue 8, job 4's last step). */
    @Test
    public void theFormJustCreatedIsAnnouncedAndShown() {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("SP ENTRANCE METHOD", 1).commit();
        main = launch(new Intent(ctx, ActivityMain.class)).get();
        ShadowActivity.IntentForResult creation = shadowOf(main).getNextStartedActivityForResult();
        FormItem work = new FormItem(workId, "Work", 1);
        // Stored before the result is delivered, so the screen can load the form's data straight
        // away.
        IntentServiceDBForm.insertForm(ctx, work); // stored by the creation screen, as its result says
        shadowOf(main).receiveResult(creation.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA FORM ITEM", work));
        // Waits for the fragment tagged dialogActiveForm along with Work in the spinner and its
        // two summary cards.
        settle(() -> main.getSupportFragmentManager().findFragmentByTag("dialogActiveForm") != null
                && "Work".equals(spinnerText(main)) && rows(summary(), R.id.rv_mainSummary_summary) == 2);
    }

    @Test
    public void noNetworkOffersARetryThatResendsTheQueue() {
        // The active network is kept so it can be restored later.
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(ctx.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the screen shows a snackbar instead of reaching the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        main = launch(new Intent(ctx, ActivityMain.class)).get();
        settle(() -> main.findViewById(R.id.snackbar_text) != null);
        assertEquals("No internet connection", text(main.getWindow().getDecorView(), R.id.snackbar_text));

        // The network comes back before the retry, so the queued requests can go out.
        shadowOf(cm).setActiveNetworkInfo(online);
        main.findViewById(R.id.snackbar_action).performClick();
        settle(() -> "Work".equals(spinnerText(main)) && rows(summary(), R.id.rv_mainSummary_summary) == 2);
    }

    @Test
    public void aServerErrorOffersARetryThatSendsTheFailedRequestAgain() {
        // Starting and then stopping a second server yields a URL with nothing serving it, so each
        // request fails.
        BackendServer gone = BackendServer.start(0);
        gone.stop();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("SERVER URL", gone.url()).commit();
        main = launch(new Intent(ctx, ActivityMain.class)).get();
        settle(() -> main.findViewById(R.id.snackbar_text) != null);
        assertEquals(ctx.getString(R.string.error_server_problem),
                text(main.getWindow().getDecorView(), R.id.snackbar_text));
        recreateMain(); // before any form is active: the screen, its queue and the retry come back
        settle(() -> main.findViewById(R.id.snackbar_text) != null);
        assertEquals(ctx.getString(R.string.error_server_problem),
                text(main.getWindow().getDecorView(), R.id.snackbar_text));

        // Pointed back at the live server before the retry, which then loads Work.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("SERVER URL", server.url()).commit();
        main.findViewById(R.id.snackbar_action).performClick();
        settle(() -> "Work".equals(spinnerText(main)) && rows(summary(), R.id.rv_mainSummary_summary) == 2);
    }
}
