/*
 * Holds the column names and CREATE statement for a local table of job listings, plus the two
 * static hooks the database helper calls. onCreate runs the statement once. onUpgrade logs, drops
 * the table and runs onCreate again, so every stored job is lost on any version change. Other code
 * reads the public constants to build queries and ContentValues, and CandidateMyJobTable reuses
 * several of them as its own column names.
 */
package com.lordeza.app.database.table;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class AutogramJobTable {

    // ===========================================================
    // Autogram job related key, columns and table name
    // ===========================================================
    public static final String TABLE_AUTOGRAM_JOB = "autogram_jobs";

    /**
     * Local row key "_id" from BaseColumns, assigned by SQLite; the separate "id" column below
     * holds the job's own text identifier and is the one declared not null.
     */
    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_JOB_ID = "id";
    public static final String COLUMN_JOB_LOCATION = "joblocation";
    public static final String COLUMN_JOB_TITLE = "jobtitle";
    public static final String COLUMN_JOB_TYPE = "jobtype";
    public static final String COLUMN_COMPANY_ID = "companyid";
    public static final String COLUMN_COMPANY_NAME = "companyname";
    public static final String COLUMN_COMPANY_LOGO = "companylogo";
    public static final String COLUMN_AUTOGRAM_JOB = "autogramJob";
    public static final String COLUMN_UPDATED = "Updated";
    public static final String COLUMN_JOB_STATUS = "status";
    public static final String COLUMN_JOB_MINIMUM_WORK_EXP = "minworkex";
    public static final String COLUMN_JOB_MAXIMUM_WORK_EXP = "maxworkex";
    public static final String COLUMN_JOB_CREATOR_ID = "creatorid";
    public static final String COLUMN_JOB_APPLICATION_DEADLINE = "application_deadline";

    /**
     * Ordered like the CREATE statement, so when this is passed as a projection, cursor index 5 is
     * companyid and index 14 is application_deadline.
     */
    public static String[] allColumns = {COLUMN_ID, COLUMN_JOB_ID,
            COLUMN_JOB_LOCATION, COLUMN_JOB_TITLE, COLUMN_JOB_TYPE,
            COLUMN_COMPANY_ID, COLUMN_COMPANY_NAME, COLUMN_COMPANY_LOGO,
            COLUMN_AUTOGRAM_JOB, COLUMN_UPDATED, COLUMN_JOB_STATUS,
            COLUMN_JOB_MINIMUM_WORK_EXP, COLUMN_JOB_MAXIMUM_WORK_EXP, COLUMN_JOB_CREATOR_ID,
            COLUMN_JOB_APPLICATION_DEADLINE};

    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_AUTOGRAM_JOB + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_JOB_ID
            + " text not null, " + COLUMN_JOB_LOCATION + " text, "
            + COLUMN_JOB_TITLE + " text, " + COLUMN_JOB_TYPE + " text, "
            + COLUMN_COMPANY_ID + " text, " + COLUMN_COMPANY_NAME + " text, "
            + COLUMN_COMPANY_LOGO + " text, " + COLUMN_AUTOGRAM_JOB
            + " text, " + COLUMN_UPDATED + " real, " + COLUMN_JOB_STATUS + " integer" +
            ", " + COLUMN_JOB_MINIMUM_WORK_EXP + " integer" +
            ", " + COLUMN_JOB_MAXIMUM_WORK_EXP + " integer" +
            ", " + COLUMN_JOB_CREATOR_ID + " text" +
            ", " + COLUMN_JOB_APPLICATION_DEADLINE + " real " +
            ");";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        // The log tag is EmployerOpeningTable's class name, not this class's.
        Log.w(EmployerOpeningTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion
                        + ", which will destroy all old data");
        // IF EXISTS keeps the drop from failing when the table is missing, so the rebuild in
        // onCreate still proceeds.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_AUTOGRAM_JOB);
        onCreate(database);
    }
}
