/*
 * Defines the table for language tests taken by a candidate, one row per test with status, score,
 * title, instructions and timing. It also holds the static hooks that create the table and, on
 * upgrade, drop and recreate it empty.
 */
package com.lordeza.app.database.table;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class CandiLangTestTable {

	// ===========================================================
	// Language test related key, columns and table name
	// ===========================================================
	public static final String TABLE_CANDI_LANG_TEST = "candi_lang_test";

	public static final String COLUMN_DB_ID = BaseColumns._ID;
	/**
	 * The test's identifying column is named templateid; it is text and not null.
	 */
	public static final String COLUMN_LANG_TEST_ID = "templateid";
	public static final String COLUMN_LANG_TEST_STATUS = "status";
	public static final String COLUMN_LANG_TEST_CANDIDATE_ID = "candidateid";
	public static final String COLUMN_LANG_TEST_UPDATED = "updated";
	public static final String COLUMN_LANG_TEST_EVALUATOR = "evaluator";
	public static final String COLUMN_LANG_TEST_FINAL_SCORE = "final_score";
	public static final String COLUMN_LANG_TITLE = "title";
	/**
	 * SQL, queries and ContentValues must use this exact string as the column name.
	 */
	public static final String COLUMN_LANG_DESCRIPTION = "descripton";
	public static final String COLUMN_LANG_TOTAL_TIME = "totaltime";
	public static final String COLUMN_LANG_INSTRUCTION = "instructions";
	public static final String COLUMN_LANG_FINISHED_BY = "finishby";
	/**
	 * Start and end times are text columns here, unlike the real-typed times in
	 * CandiInterviewTable.
	 */
	public static final String COLUMN_LANG_START_TIME = "starttime";
	public static final String COLUMN_LANG_END_TIME = "endtime";

	/**
	 * Follows the CREATE order, in which instructions precede the times and totaltime comes near
	 * the end: 14 entries, with totaltime at cursor index 12 and finishby at 13.
	 */
	public static String[] allColumns = { COLUMN_DB_ID, COLUMN_LANG_TEST_ID,
			COLUMN_LANG_TEST_STATUS, COLUMN_LANG_TEST_CANDIDATE_ID,
			COLUMN_LANG_TEST_UPDATED, COLUMN_LANG_TEST_EVALUATOR,
			COLUMN_LANG_TEST_FINAL_SCORE, COLUMN_LANG_TITLE,
			COLUMN_LANG_DESCRIPTION, COLUMN_LANG_INSTRUCTION,
			COLUMN_LANG_START_TIME, COLUMN_LANG_END_TIME,
			COLUMN_LANG_TOTAL_TIME, COLUMN_LANG_FINISHED_BY, };

	// Database creation SQL statement
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_CANDI_LANG_TEST + "("
			+ COLUMN_DB_ID
			+ " integer primary key autoincrement, "
			+ COLUMN_LANG_TEST_ID
			+ " text not null, " 
			+ COLUMN_LANG_TEST_STATUS
			+ " integer, " 
			+ COLUMN_LANG_TEST_CANDIDATE_ID
			+ " text, " 
			+ COLUMN_LANG_TEST_UPDATED
			+ " text, "
			+ COLUMN_LANG_TEST_EVALUATOR
			+ " text, " 
			+ COLUMN_LANG_TEST_FINAL_SCORE
			+ " real, " 
			+ COLUMN_LANG_TITLE
			+ " text, " 
			+ COLUMN_LANG_DESCRIPTION
			+ " text, "
			+ COLUMN_LANG_INSTRUCTION + " text, " 
			+ COLUMN_LANG_START_TIME
			+ " text, " 
			+ COLUMN_LANG_END_TIME
			+ " text, " 
			+ COLUMN_LANG_TOTAL_TIME
			+ " text, "
			+ COLUMN_LANG_FINISHED_BY 
			+ " text" + ");";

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
		// Drops every stored test row before onCreate rebuilds the table.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_CANDI_LANG_TEST);
		onCreate(database);
	}

}
