/*
 * Drives the app's content provider through a Robolectric ContentResolver: rows are written with
 * ContentMappers and read back through table, item and path URIs. setUp seeds form 7 ("Work") and
 * questions 11 and 12 before each test, so the summaries and answers in the tests can join to
 * them. The checks cover insert counts when rows are rejected, summary counts being replaced,
 * participant filters and the change notice for reviewed users, delete removing nothing, and the
 * bookmark id of the newest participant.
 */
package com.evvofen.trueme.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.evvofen.trueme.data.TruemeContract.AnswerTable;
import com.evvofen.trueme.data.TruemeContract.FormTable;
import com.evvofen.trueme.data.TruemeContract.ParticipantTable;
import com.evvofen.trueme.data.TruemeContract.QuestionTable;
import com.evvofen.trueme.data.TruemeContract.SummaryTable;
import com.evvofen.trueme.data.TruemeContract.UserReviewedTable;
import com.evvofen.trueme.model.objects.AnswerItem;
import com.evvofen.trueme.model.objects.FormItem;
import com.evvofen.trueme.model.objects.FormQuestionSummaryItem;
import com.evvofen.trueme.model.objects.ParticipantItem;
import com.evvofen.trueme.model.objects.QuestionItem;
import com.evvofen.trueme.model.objects.SummaryItem;
import com.evvofen.trueme.model.objects.UserReviewedItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TrueMeProviderTest {

    private Context context;
    private ContentResolver resolver;
    /**
     * Fixed server ids let summaries and answers refer to these questions; shy (11) sorts before
     * slow (12) when ordered by id.
     */
    private final QuestionItem shy = new QuestionItem(11L, "shy", "bold");
    private final QuestionItem slow = new QuestionItem(12L, "slow", "fast");

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        resolver.insert(FormTable.CONTENT_URI, ContentMappers.formToValues(new FormItem(7L, "Work", 1)));
        resolver.bulkInsert(QuestionTable.CONTENT_URI,
                ContentMappers.questionsToValues(new ArrayList<>(Arrays.asList(shy, slow))));
    }

    /**
     * Maps the items to participant rows tied to formId.
     */
    private ContentValues[] participants(long formId, ParticipantItem... items) {
        return ContentMappers.participantsToValues(formId, new ArrayList<>(Arrays.asList(items)));
    }

    /**
     * Returns the row count and closes the cursor, so a query can be asserted inline without
     * leaving it open.
     */
    private static int count(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    /** Forms, summaries and questions as the form list, summary and details screens read them. */
    @Test
    public void formsAndSummariesAreReadBackThroughTheirUrisAndJoins() {
        // Only 1 of the 2 rows is counted: form 7 "Work" repeats the seeded row and is rejected.
        // The query then finds forms 7 and 8.
        assertEquals(1, resolver.bulkInsert(FormTable.CONTENT_URI, ContentMappers.formsToValues(new ArrayList<>(
                Arrays.asList(new FormItem(8L, "Home", 0), new FormItem(7L, "Work", 1))))));
        assertEquals(2, count(resolver.query(FormTable.CONTENT_URI, ContentMappers.FORM_PROJECTION, null, null, null)));
        // The item URI selects by server id; column 1 of FORM_PROJECTION is the form's name.
        Cursor form = resolver.query(FormTable.buildItemUri(8L), ContentMappers.FORM_PROJECTION, null, null, null);
        assertTrue(form.moveToFirst());
        assertEquals("Home", form.getString(1));
        form.close();

        // hasSummaries is false until a summary is stored for form 7.
        assertFalse(ContentMappers.hasSummaries(context, 7L));
        resolver.bulkInsert(SummaryTable.CONTENT_URI, ContentMappers.summariesToValues(7L, new ArrayList<>(Arrays.asList(
                new FormQuestionSummaryItem(slow, new SummaryItem(1L, 2L, 3L, 4L, 5L)),
                new FormQuestionSummaryItem(shy, new SummaryItem())))));
        // REPLACE on (form, question): a second summary for the pair updates its counts
        resolver.bulkInsert(SummaryTable.CONTENT_URI, ContentMappers.summariesToValues(7L, new ArrayList<>(Arrays.asList(
                new FormQuestionSummaryItem(shy, new SummaryItem(0L, 0L, 0L, 0L, 9L))))));
        // hasSummaries is per form: form 8 got none.
        assertTrue(ContentMappers.hasSummaries(context, 7L));
        assertFalse(ContentMappers.hasSummaries(context, 8L));

        // The path URI joins form 7's summaries with their questions, sorted by question server
        // id, so shy comes first. Columns 3 to 7 hold the five counts in constructor order: slow's
        // third count, 3, is in column 5, and shy's fifth count, 9, from the second insert, is in
        // column 7.
        Cursor summary = resolver.query(SummaryTable.buildPathUri(7L), ContentMappers.SUMMARY_PROJECTION,
                null, null, "form_questions_summary.question_id_server ASC");
        assertEquals(2, summary.getCount());
        summary.moveToFirst();
        assertEquals("shy", summary.getString(1));
        assertEquals("bold", summary.getString(2));
        assertEquals(9, summary.getInt(7));
        summary.moveToNext();
        assertEquals("slow", summary.getString(1));
        assertEquals(3, summary.getInt(5));
        summary.close();

        // The question path matches the negative label, then the positive one; swapped, it finds
        // nothing.
        assertEquals(1, count(resolver.query(QuestionTable.buildPathUri("slow", "fast"), null, null, null, null)));
        assertEquals(0, count(resolver.query(QuestionTable.buildPathUri("fast", "slow"), null, null, null, null)));
    }

    /** Participants, their flags, answers and reviewed users as the review screens read them. */
    @Test
    public void participantsAnswersAndReviewedUsersAreReadBackThroughTheirUrisAndJoins() {
        // the reviewed users' list joins participants, so a participant insert reloads it too
        boolean[] reviewedChanged = {false};
        // notifyForDescendants is false, so only a notice on the reviewed-users URI itself sets
        // the flag.
        resolver.registerContentObserver(UserReviewedTable.CONTENT_URI, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                reviewedChanged[0] = true;
            }
        });
        // Participant 100 has comment "kind", date "1500" and last value 1; participant 101 has an
        // empty comment, date "1600" and last value 0.
        resolver.bulkInsert(ParticipantTable.CONTENT_URI, participants(7L,
                new ParticipantItem(100L, "kind", "1500", 1), new ParticipantItem(101L, "", "1600", 0)));
        assertTrue(reviewedChanged[0]);
        assertEquals(2, count(resolver.query(ParticipantTable.buildPathUri(7L),
                ContentMappers.PARTICIPANT_PROJECTION, null, null, "participant._id DESC")));
        // The path (7, 1, 0) matches only participant 100, the one inserted with 1; (7, 0, 1)
        // matches nothing until 101 is marked favourite below.
        assertEquals(1, count(resolver.query(ParticipantTable.buildParticipantPathUri(7L, 1, 0),
                ContentMappers.PARTICIPANT_PROJECTION, null, null, null)));
        assertEquals(0, count(resolver.query(ParticipantTable.buildParticipantPathUri(7L, 0, 1),
                ContentMappers.PARTICIPANT_PROJECTION, null, null, null)));

        ContentValues favorite = new ContentValues();
        favorite.put(ParticipantTable.COLUMN_FAVORITE, true);
        // The update selects by server id and changes exactly one row.
        assertEquals(1, resolver.update(ParticipantTable.CONTENT_URI, favorite, "participant_id_server = ?", new String[]{"101"}));
        assertEquals(1, count(resolver.query(ParticipantTable.buildParticipantPathUri(7L, 0, 1),
                ContentMappers.PARTICIPANT_PROJECTION, null, null, null)));

        // The comment is looked up by participant id and date together: 100 at 1500 gives "kind".
        Cursor comment = resolver.query(ParticipantTable.buildParticipantDateUri(100L, 1500L),
                ContentMappers.COMMENT_PROJECTION, null, null, null);
        assertTrue(comment.moveToFirst());
        assertEquals("kind", comment.getString(0));
        comment.close();

        // Participant 100 rates shy 2 and slow 4. Sorted by question server id, the last row is
        // slow, with its positive label "fast" in column 2 and its rating 4 in column 3.
        resolver.bulkInsert(AnswerTable.CONTENT_URI, ContentMappers.answersToValues(100L, new ArrayList<>(Arrays.asList(
                new AnswerItem(shy, 2), new AnswerItem(slow, 4)))));
        Cursor answers = resolver.query(AnswerTable.buildPathUri(100L), ContentMappers.ANSWER_PROJECTION,
                null, null, "question.id_server ASC");
        assertEquals(2, answers.getCount());
        answers.moveToLast();
        assertEquals("fast", answers.getString(2));
        assertEquals(4, answers.getInt(3));
        answers.close();

        // Both rows insert, giving 2, but the query returns only Ann. The list joins participants
        // and 999 has no participant row. Columns 3 and 4 carry participant 100's comment and
        // date.
        assertEquals(2, resolver.bulkInsert(UserReviewedTable.CONTENT_URI, ContentMappers.userReviewedListToValues(
                Arrays.asList(new UserReviewedItem(100L, "Ann", 5L), new UserReviewedItem(999L, "Nobody", null)))));
        Cursor reviewed = resolver.query(UserReviewedTable.CONTENT_URI, ContentMappers.USER_REVIEWED_PROJECTION, null, null, null);
        assertEquals(1, reviewed.getCount());
        reviewed.moveToFirst();
        assertEquals("Ann", reviewed.getString(1));
        assertEquals("kind", reviewed.getString(3));
        assertEquals(1500L, reviewed.getLong(4));
        reviewed.close();

        // delete is not supported: nothing is removed
        assertEquals(0, resolver.delete(ParticipantTable.CONTENT_URI, null, null));
        assertEquals(2, count(resolver.query(ParticipantTable.CONTENT_URI, null, null, null, null)));
    }

    /** The id used as the "newer than" bookmark is the newest stored participant of that form. */
    @Test
    public void queryFirstParticipantIdGivesTheNewestParticipantOfTheForm() {
        // A form with no stored participants gives -1, the value the "newer than" fetch treats as
        // everything.
        assertEquals(-1L, ContentMappers.queryFirstParticipantId(context, 7L));
        resolver.bulkInsert(ParticipantTable.CONTENT_URI, participants(7L,
                new ParticipantItem(40L, "a", "1", 0), new ParticipantItem(42L, "b", "2", 0)));
        // Participant 50 belongs to form 8, so despite its larger id it is ignored for form 7; the
        // result is 42, the larger of 40 and 42.
        resolver.bulkInsert(ParticipantTable.CONTENT_URI, participants(8L, new ParticipantItem(50L, "c", "3", 0)));
        assertEquals(42L, ContentMappers.queryFirstParticipantId(context, 7L));
    }

    /** Rows the schema rejects are not counted, and non-table URIs insert nothing. */
    @Test
    public void rejectedRowsAreNotCountedAndItemUrisInsertNothing() {
        // This row differs from the seeded form only in id and last value, yet insert returns
        // null; the same id 9 with the name "Gym" is accepted.
        Uri uri = resolver.insert(FormTable.CONTENT_URI, ContentMappers.formToValues(new FormItem(9L, "Work", 0)));
        assertEquals(null, uri);
        assertNotNull(resolver.insert(FormTable.CONTENT_URI, ContentMappers.formToValues(new FormItem(9L, "Gym", 0))));
        // Inserting through an item URI returns null and adds no row: the table still holds only
        // forms 7 and 9.
        assertEquals(null, resolver.insert(FormTable.buildItemUri(10L), ContentMappers.formToValues(new FormItem(10L, "X", 0))));
        assertEquals(2, count(resolver.query(FormTable.CONTENT_URI, null, null, null, null)));
    }
}
