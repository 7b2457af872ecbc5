/*
 * Defines the content URI layout and the table and column names used by the schema, the mappers
 * and the queries. Each nested class pairs a table name and its columns with a CONTENT_URI formed
 * by BASE_URI plus one path word. It also holds helpers that append ids or other values as further
 * path segments, or read them back by segment index. Segment 0 of these URIs is the table's path
 * word, so the readers start at index 1. A missing segment throws IndexOutOfBoundsException, and a
 * numeric reader given non-numeric text throws NumberFormatException.
 */
package com.evvofen.trueme.data;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public final class TruemeContract {

    /**
     * BASE_URI has an empty path, so for BASE_URI plus /form/42 the path segments are form and 42.
     */
    public static final Uri BASE_URI = Uri.parse("content://com.evvofen.trueme");

    public static final class FormTable implements BaseColumns {

        /**
         * PATH_FORM is declared at the end of the outer class, but as a compile-time constant it
         * is inlined, so it is already set when this field initializes.
         */
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(PATH_FORM).build();

        public static final String TABLE_NAME = "form";

        public static final String COLUMN_ID_SERVER = "id_server";
        public static final String COLUMN_NAME = "form_name";
        public static final String COLUMN_COMMENT_ALLOWED = "comment_allowed";


        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        static Long getIdFromUri(Uri uri) {
            // For a URI from buildItemUri(42) the segments are form and 42, so this returns 42,
            // boxed as a Long.
            return Long.parseLong(uri.getPathSegments().get(1));
        }

    }

    public static final class SummaryTable implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(PATH_SUMMARY).build();

        public static final String TABLE_NAME = "form_questions_summary";

        public static final String COLUMN_FORM_ID_SERVER = "form_id_server";
        public static final String COLUMN_QUESTION_ID_SERVER = "question_id_server";
        public static final String COLUMN_SUM_VERY_NEG = "very_neg_sum";
        public static final String COLUMN_SUM_NEG = "neg_sum";
        public static final String COLUMN_SUM_NEUTRAL = "neutral_sum";
        public static final String COLUMN_SUM_POS = "pos_sum";
        public static final String COLUMN_SUM_VERY_POS = "very_pos_sum";


        /**
         * Gives the same URI as buildPathUri below, since both append the number as one segment: 7
         * gives form_questions_summary/7, and getIdFromUri reads back 7.
         */
        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static long getIdFromUri(Uri uri) {
            return Long.parseLong(uri.getPathSegments().get(1));
        }

        public static Uri buildPathUri(long formId) {
            return CONTENT_URI.buildUpon().appendPath(Long.toString(formId)).build();
        }

    }

    public static final class QuestionTable implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(PATH_QUESTION).build();

        public static final String TABLE_NAME = "question";

        public static final String COLUMN_ID_SERVER = "id_server";
        public static final String COLUMN_QUESTION_NEG = "negative";
        public static final String COLUMN_QUESTION_POS = "positive";

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        static String getFirstSegment(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        static String getSecondSegment(Uri uri) {
            return uri.getPathSegments().get(2);
        }

        public static Uri buildPathUri(String neg_question, String pos_question) {
            // Uri.Builder encodes each question text, so spaces or slashes stay inside one
            // segment; getFirstSegment and getSecondSegment return them decoded.
            return CONTENT_URI.buildUpon().appendPath(neg_question).appendPath(pos_question).build();
        }

    }

    public static final class ParticipantTable implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(PATH_PARTICIPANT).build();

        public static final String TABLE_NAME = "participant";

        public static final String COLUMN_FORM_ID = "form_id_server";
        public static final String COLUMN_PARTICIPANT_ID = "participant_id_server";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_NEW = "new";
        public static final String COLUMN_FAVORITE = "favorite";
        public static final String COLUMN_COMMENT = "comment";

        public static long getIdFromUri(Uri uri) {
            return Long.parseLong(uri.getPathSegments().get(1));
        }

        /**
         * buildItemUri and buildPathUri both give participant/N, and getIdFromUri reads N from
         * either; what N means depends on which builder made the URI.
         */
        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * Builds .../participant/{participant}/{date}; getSecondSegmentId reads the date back from
         * index 2.
         */
        public static Uri buildParticipantDateUri(long participant_id, long date) {
            return CONTENT_URI.buildUpon().appendPath(Long.toString(participant_id)).appendPath(Long.toString(date)).build();
        }

        public static long getSecondSegmentId(Uri uri) {
            // Same index as getSecondSegmentInt, read as a long here.
            return  Long.parseLong(uri.getPathSegments().get(2));
        }


        public static Uri buildPathUri(long form_id) {
            return CONTENT_URI.buildUpon().appendPath(Long.toString(form_id)).build();
        }

        public static Uri buildParticipantPathUri(Long form_id, int start, int end) {
            // A null form id gives a null URI, and start and end are appended unchecked. For
            // example, form 5, start 0 and end 20 build participant/5/0/20, which
            // getSecondSegmentInt reads as 0 and getThirdSegmentInt as 20.
            if(form_id == null) return null;
            return CONTENT_URI.buildUpon().appendPath(Long.toString(form_id)).appendPath(Integer.toString(start)).appendPath(Integer.toString(end)).build();
        }

        public static int getSecondSegmentInt(Uri uri) {
            return Integer.parseInt(uri.getPathSegments().get(2));
        }

        public static int getThirdSegmentInt(Uri uri) {
            return Integer.parseInt(uri.getPathSegments().get(3));
        }
    }

    public static final class AnswerTable implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(PATH_ANSWER).build();

        public static final String TABLE_NAME = "answer";

        public static final String COLUMN_PARTICIPANT_ID = "participant_id_server";
        public static final String COLUMN_QUESTION_ID = "question_id_server";
        public static final String COLUMN_ANSWER = "answer";

        public static long getIdFromUri(Uri uri) {
            return Long.parseLong(uri.getPathSegments().get(1));
        }

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
        public static Uri buildPathUri(long participant_id) {
            // String.valueOf on a long gives the same text as Long.toString, so the result is
            // answer/ followed by the participant id.
            return CONTENT_URI.buildUpon().appendPath(String.valueOf(participant_id)).build();
        }

    }

    public static final class UserReviewedTable implements BaseColumns{

        public static final String TABLE_NAME = "user_reviewed";

        public static final String COLUMN_PARTICIPANT_ID = "participant_id_server";
        public static final String COLUMN_NAME = "user_name";
        public static final String COLUMN_PHOTO_ID = "photo_id";

        /**
         * The user_reviewed table is created without these two columns; they share names with
         * participant columns and appear in USER_REVIEWED_PROJECTION.
         */
        public static final String COLUMN_COMMENT = "comment";
        public static final String COLUMN_DATE = "date";

        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(PATH_USER_REVIEWED).build();

        public static Uri buildItemUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Each path word equals the TABLE_NAME of its table.
     */
    public static final String PATH_FORM = "form";
    public static final String PATH_SUMMARY = "form_questions_summary";
    public static final String PATH_QUESTION = "question";
    public static final String PATH_PARTICIPANT = "participant";
    public static final String PATH_ANSWER = "answer";
    public static final String PATH_USER_REVIEWED = "user_reviewed";
}
