/*
 * Holds the SQLite schema for applications to job openings: column-name constants, a query
 * projection and a create statement. It also creates or rebuilds the table on a database the
 * caller passes in. The projection and the create statement list all 22 columns in the same order,
 * so a cursor over allColumns returns table column i at index i. Rebuilding on upgrade drops the
 * table first, so every upgrade empties it.
 */
package com.lordeza.app.database.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class OpeningApplicationTable {
    public static final String TABLE_OPENING_APPLICATIONS = "opening_applications";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_OPENING_APPLICATION_ID = "id";
    public static final String COLUMN_OPENING_APPLICATION_DOB = "dob";
    public static final String COLUMN_OPENING_APPLICATION_NAME = "name";
    /**
     * In the table the update column is named just 'up', not 'updated' as in the other tables
     * here, so raw SQL must use 'up'.
     */
    public static final String COLUMN_OPENING_APPLICATION_UPDATED = "up";
    public static final String COLUMN_OPENING_APPLICATION_JOB_TITLE = "jobtitle";
    public static final String COLUMN_OPENING_APPLICATION_USER_ID = "userid";
    public static final String COLUMN_OPENING_APPLICATION_TAG_LINE = "tagline";
    public static final String COLUMN_OPENING_APPLICATION_PROFILE_PIC = "profilepic";
    public static final String COLUMN_OPENING_APPLICATION_INDUSTRY = "industry";
    public static final String COLUMN_OPENING_APPLICATION_COMPANY_NAME = "companyname";
    public static final String COLUMN_OPENING_APPLICATION_COMPANY_ID = "companyid";
    public static final String COLUMN_OPENING_APPLICATION_COMPANY_LOGO = "companylogo";
    public static final String COLUMN_OPENING_APPLICATION_AG_SCORE = "agscore";
    public static final String COLUMN_OPENING_APPLICATION_NOTICE_PERIOD = "noticeperiod";
    public static final String COLUMN_OPENING_APPLICATION_EXPERIENCE_ID = "experience";
    public static final String COLUMN_OPENING_APPLICATION_PREF_CTC = "pref_ctc";
    /**
     * This constant lacks the COLUMN_ prefix of its neighbours, but it is still a column name and
     * appears in both allColumns and DATABASE_CREATE.
     */
    public static final String OPENING_APPLICATION_CUR_CTC = "cur_ctc";
    /**
     * application_status is declared integer. Under SQLite integer affinity, a text value that
     * reads as a number is converted, and any other text is kept as text.
     */
    public static final String COLUMN_OPENING_APPLICATION_STATUS_KEY = "application_status";
    public static final String COLUMN_OPENING_APPLICATION_JOB_LOCATION = "joblocation";
    public static final String COLUMN_OPENING_APPLICATION_OPENING_ID = "openingid";
    public static final String COLUMN_OPENING_APPLICATION_APP_ID = "application_id";
    /**
     * The order here must match DATABASE_CREATE. Adding a column in one place but not the other
     * leaves cursor indices pointing at the wrong data.
     */
    public static String[] allColumns = {
            COLUMN_ID,
            COLUMN_OPENING_APPLICATION_ID,
            COLUMN_OPENING_APPLICATION_NOTICE_PERIOD,
            COLUMN_OPENING_APPLICATION_EXPERIENCE_ID,
            COLUMN_OPENING_APPLICATION_UPDATED,
            OPENING_APPLICATION_CUR_CTC,
            COLUMN_OPENING_APPLICATION_PREF_CTC,
            COLUMN_OPENING_APPLICATION_DOB,
            COLUMN_OPENING_APPLICATION_NAME,
            COLUMN_OPENING_APPLICATION_AG_SCORE,
            COLUMN_OPENING_APPLICATION_STATUS_KEY,
            COLUMN_OPENING_APPLICATION_USER_ID,
            COLUMN_OPENING_APPLICATION_TAG_LINE,
            COLUMN_OPENING_APPLICATION_PROFILE_PIC,
            COLUMN_OPENING_APPLICATION_INDUSTRY,
            COLUMN_OPENING_APPLICATION_COMPANY_NAME,
            COLUMN_OPENING_APPLICATION_COMPANY_ID,
            COLUMN_OPENING_APPLICATION_COMPANY_LOGO,
            COLUMN_OPENING_APPLICATION_JOB_LOCATION,
            COLUMN_OPENING_APPLICATION_OPENING_ID,
            COLUMN_OPENING_APPLICATION_APP_ID,
            COLUMN_OPENING_APPLICATION_JOB_TITLE
    };


    /**
     * cur_ctc, pref_ctc, dob, up and agscore use real affinity, so they sort numerically (9 before
     * 10), and noticeperiod and experience are integer. Apart from the key, id is the only
     * required column.
     */
    private static final String DATABASE_CREATE = "create table "
            + TABLE_OPENING_APPLICATIONS + "(" + COLUMN_ID
            + " integer primary key autoincrement, " +
            COLUMN_OPENING_APPLICATION_ID + " text not null, " +
            COLUMN_OPENING_APPLICATION_NOTICE_PERIOD + " integer, " +
            COLUMN_OPENING_APPLICATION_EXPERIENCE_ID + " integer, " +
            COLUMN_OPENING_APPLICATION_UPDATED + " real, " +
            OPENING_APPLICATION_CUR_CTC + " real, " +
            COLUMN_OPENING_APPLICATION_PREF_CTC + " real, " +
            COLUMN_OPENING_APPLICATION_DOB + " real, " +
            COLUMN_OPENING_APPLICATION_NAME + " text, " +
            COLUMN_OPENING_APPLICATION_AG_SCORE + " real, " +
            COLUMN_OPENING_APPLICATION_STATUS_KEY + " integer, " +
            COLUMN_OPENING_APPLICATION_USER_ID + " text, " +
            COLUMN_OPENING_APPLICATION_TAG_LINE + " text, " +
            COLUMN_OPENING_APPLICATION_PROFILE_PIC + " text, " +
            COLUMN_OPENING_APPLICATION_INDUSTRY + " text, " +
            COLUMN_OPENING_APPLICATION_COMPANY_NAME + " text, " +
            COLUMN_OPENING_APPLICATION_COMPANY_ID + " text, " +
            COLUMN_OPENING_APPLICATION_COMPANY_LOGO + " text, " +
            COLUMN_OPENING_APPLICATION_JOB_LOCATION + " text, " +
            COLUMN_OPENING_APPLICATION_OPENING_ID + " text, " +
            COLUMN_OPENING_APPLICATION_APP_ID + " text, " +
            COLUMN_OPENING_APPLICATION_JOB_TITLE + " text" +
            ");";

    /**
     * This fails with an SQLiteException if the table already exists, since the statement has no
     * IF NOT EXISTS clause.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * The version arguments only feed the warning. Every upgrade drops and recreates the table,
     * losing all stored applications.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.w(OpeningApplicationTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // The drop comes before onCreate so the create statement finds no table of this name. IF
        // EXISTS stops the drop from failing on a database that never had one.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_OPENING_APPLICATIONS);
        onCreate(database);
    }
}
