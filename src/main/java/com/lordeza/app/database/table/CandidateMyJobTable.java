/*
 * Defines a table of the candidate's job applications. Each row copies a job's listing fields and
 * adds the application id, status and applicant details. The shared listing columns take their
 * names from AutogramJobTable constants, so both tables use identical names for them. onCreate
 * builds the table, and onUpgrade drops and rebuilds it when the helper's version rises.
 */
package com.lordeza.app.database.table;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class CandidateMyJobTable {

    // ===========================================================
    // Candidate's own job applications key, columns and table name
    // ===========================================================
    public static final String TABLE_MY_AUTOGRAM_JOB = "my_autogram_jobs";

    public static final String COLUMN_ID = BaseColumns._ID;
    /**
     * These are compile-time copies of AutogramJobTable's constants, so renaming one there changes
     * this CREATE statement too. An installed database picks the change up only after the helper's
     * DATABASE_VERSION is raised.
     */
    public static final String COLUMN_JOB_ID = AutogramJobTable.COLUMN_JOB_ID;
    public static final String COLUMN_JOB_LOCATION = AutogramJobTable.COLUMN_JOB_LOCATION;
    public static final String COLUMN_JOB_TITLE = AutogramJobTable.COLUMN_JOB_TITLE;
    public static final String COLUMN_JOB_TYPE = AutogramJobTable.COLUMN_JOB_TYPE;
    public static final String COLUMN_COMPANY_ID = AutogramJobTable.COLUMN_COMPANY_ID;
    public static final String COLUMN_COMPANY_NAME = AutogramJobTable.COLUMN_COMPANY_NAME;
    public static final String COLUMN_COMPANY_LOGO = AutogramJobTable.COLUMN_COMPANY_LOGO;
    /**
     * Same strings as in AutogramJobTable but written out here, so they do not follow changes made
     * there.
     */
    public static final String COLUMN_AUTOGRAM_JOB = "autogramJob";
    public static final String COLUMN_UPDATED = "Updated";
    /**
     * applicationid is optional text; application_status is an integer column.
     */
    public static final String COLUMN_CANDI_MY_JOB_APPLICATION_ID = "applicationid";
    public static final String COLUMN_CANDI_MY_JOB_APPLICANT_STATUS = "application_status";

    public static final String COLUMN_CANDI_MY_JOB_APPLICANT_NAME = "name";
    /**
     * userid and the job id are the only columns declared not null, so an insert must supply both.
     */
    public static final String COLUMN_CANDI_MY_JOB_APPLICANT_USER_ID = "userid";
    public static final String COLUMN_CANDI_MY_JOB_APPLICANT_PROFILE_PIC = "profilepic";

    /**
     * CREATE order, 15 entries: with this projection, cursor index 12 is userid and index 14 is
     * application_status.
     */
    public static String[] allColumns = {COLUMN_ID, COLUMN_JOB_ID,
            COLUMN_JOB_LOCATION, COLUMN_JOB_TITLE, COLUMN_JOB_TYPE,
            COLUMN_COMPANY_ID, COLUMN_COMPANY_NAME, COLUMN_COMPANY_LOGO,
            COLUMN_AUTOGRAM_JOB, COLUMN_UPDATED,
           COLUMN_CANDI_MY_JOB_APPLICANT_NAME,COLUMN_CANDI_MY_JOB_APPLICATION_ID, COLUMN_CANDI_MY_JOB_APPLICANT_USER_ID,COLUMN_CANDI_MY_JOB_APPLICANT_PROFILE_PIC,COLUMN_CANDI_MY_JOB_APPLICANT_STATUS};

    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_MY_AUTOGRAM_JOB + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_JOB_ID
            + " text not null, " + COLUMN_JOB_LOCATION + " text, "
            + COLUMN_JOB_TITLE + " text, " + COLUMN_JOB_TYPE + " text, "
            + COLUMN_COMPANY_ID + " text, " + COLUMN_COMPANY_NAME + " text, "
            + COLUMN_COMPANY_LOGO + " text, " + COLUMN_AUTOGRAM_JOB
            + " text, " + COLUMN_UPDATED + " real, "
            + COLUMN_CANDI_MY_JOB_APPLICANT_NAME + " text, " + COLUMN_CANDI_MY_JOB_APPLICATION_ID
            + " text, " + COLUMN_CANDI_MY_JOB_APPLICANT_USER_ID + " text not null, "
            + COLUMN_CANDI_MY_JOB_APPLICANT_PROFILE_PIC + " text, " + COLUMN_CANDI_MY_JOB_APPLICANT_STATUS + " integer);";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        // Logs under EmployerOpeningTable's class name as its tag.
        Log.w(EmployerOpeningTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion
                        + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_MY_AUTOGRAM_JOB);
        onCreate(database);
    }

}
