/*
 * Converts model items into ContentValues rows for the tables named in TruemeContract and holds
 * the column projections used for queries, plus two small query helpers. No mapper sets the local
 * _ID, so SQLite assigns it. Where a table declares ON CONFLICT REPLACE on its server id, a
 * repeated id replaces the old row. Projection arrays fix the column order of the returned
 * cursors, so code reading by index depends on the order written here. Both query helpers build a
 * URI through TruemeContract, ask for at most one row and close the cursor before returning.
 */
package com.evvofen.trueme.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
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
import com.evvofen.trueme.model.objects.UserReviewedItem;

import java.util.ArrayList;
import java.util.List;

import com.evvofen.trueme.util.log.AppLogger;

public final class ContentMappers {

    /**
     * Values Mappers return values ready to be inserted into DB.
     * NOTE: They do not check for id equality between the received object and the value being inserted.
     * Unique constraints should take care of repeated items.
     */

    public static ContentValues formToValues(FormItem form) {
        // A form whose server id or name already exists hits the form table's UNIQUE constraints,
        // which have no REPLACE clause.
        ContentValues values = new ContentValues();
        values.put(FormTable.COLUMN_ID_SERVER, form.getFormId());
        values.put(FormTable.COLUMN_NAME, form.getFormName());
        values.put(FormTable.COLUMN_COMMENT_ALLOWED, form.getCommentAllowed());
        return values;

    }

    public static ContentValues[] formsToValues(ArrayList<FormItem> forms) {

        // The array length equals the list size and index i maps to forms.get(i), so an empty list
        // gives an empty array.
        ContentValues[] forms_values = new ContentValues[forms.size()];

        for (int i = 0; i < forms_values.length; i++) {
            FormItem form = forms.get(i);
            forms_values[i] = new ContentValues();
            forms_values[i].put(FormTable.COLUMN_ID_SERVER, form.getFormId());
            forms_values[i].put(FormTable.COLUMN_NAME, form.getFormName());
            forms_values[i].put(FormTable.COLUMN_COMMENT_ALLOWED, form.getCommentAllowed());

        }

        return forms_values;
    }

    public static ContentValues[] summariesToValues(long formId, ArrayList<FormQuestionSummaryItem> summaries) {

        ContentValues[] values_array = new ContentValues[summaries.size()];

        for (int i = 0; i < summaries.size(); i++) {
            FormQuestionSummaryItem summary = summaries.get(i);
            values_array[i] = new ContentValues();
            // formId is the same on every row. With UNIQUE(form, question) ON CONFLICT REPLACE,
            // re-inserting a summary for form 3 and question 8 replaces the old counts rather than
            // adding a second row.
            values_array[i].put(SummaryTable.COLUMN_FORM_ID_SERVER, formId);
            values_array[i].put(SummaryTable.COLUMN_QUESTION_ID_SERVER, summary.getQuestion().getQuestionId());
            // Five buckets, from very negative to very positive; the schema's default of 0 applies
            // only to columns not put here.
            values_array[i].put(SummaryTable.COLUMN_SUM_VERY_NEG, summary.getSummary().getSum_very_neg());
            values_array[i].put(SummaryTable.COLUMN_SUM_NEG, summary.getSummary().getSumNeg());
            values_array[i].put(SummaryTable.COLUMN_SUM_NEUTRAL, summary.getSummary().getSumNeutral());
            values_array[i].put(SummaryTable.COLUMN_SUM_POS, summary.getSummary().getSumPos());
            values_array[i].put(SummaryTable.COLUMN_SUM_VERY_POS, summary.getSummary().getSumVeryPos());
        }

        return values_array;
    }

    public static ContentValues[] participantsToValues(long formId, ArrayList<ParticipantItem> participants) {

        ContentValues[] participants_values = new ContentValues[participants.size()];

        for (int i = 0; i < participants_values.length; i++) {
            ParticipantItem participant = participants.get(i);
            participants_values[i] = new ContentValues();
            // Set favorite false
            participants_values[i].put(ParticipantTable.COLUMN_FAVORITE, false);
            // A null list entry still gets a values object, holding only the favorite flag.
            if (participant != null) {
                participants_values[i].put(ParticipantTable.COLUMN_FORM_ID, formId);
                participants_values[i].put(ParticipantTable.COLUMN_PARTICIPANT_ID, participant.getParticipantId());
                participants_values[i].put(ParticipantTable.COLUMN_COMMENT, participant.getComment());
                participants_values[i].put(ParticipantTable.COLUMN_DATE, participant.getDate());
                // The int flag becomes a Boolean: getIsNew 0 gives false, while 1 or 2 gives true;
                // SQLite stores it as 0 or 1.
                participants_values[i].put(ParticipantTable.COLUMN_NEW, participant.getIsNew() != 0);
            }
        }

        return participants_values;
    }

    public static ContentValues participantToValues(long formId, ParticipantItem participant) {
        ContentValues participant_value = new ContentValues();
        // Set favorite false
        participant_value.put(ParticipantTable.COLUMN_FAVORITE, false);

        // Same mapping as one non-null entry of participantsToValues; participant is not
        // null-checked here.
        participant_value.put(ParticipantTable.COLUMN_FORM_ID, formId);
        participant_value.put(ParticipantTable.COLUMN_PARTICIPANT_ID, participant.getParticipantId());
        participant_value.put(ParticipantTable.COLUMN_COMMENT, participant.getComment());
        participant_value.put(ParticipantTable.COLUMN_DATE, participant.getDate());
        participant_value.put(ParticipantTable.COLUMN_NEW, participant.getIsNew() != 0);

        return participant_value;
    }

    public static ContentValues[] questionsToValues(ArrayList<QuestionItem> questions) {

        ContentValues[] questions_values = new ContentValues[questions.size()];

        for (int i = 0; i < questions_values.length; i++) {

            questions_values[i] = new ContentValues();
            // id_server is UNIQUE ON CONFLICT REPLACE in the question table, so a question sent
            // again replaces the stored texts and the row gets a new _ID.
            questions_values[i].put(QuestionTable.COLUMN_ID_SERVER, questions.get(i).getQuestionId());
            questions_values[i].put(QuestionTable.COLUMN_QUESTION_NEG, questions.get(i).getQuestionNeg());
            questions_values[i].put(QuestionTable.COLUMN_QUESTION_POS, questions.get(i).getQuestionPos());
        }

        return questions_values;
    }

    public static ContentValues[] answersToValues(long participantId, ArrayList<AnswerItem> answers) {

        ContentValues[] answers_values = new ContentValues[answers.size()];

        for (int i = 0; i < answers_values.length; i++) {
            AnswerItem answer = answers.get(i);
            answers_values[i] = new ContentValues();
            // The given participantId goes on every answer; the question id is read from each
            // answer's nested question.
            answers_values[i].put(AnswerTable.COLUMN_PARTICIPANT_ID, participantId);
            answers_values[i].put(AnswerTable.COLUMN_QUESTION_ID, answer.getQuestion().getQuestionId());
            answers_values[i].put(AnswerTable.COLUMN_ANSWER, answer.getAnswer());
        }

        return answers_values;
    }


    public static ContentValues[] userReviewedListToValues(List<UserReviewedItem> items){

        ContentValues[] values_array = new ContentValues[items.size()];

        for(int i = 0; i < values_array.length; i++){
            UserReviewedItem user_reviewed = items.get(i);
            values_array[i] = new ContentValues();
            // participant_id_server is UNIQUE NOT NULL in user_reviewed with no REPLACE clause, so
            // how a duplicate is handled depends on the insert's conflict algorithm.
            values_array[i].put(UserReviewedTable.COLUMN_PARTICIPANT_ID, user_reviewed.getParticipant_id());
            values_array[i].put(UserReviewedTable.COLUMN_NAME, user_reviewed.getName());
            values_array[i].put(UserReviewedTable.COLUMN_PHOTO_ID, user_reviewed.getPhotoId());

        }

        return values_array;
    }

    public static  ContentValues userReviewedToValues(UserReviewedItem item){

        ContentValues values = new ContentValues();

        values.put(UserReviewedTable.COLUMN_PARTICIPANT_ID, item.getParticipant_id());
        values.put(UserReviewedTable.COLUMN_NAME, item.getName());
        values.put(UserReviewedTable.COLUMN_PHOTO_ID, item.getPhotoId());

        return values;
    }

    /**
     * The question columns mean the query also reads the question table, which has its own _ID, so
     * the summary _ID is qualified. Index 0 is that _ID, 1 and 2 are the question texts, and 3 to
     * 7 are the five sums.
     */
    public static final String[] SUMMARY_PROJECTION = {
            SummaryTable.TABLE_NAME + "." + SummaryTable._ID,
            QuestionTable.COLUMN_QUESTION_NEG,
            QuestionTable.COLUMN_QUESTION_POS,
            SummaryTable.COLUMN_SUM_VERY_NEG,
            SummaryTable.COLUMN_SUM_NEG,
            SummaryTable.COLUMN_SUM_NEUTRAL,
            SummaryTable.COLUMN_SUM_POS,
            SummaryTable.COLUMN_SUM_VERY_POS,
    };

    public static final String[] COMMENT_PROJECTION = {
            ParticipantTable.COLUMN_COMMENT,
    };

    /**
     * A single column, which queryFirstParticipantId reads at index 0.
     */
    public static final String[] PARTICIPANT_ID_PROJECTION = {
            ParticipantTable.COLUMN_PARTICIPANT_ID,
    };

    public static final String[] PARTICIPANT_PROJECTION = {
            ParticipantTable._ID,
            ParticipantTable.COLUMN_PARTICIPANT_ID,
            ParticipantTable.COLUMN_DATE,
            ParticipantTable.COLUMN_NEW,
            ParticipantTable.COLUMN_FAVORITE,
    };

    public static final String[] PARTICIPANT_COMMENT_PROJECTION = {
            ParticipantTable._ID,
            ParticipantTable.COLUMN_DATE,
            ParticipantTable.COLUMN_COMMENT,
    };

    /**
     * Returns the highest (newest) participant id under the URI built from formId. Returns -1 when the
     * cursor is null or empty.
     */
    public static long queryFirstParticipantId(Context context, long formId) {

        long participantId = -1;

        Uri participantUri = TruemeContract.ParticipantTable.buildPathUri(formId);
        ContentResolver contentResolver = context.getContentResolver();

        // DESC LIMIT 1 rides inside the sort order. Where the provider places sortOrder after
        // ORDER BY, at most one row returns; for ids 4, 9 and 7 under the form, that row holds 9.
        Cursor cursor = contentResolver.query(
                participantUri,
                PARTICIPANT_ID_PROJECTION,
                null,
                null,
                ParticipantTable.TABLE_NAME + "." + ParticipantTable.COLUMN_PARTICIPANT_ID + " DESC LIMIT 1"
        );

        if (cursor != null && cursor.moveToFirst()) {
            // Column 0 is both logged and returned.
            AppLogger.log(String.valueOf(cursor.getLong(0)));
            participantId = cursor.getLong(0);
        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }

        return participantId;
    }

    public static final String[] QUESTION_SUM_PROJECTION = {
            QuestionTable.COLUMN_QUESTION_NEG,
            QuestionTable.COLUMN_QUESTION_POS,
    };

    /**
     * Answer _ID is qualified for the same reason as in SUMMARY_PROJECTION, because question is
     * read alongside and has its own _ID.
     */
    public static final String[] ANSWER_PROJECTION = {
            AnswerTable.TABLE_NAME + "." + AnswerTable._ID,
            QuestionTable.COLUMN_QUESTION_NEG,
            QuestionTable.COLUMN_QUESTION_POS,
            AnswerTable.COLUMN_ANSWER,
    };

    public static boolean hasSummaries(Context context, Long formId) {

        // buildItemUri appends formId as the last path segment, the same shape
        // SummaryTable.buildPathUri gives. formId is unboxed here, so a null Long throws
        // NullPointerException.
        Uri summaryUri = TruemeContract.SummaryTable.buildItemUri(formId);
        ContentResolver contentResolver = context.getContentResolver();

        Cursor cursor = contentResolver.query(
                summaryUri,
                SUMMARY_QUESTION_PROJECTION,
                null,
                null,
                TruemeContract.SummaryTable.TABLE_NAME + "." + TruemeContract.SummaryTable._ID + " ASC LIMIT 1"
        );

        // With LIMIT 1 in the sort order the count is 0 or 1, so true means at least one summary
        // row matched.
        boolean hasRows = cursor.getCount() > 0;
        cursor.close();
        return hasRows;


    }

    /**
     * Declared after hasSummaries but filled during class initialization, before any call to that
     * method can read it.
     */
    public static final String[] SUMMARY_QUESTION_PROJECTION = {
            SummaryTable.TABLE_NAME + "." + SummaryTable._ID,
            SummaryTable.COLUMN_QUESTION_ID_SERVER,
            QuestionTable.COLUMN_QUESTION_NEG,
            QuestionTable.COLUMN_QUESTION_POS,
    };

    /**
     * comment and date are participant columns, not user_reviewed ones, so a query using this
     * projection must take them from a joined table. The participant id is qualified because
     * participant and answer use the same column name.
     */
    public static final String[] USER_REVIEWED_PROJECTION ={
            UserReviewedTable.TABLE_NAME + "." + UserReviewedTable.COLUMN_PARTICIPANT_ID,
            UserReviewedTable.COLUMN_NAME,
            UserReviewedTable.COLUMN_PHOTO_ID,
            UserReviewedTable.COLUMN_COMMENT,
            UserReviewedTable.COLUMN_DATE
    };

    /**
     * Same columns, in the same order, that formToValues writes.
     */
    public static final String[] FORM_PROJECTION = {
            FormTable.COLUMN_ID_SERVER,
            FormTable.COLUMN_NAME,
            FormTable.COLUMN_COMMENT_ALLOWED,
    };


}
