/*
 * Describes a table of language-test questions and answer state, one row per question, each
 * carrying a templateid instead of an interview id. Its columns match CandiInterviewQATable except
 * for that key and the absence of the two answer-time columns. onCreate runs the stored CREATE
 * statement, and onUpgrade drops the table and rebuilds it empty.
 */
package com.lordeza.app.database.table;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class CandiLangTestQATable {

    // ===========================================================
    // Language test question related key, columns and table name
    // ===========================================================
    public static final String TABLE_CANDI_LANG_TEST_QA = "candi_interview_qa";

    public static final String COLUMN_DB_ID = BaseColumns._ID;
    public static final String COLUMN_QA_ID = "id";
    /**
     * Text and not null, so every inserted question must carry this id.
     */
    public static final String COLUMN_LANG_TEMP_ID = "templateid";
    public static final String COLUMN_QA_STATUS = "status";
    public static final String COLUMN_QA_UPDATED = "updated";
    public static final String COLUMN_QA_TAG = "tags";
    public static final String COLUMN_QA_QTIME = "qtimed";
    public static final String COLUMN_QA_Q_INPUT = "qinput";
    public static final String COLUMN_QA_Q_DESC = "qdesc";
    public static final String COLUMN_QA_FULL_MRKS = "full_marks";
    /**
     * Real type affinity: numeric-looking input is stored as a number, and any other text stays
     * text.
     */
    public static final String COLUMN_QA_A_INPUT = "ainput";
    public static final String COLUMN_QA_QTITLE = "qtitle";
    public static final String COLUMN_QA_COMPANY_ID = "companyid";
    public static final String COLUMN_QA_CREATOR_ID = "creatorid";
    public static final String COLUMN_QA_MINI_MRKS = "minimum_marks";
    public static final String COLUMN_QA_TIMER = "timer";
    public static final String COLUMN_QA_ANSW_KEY = "answer";
    /**
     * astatus and qseen are integer typed; score and the other question fields are text.
     */
    public static final String COLUMN_A_STATUS_KEY = "astatus";
    public static final String COLUMN_Q_SEEN_KEY = "qseen";
    public static final String COLUMN_QA_SCORE_KEY = "score";
    /**
     * Last column of the table; no start or end time columns follow it, unlike in the interview
     * question table.
     */
    public static final String COLUMN_QA_TO_SUBMIT = "answertosubmit";

    /**
     * 21 entries in CREATE order; the trailing comma before the closing brace is legal in a Java
     * array initializer and adds no element.
     */
    public static String[] allColumns = {COLUMN_DB_ID, COLUMN_QA_ID,
            COLUMN_LANG_TEMP_ID, COLUMN_QA_STATUS, COLUMN_QA_UPDATED,
            COLUMN_QA_TAG, COLUMN_QA_QTIME, COLUMN_QA_Q_INPUT,
            COLUMN_QA_Q_DESC, COLUMN_QA_FULL_MRKS, COLUMN_QA_A_INPUT,
            COLUMN_QA_QTITLE, COLUMN_QA_COMPANY_ID, COLUMN_QA_CREATOR_ID,
            COLUMN_QA_MINI_MRKS, COLUMN_QA_TIMER, COLUMN_QA_ANSW_KEY,
            COLUMN_A_STATUS_KEY, COLUMN_Q_SEEN_KEY, COLUMN_QA_SCORE_KEY, COLUMN_QA_TO_SUBMIT,
    };

    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_CANDI_LANG_TEST_QA
            + "("
            + COLUMN_DB_ID
            + " integer primary key autoincrement, "
            + COLUMN_QA_ID
            + " text not null, "
            + COLUMN_LANG_TEMP_ID
            + " text not null, "
            + COLUMN_QA_STATUS
            + " text, "
            + COLUMN_QA_UPDATED
            + " text, "
            + COLUMN_QA_TAG
            + " text, "
            + COLUMN_QA_QTIME
            + " text, "
            + COLUMN_QA_Q_INPUT
            + " text, "
            + COLUMN_QA_Q_DESC
            + " text, "
            + COLUMN_QA_FULL_MRKS
            + " text, "
            + COLUMN_QA_A_INPUT
            + " real, "
            + COLUMN_QA_QTITLE
            + " text, "
            + COLUMN_QA_COMPANY_ID
            + " text, "
            + COLUMN_QA_CREATOR_ID
            + " text, "
            + COLUMN_QA_MINI_MRKS
            + " text, "
            + COLUMN_QA_TIMER
            + " text, "
            + COLUMN_QA_ANSW_KEY
            + " text, "
            + COLUMN_A_STATUS_KEY
            + " integer, "
            + COLUMN_Q_SEEN_KEY
            + " integer, "
            + COLUMN_QA_SCORE_KEY
            + " text, "
            + COLUMN_QA_TO_SUBMIT
            + " text);";

    /**
     * Throws an SQL exception if a table with this name already exists, since the statement has no
     * IF NOT EXISTS.
     */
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
        // IF EXISTS lets the drop succeed on a database where the table was never created, so
        // onCreate below still runs.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_CANDI_LANG_TEST_QA);
        onCreate(database);
    }

}
