/*
 * Creates and versions the local SQLite database, which holds six tables: forms, reviewed users,
 * questions, per-form question summaries, participants and their answers. The constructor opens
 * the database at once, so SQLiteOpenHelper runs onCreate when no database exists, or onUpgrade
 * when DATABASE_VERSION is higher than the stored one, on the thread that builds the helper. Table
 * and column names come from the TruemeContract constants that ContentMappers also fills, so a
 * rename there changes the schema and the mapped values together.
 */
package com.evvofen.trueme.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvofen.trueme.data.TruemeContract.AnswerTable;
import com.evvofen.trueme.data.TruemeContract.FormTable;
import com.evvofen.trueme.data.TruemeContract.ParticipantTable;
import com.evvofen.trueme.data.TruemeContract.QuestionTable;
import com.evvofen.trueme.data.TruemeContract.SummaryTable;
import com.evvofen.trueme.data.TruemeContract.UserReviewedTable;

final class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "trueme.db";
    /**
     * Raising this runs onUpgrade, which drops every table, so all stored rows are lost on that
     * update.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Assigned only in onCreate, so it stays null when the helper opens a database that already
     * exists.
     */
    private SQLiteDatabase db;

    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Open the database for writing, creating it if needed
        this.getWritableDatabase();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        this.db = db;

        // Both id_server and form_name are UNIQUE with no conflict clause, so a duplicate fails
        // under SQLite's default ABORT unless the insert picks another algorithm; summary and
        // participant refer to id_server.
        final String CREATE_FORM_TABLE = "CREATE TABLE IF NOT EXISTS " + FormTable.TABLE_NAME + " (" +
                FormTable._ID + " INTEGER PRIMARY KEY, " +
                FormTable.COLUMN_ID_SERVER + " INTEGER UNIQUE NOT NULL, " +
                FormTable.COLUMN_NAME + " TEXT UNIQUE NOT NULL, " +
                FormTable.COLUMN_COMMENT_ALLOWED + " INTEGER NOT NULL " +
                ");";

        final String CREATE_USER_REVIEWED_TABLE = "CREATE TABLE IF NOT EXISTS " + UserReviewedTable.TABLE_NAME + " (" +
                UserReviewedTable._ID + " INTEGER PRIMARY KEY, " +
                UserReviewedTable.COLUMN_PARTICIPANT_ID + " INTEGER UNIQUE NOT NULL, " +
                UserReviewedTable.COLUMN_NAME + " TEXT, " +
                UserReviewedTable.COLUMN_PHOTO_ID + " INTEGER" +
                ");";

        // REPLACE deletes the old row and inserts the new one, so a re-sent question gets a fresh
        // _ID; summary and answer link by id_server instead.
        final String CREATE_QUESTION_TABLE = "CREATE TABLE IF NOT EXISTS " + QuestionTable.TABLE_NAME + " (" +
                QuestionTable._ID + " INTEGER PRIMARY KEY, " +
                QuestionTable.COLUMN_ID_SERVER + " INTEGER NOT NULL, " +
                QuestionTable.COLUMN_QUESTION_NEG + " TEXT NOT NULL, " +
                QuestionTable.COLUMN_QUESTION_POS + " TEXT NOT NULL, " +
                " UNIQUE (" + QuestionTable.COLUMN_ID_SERVER + ") ON CONFLICT REPLACE " +
                ");";
        // One row per (form, question) pair. A repeated pair replaces the whole row, so sums are
        // overwritten, not added; a counter left out of the insert falls back to 0.
        final String CREATE_SUMMARY_TABLE = "CREATE TABLE IF NOT EXISTS " + SummaryTable.TABLE_NAME + " (" +
                SummaryTable._ID + " INTEGER PRIMARY KEY, " +
                SummaryTable.COLUMN_FORM_ID_SERVER + " INTEGER NOT NULL, " +
                SummaryTable.COLUMN_QUESTION_ID_SERVER + " INTEGER NOT NULL, " +
                SummaryTable.COLUMN_SUM_VERY_NEG + " INTEGER DEFAULT 0, " +
                SummaryTable.COLUMN_SUM_NEG + " INTEGER DEFAULT 0, " +
                SummaryTable.COLUMN_SUM_NEUTRAL + " INTEGER DEFAULT 0, " +
                SummaryTable.COLUMN_SUM_POS + " INTEGER DEFAULT 0, " +
                SummaryTable.COLUMN_SUM_VERY_POS + " INTEGER DEFAULT 0, " +
                " UNIQUE (" + SummaryTable.COLUMN_FORM_ID_SERVER + ", " +
                SummaryTable.COLUMN_QUESTION_ID_SERVER + ") ON CONFLICT REPLACE, " +
                " FOREIGN KEY (" + SummaryTable.COLUMN_FORM_ID_SERVER + ") REFERENCES " +
                FormTable.TABLE_NAME + "(" + FormTable.COLUMN_ID_SERVER + "), " +
                " FOREIGN KEY (" + SummaryTable.COLUMN_QUESTION_ID_SERVER + ") REFERENCES " +
                QuestionTable.TABLE_NAME + "(" + QuestionTable.COLUMN_ID_SERVER + ") " +
                ");";

        // comment is TEXT NOT NULL, so a participant with a null comment cannot be inserted. Only
        // participant_id_server is UNIQUE, so the same participant id under another form replaces
        // the first row.
        final String CREATE_PARTICIPANT_TABLE = "CREATE TABLE IF NOT EXISTS " + ParticipantTable.TABLE_NAME + " (" +
                ParticipantTable._ID + " INTEGER PRIMARY KEY, " +
                ParticipantTable.COLUMN_PARTICIPANT_ID + " INTEGER NOT NULL, " +
                ParticipantTable.COLUMN_FORM_ID + " INTEGER NOT NULL, " +
                ParticipantTable.COLUMN_DATE + " INTEGER NOT NULL, " +
                ParticipantTable.COLUMN_NEW + " INTEGER NOT NULL, " +
                ParticipantTable.COLUMN_FAVORITE + " INTEGER NOT NULL, " +
                ParticipantTable.COLUMN_COMMENT + " TEXT NOT NULL, " +
                " FOREIGN KEY (" + ParticipantTable.COLUMN_FORM_ID + ") REFERENCES " +
                FormTable.TABLE_NAME + "(" + FormTable.COLUMN_ID_SERVER + "), " +
                " UNIQUE (" + ParticipantTable.COLUMN_PARTICIPANT_ID + ") ON CONFLICT REPLACE " +
                ");";
        // Answers link to a participant by its local _ID and to a question by id_server. SQLite
        // enforces these foreign keys only when foreign-key support is switched on for the
        // connection.
        final String CREATE_ANSWER_TABLE = "CREATE TABLE IF NOT EXISTS " + AnswerTable.TABLE_NAME + " (" +
                AnswerTable._ID + " INTEGER PRIMARY KEY, " +
                AnswerTable.COLUMN_PARTICIPANT_ID + " INTEGER NOT NULL, " +
                AnswerTable.COLUMN_QUESTION_ID + " INTEGER NOT NULL, " +
                AnswerTable.COLUMN_ANSWER + " INTEGER NOT NULL, " +
                " FOREIGN KEY (" + AnswerTable.COLUMN_PARTICIPANT_ID + ") REFERENCES " +
                ParticipantTable.TABLE_NAME + "(" + ParticipantTable._ID + "), " +
                " FOREIGN KEY (" + AnswerTable.COLUMN_QUESTION_ID + ") REFERENCES " +
                QuestionTable.TABLE_NAME + "(" + QuestionTable.COLUMN_ID_SERVER + ") " +
                ");";

        // Referenced tables are created first: form and question before summary and participant,
        // and participant before answer.
        db.execSQL(CREATE_USER_REVIEWED_TABLE);
        db.execSQL(CREATE_FORM_TABLE);
        db.execSQL(CREATE_QUESTION_TABLE);
        db.execSQL(CREATE_SUMMARY_TABLE);
        db.execSQL(CREATE_PARTICIPANT_TABLE);
        db.execSQL(CREATE_ANSWER_TABLE);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drops all six tables, discarding every row, then rebuilds them through onCreate;
        // oldVersion and newVersion are not consulted.
        db.execSQL("DROP TABLE IF EXISTS " + UserReviewedTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + FormTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + QuestionTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + SummaryTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ParticipantTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + AnswerTable.TABLE_NAME);
        onCreate(db);
    }

}
