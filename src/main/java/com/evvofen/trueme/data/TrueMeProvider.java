/*
 * Exposes the app's SQLite tables to content resolvers. A static UriMatcher turns each URI into an
 * integer code, and every operation switches on that code to pick a table, a selection built from
 * URI segments, or one of three prebuilt join query builders. onCreate creates the DatabaseHelper
 * that every other method uses. Inserts and bulk inserts notify the resolver so that cursors
 * returned by query, registered on their request URI, can reload. Updates notify only when a row
 * changed, and deletes do nothing.
 */
package com.evvofen.trueme.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.evvofen.trueme.data.TruemeContract.AnswerTable;
import com.evvofen.trueme.data.TruemeContract.FormTable;
import com.evvofen.trueme.data.TruemeContract.ParticipantTable;
import com.evvofen.trueme.data.TruemeContract.QuestionTable;
import com.evvofen.trueme.data.TruemeContract.SummaryTable;
import com.evvofen.trueme.data.TruemeContract.UserReviewedTable;

import timber.log.Timber;

/**
 * Serves the tables under the authority "com.evvofen.trueme". A URI that is not registered in the
 * matcher throws in query and getType, is logged in insert, and is ignored in update.
 */
public class TrueMeProvider extends ContentProvider {

    // The URI Matcher used by this content provider.
    private static final UriMatcher URI_MATCHER = buildUriMatcher();

    /**
     * Created in onCreate; each operation asks it for a readable or writable database on every
     * call instead of holding one.
     */
    private DatabaseHelper dbHelper;

    /**
     * Match codes are grouped by hundreds per table: the hundreds digit picks the table and the
     * low digits pick the URI shape. Each value only has to be distinct within the matcher.
     */
    private static final int FORM_ALL = 100;
    private static final int FORM_BY_ID = 101;

    private static final int QUESTION_ALL = 200;
    private static final int QUESTION_BY_TEXTS = 201;

    private static final int SUMMARY_ALL = 300;
    private static final int SUMMARY_BY_FORM_ID = 301;

    private static final int PARTICIPANT_ALL = 400;
    private static final int PARTICIPANT_BY_FORM_ID_AND_SORT_ORDER = 401;
    private static final int PARTICIPANT_BY_ID_AND_DATE = 402;
    private static final int PARTICIPANT_BY_FORM_ID_AND_BOOKMARK_AND_FAVORITE = 403;

    private static final int ANSWER_ALL = 500;
    private static final int ANSWER_BY_PARTICIPANT_ID = 501;

    private static final int USER_REVIEWED_ALL = 600;

    /**
     * Built once at class load and shared by all queries. It joins each summary row to its
     * question on question_id_server, so SUMMARY_BY_FORM_ID results carry question columns as
     * well.
     */
    private static final SQLiteQueryBuilder formSummaryQueryBuilder;

    static {
        formSummaryQueryBuilder = new SQLiteQueryBuilder();
        formSummaryQueryBuilder.setTables(
                "form_questions_summary INNER JOIN question ON " +
                        "form_questions_summary.question_id_server = question.id_server");
    }

    /**
     * Joins each answer to its question; used only by ANSWER_BY_PARTICIPANT_ID.
     */
    private static final SQLiteQueryBuilder answerQueryBuilder;

    static {
        answerQueryBuilder = new SQLiteQueryBuilder();
        answerQueryBuilder.setTables(
                "answer INNER JOIN question ON " +
                        "answer.question_id_server = question.id_server");
    }

    /**
     * Joins user_reviewed rows to participant rows; used only by USER_REVIEWED_ALL.
     */
    private static final SQLiteQueryBuilder userReviewedQueryBuilder;

    static {
        userReviewedQueryBuilder = new SQLiteQueryBuilder();
        userReviewedQueryBuilder.setTables(
                "user_reviewed INNER JOIN participant ON " +
                        "user_reviewed.participant_id_server = participant.participant_id_server");
    }

    /**
     * Each batch-capable table is written inside one transaction. setTransactionSuccessful is
     * reached only if the whole loop completes, so an exception thrown midway makes endTransaction
     * roll back every row of the batch. A row that insert rejects with -1 is skipped and not
     * counted, but it does not end the batch.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsAffected = 0;
        
        switch (URI_MATCHER.match(uri)) {

            case FORM_ALL:
                db.beginTransaction();
                try {
                    for (ContentValues value: values) {
                        long _id = db.insert("form", null, value);
                        // Example: five values where the second fails to insert return 4, and the
                        // other four rows are committed.
                        if (_id != -1) {
                            rowsAffected++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // Runs after endTransaction, so observers that re-query see the committed rows;
                // the resolver is notified once per batch rather than once per row.
                getContext().getContentResolver().notifyChange(uri, null);
                break;

            case QUESTION_ALL:
                db.beginTransaction();
                try {
                    for (ContentValues value: values) {
                        long _id = db.insert("question", null, value);
                        if (_id != -1) {
                            rowsAffected++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                break;

            case SUMMARY_ALL:
                db.beginTransaction();
                try {
                    for (ContentValues value: values) {
                        long _id = db.insert("form_questions_summary", null, value);
                        if (_id != -1) {
                            rowsAffected++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                break;

            case ANSWER_ALL:
                db.beginTransaction();
                try {
                    for (ContentValues value: values) {
                        long _id = db.insert("answer", null, value);
                        if (_id != -1) {
                            rowsAffected++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                break;

            default:
                // PARTICIPANT_ALL, USER_REVIEWED_ALL and every other code land here. The base
                // ContentProvider implementation calls insert once per value, so those rows are
                // written without a shared transaction and each triggers its own notification.
                rowsAffected = super.bulkInsert(uri, values);
                break;

        }

        return rowsAffected;
    }

    // Deleting is not supported; no rows are ever removed.
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * '#' matches one numeric segment and '*' any text segment, so the participant patterns differ
     * only by how many numeric segments follow the table name: participant/7 gives 401,
     * participant/7/20 gives 402 and participant/7/1/0 gives 403. Unregistered paths make match
     * return NO_MATCH, which falls to each switch's default.
     */
    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        final String authority = "com.evvofen.trueme";

        matcher.addURI(authority, "form", FORM_ALL);
        matcher.addURI(authority, "form" + "/#", FORM_BY_ID);

        matcher.addURI(authority, "question", QUESTION_ALL);
        matcher.addURI(authority, "question" + "/*/*", QUESTION_BY_TEXTS);

        matcher.addURI(authority, "form_questions_summary", SUMMARY_ALL);
        matcher.addURI(authority, "form_questions_summary" + "/#", SUMMARY_BY_FORM_ID);

        matcher.addURI(authority, "participant", PARTICIPANT_ALL);
        matcher.addURI(authority, "participant" + "/#", PARTICIPANT_BY_FORM_ID_AND_SORT_ORDER);
        matcher.addURI(authority, "participant" + "/#/#", PARTICIPANT_BY_ID_AND_DATE);
        matcher.addURI(authority, "participant" + "/#/#/#", PARTICIPANT_BY_FORM_ID_AND_BOOKMARK_AND_FAVORITE);

        matcher.addURI(authority, "answer", ANSWER_ALL);
        matcher.addURI(authority, "answer" + "/#", ANSWER_BY_PARTICIPANT_ID);

        matcher.addURI(authority, "user_reviewed", USER_REVIEWED_ALL);

        return matcher;
    }

    @Override
    public String getType(Uri uri) {

        // Collection URIs return the dir MIME type and single-row URIs the item type. The summary,
        // answer and participant-by-form URIs are filtered by an id but still return dir, because
        // they can yield many rows.
        final int match = URI_MATCHER.match(uri);
        switch (match) {

            case FORM_ALL:
                return "vnd.android.cursor.dir/com.evvofen.trueme/form";

            case FORM_BY_ID:
                return "vnd.android.cursor.item/com.evvofen.trueme/form";

            case QUESTION_ALL:
                return "vnd.android.cursor.dir/com.evvofen.trueme/question";

            case QUESTION_BY_TEXTS:
                return "vnd.android.cursor.item/com.evvofen.trueme/question";

            case SUMMARY_ALL:
            case SUMMARY_BY_FORM_ID:
                return "vnd.android.cursor.dir/com.evvofen.trueme/form_questions_summary";

            case ANSWER_ALL:
            case ANSWER_BY_PARTICIPANT_ID:
                return "vnd.android.cursor.dir/com.evvofen.trueme/answer";

            case PARTICIPANT_ALL:
            case PARTICIPANT_BY_FORM_ID_AND_SORT_ORDER:
            case PARTICIPANT_BY_FORM_ID_AND_BOOKMARK_AND_FAVORITE:
                return "vnd.android.cursor.dir/com.evvofen.trueme/participant";

            case PARTICIPANT_BY_ID_AND_DATE:
                return "vnd.android.cursor.item/com.evvofen.trueme/participant";

            case USER_REVIEWED_ALL:
                return "vnd.android.cursor.dir/com.evvofen.trueme/user_reviewed";

            default:
                throw new UnsupportedOperationException("Unknow uri: " + uri);
        }
    }

    /**
     * Single-row insert: the row id returned by SQLiteDatabase.insert decides whether an item URI
     * or null is returned. Failed inserts and unknown URIs are logged, not thrown.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        Uri returnedUri;

        switch (URI_MATCHER.match(uri)) {

            case FORM_ALL: {
                long _id = db.insert("form", null, values);
                // If the data was successfully inserted, the ContentProvider returns
                // the URI of the new item.
                if (_id > 0) {
                    returnedUri = FormTable.buildItemUri(_id);
                } else {
                    Timber.e("Failed to insert row into " + uri);
                    returnedUri = null;
                }
                break;
            }

            case QUESTION_ALL: {
                long _id = db.insert("question", null, values);
                // If the data was successfully inserted into the database, the ContentProvider
                // returns the URI of the new item.
                if (_id > 0) {
                    returnedUri = QuestionTable.buildItemUri(_id);
                } else {
                    Timber.e("Failed to insert row into " + uri);
                    returnedUri = null;
                }
                break;
            }

            case SUMMARY_ALL: {
                long _id = db.insert("form_questions_summary", null, values);
                // If the data was successfully inserted into the database, the ContentProvider
                // returns the URI of the new item.
                if (_id > 0) {
                    returnedUri = SummaryTable.buildItemUri(_id);
                } else {
                    Timber.e("Failed to insert row into " + uri);
                    returnedUri = null;
                }
                break;
            }

            case PARTICIPANT_ALL: {
                long _id = db.insert("participant", null, values);
                // If the data was successfully inserted into the database, the ContentProvider
                // returns the URI of the new item.
                if (_id > 0) {
                    returnedUri = ParticipantTable.buildItemUri(_id);
                    // People-reviewed rows join participants, so their loader reloads too.
                    getContext().getContentResolver().notifyChange(UserReviewedTable.CONTENT_URI, null);
                } else {
                    Timber.e("Failed to insert row into " + uri);
                    returnedUri = null;
                }
                break;
            }

            case ANSWER_ALL: {
                long _id = db.insert("answer", null, values);
                // If the data was successfully inserted into the database, the ContentProvider
                // returns the URI of the new item.
                if (_id > 0) {
                    returnedUri = AnswerTable.buildItemUri(_id);
                } else {
                    Timber.e("Failed to insert row into " + uri);
                    returnedUri = null;
                }
                break;
            }

            case USER_REVIEWED_ALL: {
                long _id = db.insert("user_reviewed", null, values);
                // If the data was successfully inserted into the database, the ContentProvider
                // returns the URI of the new item.
                if (_id > 0) {
                    returnedUri = UserReviewedTable.buildItemUri(_id);
                } else {
                    Timber.e("Failed to insert row into " + uri);
                    returnedUri = null;
                }
                break;
            }

            default: {
                Timber.e("Failed to insert data with uri: " + uri);
                returnedUri = null;
                break;
            }
        }
        // Sits after the switch, so the request URI is notified on every path, including failed
        // inserts and unknown URIs that return null.
        getContext().getContentResolver().notifyChange(uri, null);
        return returnedUri;
    }

    // Create and initialize a TrueMeProvider content provider.
    @Override
    public boolean onCreate() {
        // Only constructs the helper; returning true reports that the provider loaded.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Collection URIs pass the caller's selection, arguments and sort order straight to the table.
     * Id URIs ignore the caller's selection and selectionArgs and build their own from URI
     * segments, keeping only projection and sortOrder. Segment values are always bound as ?
     * arguments and never concatenated into the SQL.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor retCursor;

        switch (URI_MATCHER.match(uri)) {

            case FORM_ALL:
                retCursor = dbHelper.getReadableDatabase().query(
                        "form",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;

            case FORM_BY_ID:
                // The id read from the URI is matched against id_server, not a local row id.
                String idSegment = Long
                        .toString(FormTable.getIdFromUri(uri));
                String[] formArgs = new String[]{idSegment};

                retCursor = dbHelper.getReadableDatabase().query(
                        "form",
                        projection,
                        "id_server = ?",
                        formArgs,
                        null,
                        null,
                        sortOrder
                );
                break;

            case QUESTION_ALL:
                retCursor = dbHelper.getReadableDatabase().query(
                        "question",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;

            case QUESTION_BY_TEXTS:

                // Both '*' segments are compared as text, the first against negative and the
                // second against positive, and both must match.
                String negativeText = QuestionTable.getFirstSegment(uri);
                String positiveText = QuestionTable.getSecondSegment(uri);
                String[] questionArgs = new String[]{negativeText, positiveText};

                retCursor = dbHelper.getReadableDatabase().query(
                        "question",
                        projection,
                        "negative = ? AND positive = ?",
                        questionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;

            case SUMMARY_BY_FORM_ID:
                // Returns every summary row of that form together with the joined question
                // columns.
                String formId = Long
                        .toString(SummaryTable.getIdFromUri(uri));
                String[] summaryArgs = new String[]{formId};

                retCursor = formSummaryQueryBuilder.query(dbHelper.getReadableDatabase(),
                        projection,
                        "form_id_server = ?",
                        summaryArgs,
                        null,
                        null,
                        sortOrder
                );
                break;

            case PARTICIPANT_ALL:
                retCursor = dbHelper.getReadableDatabase().query(
                        "participant",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;

            case PARTICIPANT_BY_FORM_ID_AND_SORT_ORDER:
                String participantFormId = String
                        .valueOf(ParticipantTable.getIdFromUri(uri));
                String[] participantArgs = new String[]{participantFormId};

                retCursor = dbHelper.getReadableDatabase().query(
                        "participant",
                        projection,
                        "form_id_server = ?",
                        participantArgs,
                        null,
                        null,
                        sortOrder
                );
                break;

            case PARTICIPANT_BY_ID_AND_DATE:
                // The value from getIdFromUri is matched against participant_id_server and the
                // value from getSecondSegmentId against date; both must match.
                String participantId = String
                        .valueOf(ParticipantTable.getIdFromUri(uri));
                String date = String
                        .valueOf(ParticipantTable.getSecondSegmentId(uri));
                String[] participantDateArgs = new String[]{participantId, date};

                retCursor = dbHelper.getReadableDatabase().query(
                        "participant",
                        projection,
                        "participant_id_server = ? AND date = ?",
                        participantDateArgs,
                        null,
                        null,
                        sortOrder
                );
                break;

            case ANSWER_BY_PARTICIPANT_ID:
                String answerParticipantId = String
                        .valueOf(AnswerTable.getIdFromUri(uri));
                String[] answerArgs = new String[]{answerParticipantId};

                retCursor = answerQueryBuilder.query(dbHelper.getReadableDatabase(),
                        projection,
                        "participant_id_server = ?",
                        answerArgs,
                        null,
                        null,
                        sortOrder
                );
                break;

            // Ignores the caller's selection and arguments and returns the whole join; only
            // projection and sortOrder are honoured.
            case USER_REVIEWED_ALL:
                retCursor = userReviewedQueryBuilder.query(dbHelper.getReadableDatabase(),
                        projection,
                        null,
                        null,
                        null,
                        null,
                        sortOrder
                );
                break;

            case PARTICIPANT_BY_FORM_ID_AND_BOOKMARK_AND_FAVORITE:
                String filterFormId = String
                        .valueOf(ParticipantTable.getIdFromUri(uri));
                String idBookmark = String
                        .valueOf(ParticipantTable.getSecondSegmentInt(uri));
                String idFavorite = String
                        .valueOf(ParticipantTable.getThirdSegmentInt(uri));
                String[] filterArgs;
                String filterSelection;

                // Any nonzero value counts as selected. The strings themselves are then bound, not
                // a literal 1, so a bookmark value of 2 binds new = 2.
                boolean isBookmarkArgSelected = (Integer.valueOf(idBookmark) != 0);
                boolean isFavoriteArgSelected = (Integer.valueOf(idFavorite) != 0);

                // A selected filter also matches rows where the other flag is set.
                if (isBookmarkArgSelected && !isFavoriteArgSelected) {
                    // Example with form 7, bookmark 1 and favorite 0: the args {7, 1, 0, 1} give
                    // new = 1 AND (favorite = 0 OR favorite = 1), so every bookmarked row of form
                    // 7 matches whatever its favorite flag is.
                    filterArgs = new String[]{filterFormId, idBookmark, idFavorite, "1"};
                    filterSelection = "form_id_server = ? AND new = ? AND (favorite = ? OR favorite = ?)";
                } else if (isFavoriteArgSelected && !isBookmarkArgSelected) {
                    // Example with bookmark 0 and favorite 1: the args {7, 0, 1, 1} let new be 0
                    // or 1 and require favorite = 1.
                    filterArgs = new String[]{filterFormId, idBookmark, "1", idFavorite};
                    filterSelection = "form_id_server = ? AND (new = ? OR new = ?) AND favorite = ?";
                } else {
                    // Both values zero or both selected gives an exact match. For example, {7, 0,
                    // 0} keeps only rows with new = 0 and favorite = 0, and {7, 1, 1} keeps only
                    // rows with both set.
                    filterArgs = new String[]{filterFormId, idBookmark, idFavorite};
                    filterSelection = "form_id_server = ? AND new = ? AND favorite = ?";
                }

                retCursor = dbHelper.getReadableDatabase().query(
                        "participant",
                        projection,
                        filterSelection,
                        filterArgs,
                        null,
                        null,
                        sortOrder
                );
                break;

            default:
                // Registered codes that have no query case, such as SUMMARY_ALL and ANSWER_ALL,
                // also end here and throw.
                throw new UnsupportedOperationException("Unknown uri: " + uri);

        }
        // Registers the cursor on the request URI, so a later notifyChange for that URI, such as
        // the ones insert and update send, makes loaders re-query.
        retCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return retCursor;
    }

    /**
     * Only the summary and participant tables can be updated, and only through their collection
     * URIs with the caller's selection. A null selection updates every row of that table. Every
     * other code returns 0 without writing. Unlike insert, a participant update does not notify
     * the user_reviewed URI.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        int numUpdated = 0;

        switch (URI_MATCHER.match(uri)) {

            case SUMMARY_ALL:
                numUpdated = db.update("form_questions_summary", values,
                        selection, selectionArgs);
                break;

            case PARTICIPANT_ALL:
                numUpdated = db.update("participant", values,
                        selection, selectionArgs);
                break;

            default:
                break;

        }
        // Notify the resolver when rows were updated.
        if (numUpdated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return numUpdated;
    }
}
