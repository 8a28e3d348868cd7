/*
 * Defines the local table that holds one row per candidate interview. Each row combines the
 * interview record with its display details, such as title, opening, company and candidate name,
 * and three timing settings that carry SQL defaults. Only the static onCreate and onUpgrade
 * methods touch the database; the helper drives both, and onUpgrade drops the table before
 * recreating it. Callers use the public column constants and allColumns to write rows and read
 * cursors.
 */
package com.lordeza.app.database.table;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class CandiInterviewTable {

    // ===========================================================
    // Autogram Interview related key, columns and table name
    // ===========================================================
    public static final String TABLE_CANDI_INTERVIEW = "candi_interview";

    public static final String COLUMN_DB_ID = BaseColumns._ID;
    /**
     * Text and not null, separate from the autoincrement _id; SQLite rejects an insert that leaves
     * it out.
     */
    public static final String COLUMN_INTERVIEW_ID = "id";
    /**
     * Status is stored as an integer, whereas the interview-level updated column is text.
     */
    public static final String COLUMN_INTERVIEW_STATUS = "status";
    public static final String COLUMN_INTERVIEW_CANDIDATE_ID = "candidateid";
    public static final String COLUMN_INTERVIEW_UPDATED = "updated";
    public static final String COLUMN_INTERVIEW_OPENING_ID = "opid";
    public static final String COLUMN_INTERVIEW_TEMP_ID = "templateid";
    public static final String COLUMN_INTERVIEW_PREV_INTERVIEW = "prev_interview";
    public static final String COLUMN_INTERVIEW_NEXT_INTERVIEW = "next_interview";
    public static final String COLUMN_INTERVIEW_EVALUATOR = "evaluator";
    public static final String COLUMN_INTERVIEW_FINAL_SCORE = "final_score";
    /**
     * Defaults in the CREATE statement are thinktime 20, gracetime 600 and canrerecord 0 whenever
     * an insert omits them.
     */
    public static final String COLUMN_THINK_TIME = "thinktime";
    public static final String COLUMN_GRACE_TIME = "gracetime";
    public static final String COLUMN_RE_RECORD  ="canrerecord";


    /**
     * These detail columns sit in the same row as the interview fields above; no second table is
     * involved.
     */
    public static final String COLUMN_DTLS_TITLE = "title";
    public static final String COLUMN_DTLS_TOTAL_TIME = "totaltime";
    public static final String COLUMN_DTLS_INSTRUCTION = "instructions";
    public static final String COLUMN_DTLS_OP_TYPE = "opening_type";
    public static final String COLUMN_DTLS_OP_TITLE = "opening_title";
    public static final String COLUMN_DTLS_COMPANY_NAME = "companyname";
    public static final String COLUMN_DTLS_FINISHED_BY = "finishby";
    public static final String COLUMN_DTLS_ROUND_NO = "round_number";
    public static final String COLUMN_DTLS_IS_MOCK = "ismock";
    public static final String COLUMN_COMPANY_LOGO = "companylogo";
    /**
     * Start and end are real columns here, while the language-test table stores its times as text.
     */
    public static final String COLUMN_START_TIME = "starttime";
    public static final String COLUMN_END_TIME = "endtime";
    public static final String COLUMN_CANDI_NAME = "candiname";
    public static final String COLUMN_CANDI_PIC = "candipic";

    /**
     * Follows the CREATE order, not the declaration order: thinktime, gracetime and canrerecord
     * come last. With this projection they read at cursor indexes 25, 26 and 27, out of 28 columns
     * in total.
     */
    public static String[] allColumns = { COLUMN_DB_ID, COLUMN_INTERVIEW_ID,
            COLUMN_INTERVIEW_STATUS, COLUMN_INTERVIEW_CANDIDATE_ID,
            COLUMN_INTERVIEW_UPDATED, COLUMN_INTERVIEW_OPENING_ID,
            COLUMN_INTERVIEW_TEMP_ID, COLUMN_INTERVIEW_PREV_INTERVIEW,
            COLUMN_INTERVIEW_NEXT_INTERVIEW, COLUMN_INTERVIEW_EVALUATOR,
            COLUMN_INTERVIEW_FINAL_SCORE, COLUMN_DTLS_TITLE,
            COLUMN_DTLS_TOTAL_TIME, COLUMN_DTLS_INSTRUCTION,
            COLUMN_DTLS_OP_TITLE, COLUMN_DTLS_OP_TYPE,
            COLUMN_DTLS_COMPANY_NAME, COLUMN_DTLS_ROUND_NO,
            COLUMN_DTLS_FINISHED_BY, COLUMN_DTLS_IS_MOCK,
            COLUMN_COMPANY_LOGO, COLUMN_START_TIME, COLUMN_END_TIME,
            COLUMN_CANDI_NAME, COLUMN_CANDI_PIC,COLUMN_THINK_TIME,
                COLUMN_GRACE_TIME,COLUMN_RE_RECORD};

    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_CANDI_INTERVIEW + "(" + COLUMN_DB_ID
            + " integer primary key autoincrement, " + COLUMN_INTERVIEW_ID
            + " text not null, " + COLUMN_INTERVIEW_STATUS + " integer, "
            + COLUMN_INTERVIEW_CANDIDATE_ID + " text, "
            + COLUMN_INTERVIEW_UPDATED + " text, " + COLUMN_INTERVIEW_OPENING_ID
            + " text, " + COLUMN_INTERVIEW_TEMP_ID + " text, "
            + COLUMN_INTERVIEW_PREV_INTERVIEW + " text, "
            + COLUMN_INTERVIEW_NEXT_INTERVIEW + " text, "
            + COLUMN_INTERVIEW_EVALUATOR + " text, "
            + COLUMN_INTERVIEW_FINAL_SCORE + " real, " + COLUMN_DTLS_TITLE
            + " text, " + COLUMN_DTLS_TOTAL_TIME + " text, "
            + COLUMN_DTLS_INSTRUCTION + " text, " + COLUMN_DTLS_OP_TITLE
            + " text, " + COLUMN_DTLS_OP_TYPE + " text, "
            + COLUMN_DTLS_COMPANY_NAME + " text, " + COLUMN_DTLS_ROUND_NO
            + " text, " + COLUMN_DTLS_FINISHED_BY + " text, "
            + COLUMN_DTLS_IS_MOCK + " integer, " + COLUMN_COMPANY_LOGO
            + " text, " + COLUMN_START_TIME + " real, " + COLUMN_END_TIME
            + " real, " + COLUMN_CANDI_NAME + " text, " + COLUMN_CANDI_PIC
            + " text" + ", "+ COLUMN_THINK_TIME
            + " integer default 20"+ ", "+ COLUMN_GRACE_TIME
            + " integer default 600"+ ", "+ COLUMN_RE_RECORD
            + " integer default 0" +");";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        // Logs under CandidateTable's class name as its tag.
        Log.w(CandidateTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion
                        + ", which will destroy all old data");
        // Every stored interview row is discarded here regardless of oldVersion; onCreate then
        // rebuilds the empty table with the current columns and defaults.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_CANDI_INTERVIEW);
        onCreate(database);
    }

}
