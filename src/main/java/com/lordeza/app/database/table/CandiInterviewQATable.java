/*
 * Describes the table that stores the questions of an interview together with a candidate's answer
 * state for each, one row per question. DATABASE_CREATE is built from the column constants, so
 * renaming a constant renames the column in new installs. Existing installs see the change only
 * after DATABASE_VERSION in the helper is raised and onUpgrade drops and recreates the table,
 * discarding its rows.
 */
package com.lordeza.app.database.table;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class CandiInterviewQATable {

	// ===========================================================
	// Autogram Interview related key, columns and table name
	// ===========================================================
	public static final String TABLE_CANDI_INTERVIEW_QA = "candi_interview_qa";

	public static final String COLUMN_DB_ID = BaseColumns._ID;
	public static final String COLUMN_QA_ID = "id";
	/**
	 * Text, not null, so an insert without it fails. No foreign key is declared, so SQLite does
	 * not check that the referenced interview exists.
	 */
	public static final String COLUMN_INTERVIEW_ID = "interviewId";
	public static final String COLUMN_QA_STATUS = "status";
	public static final String COLUMN_QA_UPDATED = "updated";
	public static final String COLUMN_QA_TAG = "tags";
	public static final String COLUMN_QA_QTIME = "qtimed";
	public static final String COLUMN_QA_Q_INPUT = "qinput";
	public static final String COLUMN_QA_Q_DESC = "qdesc";
	public static final String COLUMN_QA_FULL_MRKS = "full_marks";
	/**
	 * Declared real, unlike the text question columns: under SQLite type affinity a
	 * numeric-looking value becomes a number and any other text is stored as text.
	 */
	public static final String COLUMN_QA_A_INPUT = "ainput";
	public static final String COLUMN_QA_QTITLE = "qtitle";
	public static final String COLUMN_QA_COMPANY_ID = "companyid";
	public static final String COLUMN_QA_CREATOR_ID = "creatorid";
	public static final String COLUMN_QA_MINI_MRKS = "minimum_marks";
	public static final String COLUMN_QA_TIMER = "timer";
	public static final String COLUMN_QA_ANSW_KEY = "answer";
	public static final String COLUMN_A_STATUS_KEY = "astatus";
	public static final String COLUMN_Q_SEEN_KEY = "qseen";
	public static final String COLUMN_QA_SCORE_KEY = "score";
	public static final String COLUMN_QA_TO_SUBMIT = "answertosubmit";
	/**
	 * Both answer times default to 0, so a row inserted without them reads back 0 rather than
	 * null.
	 */
	public static final String COLUMN_QA_START_TIME = "answerstarttime";	
	public static final String COLUMN_QA_END_TIME = "answerendtime";

	/**
	 * Ordered as in the CREATE statement, 23 entries; with this projection, cursor index 21 is
	 * answerstarttime and index 22 is answerendtime.
	 */
	public static String[] allColumns = { COLUMN_DB_ID, COLUMN_QA_ID,
		COLUMN_INTERVIEW_ID, COLUMN_QA_STATUS, COLUMN_QA_UPDATED,
		COLUMN_QA_TAG, COLUMN_QA_QTIME, COLUMN_QA_Q_INPUT,
		COLUMN_QA_Q_DESC, COLUMN_QA_FULL_MRKS, COLUMN_QA_A_INPUT,
		COLUMN_QA_QTITLE, COLUMN_QA_COMPANY_ID, COLUMN_QA_CREATOR_ID,
		COLUMN_QA_MINI_MRKS, COLUMN_QA_TIMER, COLUMN_QA_ANSW_KEY,
		COLUMN_A_STATUS_KEY, COLUMN_Q_SEEN_KEY, COLUMN_QA_SCORE_KEY, COLUMN_QA_TO_SUBMIT,
                COLUMN_QA_START_TIME,COLUMN_QA_END_TIME };

        // Database creation SQL statement
        private static final String DATABASE_CREATE = "create table "
                + TABLE_CANDI_INTERVIEW_QA
                + "("
                + COLUMN_DB_ID
                + " integer primary key autoincrement, "
                + COLUMN_QA_ID
                + " text not null, "
                + COLUMN_INTERVIEW_ID
                + " text not null, "
                + COLUMN_QA_STATUS
                + " text, "
                + COLUMN_QA_UPDATED
                + " text, "
                + COLUMN_QA_TAG	+ " text, "	+ COLUMN_QA_QTIME
                + " text, "	+ COLUMN_QA_Q_INPUT	+ " text, "	+ COLUMN_QA_Q_DESC	+ " text, "
                + COLUMN_QA_FULL_MRKS	+ " text, "	+ COLUMN_QA_A_INPUT
                + " real, "	+ COLUMN_QA_QTITLE	+ " text, "
                + COLUMN_QA_COMPANY_ID	+ " text, "	+ COLUMN_QA_CREATOR_ID
                + " text, "	+ COLUMN_QA_MINI_MRKS	+ " text, "
                + COLUMN_QA_TIMER	+ " text, "	+ COLUMN_QA_ANSW_KEY
                + " text, "	+ COLUMN_A_STATUS_KEY	+ " integer, "
                + COLUMN_Q_SEEN_KEY	+ " integer, "
                + COLUMN_QA_SCORE_KEY	+ " text, "	+ COLUMN_QA_TO_SUBMIT	+ " text, "+COLUMN_QA_START_TIME
                + " integer default 0, "+COLUMN_QA_END_TIME
                + " integer default 0);";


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
                // Drops only this table; the other tables are rebuilt by their own onUpgrade calls
                // from the helper.
                database.execSQL("DROP TABLE IF EXISTS " + TABLE_CANDI_INTERVIEW_QA);
                onCreate(database);
	}

}
