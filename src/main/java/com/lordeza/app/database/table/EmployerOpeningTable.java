/*
 * Defines the SQLite table of employer job openings as string constants, and creates or rebuilds
 * that table on a database passed in by the caller. The column-name constants feed both
 * allColumns, the projection for queries, and DATABASE_CREATE, which lists the columns in the same
 * order. Because of that shared order, a cursor built from allColumns returns table column i at
 * index i. onUpgrade drops the table and then calls onCreate, so every upgrade throws away all
 * stored openings.
 */
package com.lordeza.app.database.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class EmployerOpeningTable {
    public static final String TABLE_EMPLOYER_OPENING = "employer_opening";
    /**
     * _id is the key SQLite assigns to each row. Android cursor adapters look up a column by this
     * exact name, so it must not be renamed.
     */
    public static final String COLUMN_ID = "_id";
    /**
     * This id column must be non-null on every insert. It carries no UNIQUE constraint, so
     * inserting the same id twice gives two rows.
     */
    public static final String COLUMN_EMPLOYER_OPENINGS_ID = "id";
    public static final String COLUMN_EMPLOYER_OPENINGS_COMP_LOGO = "companylogo";
    public static final String COLUMN_EMPLOYER_OPENINGS_COMPANY_ID = "companyid";
    public static final String COLUMN_EMPLOYER_OPENINGS_COMPANY_NAME = "companyname";
    public static final String COLUMN_EMPLOYER_OPENINGS_CREATOR_ID = "creatorid";
    public static final String COLUMN_EMPLOYER_OPENINGS_INDUSTRY = "industry";
    public static final String COLUMN_EMPLOYER_OPENINGS_JOB_TITLE = "jobtitle";
    public static final String COLUMN_EMPLOYER_OPENINGS_APP_DEADLINE = "application_deadline";
    public static final String COLUMN_EMPLOYER_OPENINGS_UPDATED = "updated";
    public static final String COLUMN_EMPLOYER_OPENINGS_LOCATIONS = "location";
    public static final String COLUMN_EMPLOYER_OPENINGS_NOTICE_PERIOD = "noticeperiod";
    public static final String COLUMN_EMPLOYER_OPENINGS_JOB_DESC = "jobdesc";
    public static final String COLUMN_EMPLOYER_OPENINGS_JOBTYPE = "jobtype";
    /**
     * number_of_seats, work_exp_years and ctc are declared text, so ORDER BY and comparisons on
     * them are string-based: '9' sorts after '10'.
     */
    public static final String COLUMN_EMPLOYER_OPENINGS_NUMBER_OF_SEATS = "number_of_seats";
    public static final String COLUMN_EMPLOYER_OPENINGS_WORK_EXP_YRS = "work_exp_years";
    public static final String COLUMN_EMPLOYER_OPENINGS_HIGHEST_EDU = "highest_edu";
    public static final String COLUMN_EMPLOYER_OPENINGS_AV_DESC = "av_desc";
    public static final String COLUMN_EMPLOYER_OPENINGS_SKILLS = "skills";
    public static final String COLUMN_EMPLOYER_OPENINGS_CTC = "ctc";
    public static final String COLUMN_EMPLOYER_OPENINGS_SHOW_CTC = "show_ctc";
    public static final String COLUMN_EMPLOYER_OPENINGS_LANG = "languages";
    public static final String COLUMN_EMPLOYER_OPENINGS_TEMPLATES = "templates";
    public static final String COLUMN_EMPLOYER_OPENINGS_USER_ID = "user_id";

    /**
     * status is declared integer, while the show_ctc flag is text, so a value stored in show_ctc
     * comes back as a string.
     */
    public static final String COLUMN_EMPLOYER_OPENINGS_STATUS = "status";

    /**
     * This is the projection for queries on this table. Its order mirrors DATABASE_CREATE, so a
     * new column has to go at the same position in both, or index-based cursor reads shift onto
     * the wrong data.
     */
    public static String[] allColumns = {
            COLUMN_ID,
            COLUMN_EMPLOYER_OPENINGS_ID,
            COLUMN_EMPLOYER_OPENINGS_AV_DESC,
            COLUMN_EMPLOYER_OPENINGS_CREATOR_ID,
            COLUMN_EMPLOYER_OPENINGS_APP_DEADLINE,
            COLUMN_EMPLOYER_OPENINGS_COMPANY_ID,
            COLUMN_EMPLOYER_OPENINGS_UPDATED,
            COLUMN_EMPLOYER_OPENINGS_STATUS,
            COLUMN_EMPLOYER_OPENINGS_NUMBER_OF_SEATS,
            COLUMN_EMPLOYER_OPENINGS_WORK_EXP_YRS,
            COLUMN_EMPLOYER_OPENINGS_COMP_LOGO,
            COLUMN_EMPLOYER_OPENINGS_HIGHEST_EDU,
            COLUMN_EMPLOYER_OPENINGS_COMPANY_NAME,
            COLUMN_EMPLOYER_OPENINGS_SKILLS,
            COLUMN_EMPLOYER_OPENINGS_JOB_TITLE,
            COLUMN_EMPLOYER_OPENINGS_INDUSTRY,
            COLUMN_EMPLOYER_OPENINGS_SHOW_CTC,
            COLUMN_EMPLOYER_OPENINGS_LANG,
            COLUMN_EMPLOYER_OPENINGS_LOCATIONS,
            COLUMN_EMPLOYER_OPENINGS_CTC,
            COLUMN_EMPLOYER_OPENINGS_NOTICE_PERIOD,
            COLUMN_EMPLOYER_OPENINGS_JOB_DESC,
            COLUMN_EMPLOYER_OPENINGS_JOBTYPE,
            COLUMN_EMPLOYER_OPENINGS_USER_ID,
            COLUMN_EMPLOYER_OPENINGS_TEMPLATES
    };


    /**
     * application_deadline and updated use real affinity and status uses integer. Every other
     * column besides _id is text, and only _id and id carry constraints.
     */
    private static final String DATABASE_CREATE = "create table "
            + TABLE_EMPLOYER_OPENING + "(" + COLUMN_ID
            + " integer primary key autoincrement, " +
            COLUMN_EMPLOYER_OPENINGS_ID + " text not null, " +
            COLUMN_EMPLOYER_OPENINGS_AV_DESC + " text, " +
            COLUMN_EMPLOYER_OPENINGS_CREATOR_ID + " text, " +
            COLUMN_EMPLOYER_OPENINGS_APP_DEADLINE + " real, " +
            COLUMN_EMPLOYER_OPENINGS_COMPANY_ID + " text, " +
            COLUMN_EMPLOYER_OPENINGS_UPDATED + " real, " +
            COLUMN_EMPLOYER_OPENINGS_STATUS + " integer, " +

            COLUMN_EMPLOYER_OPENINGS_NUMBER_OF_SEATS + " text, " +
            COLUMN_EMPLOYER_OPENINGS_WORK_EXP_YRS + " text, " +
            COLUMN_EMPLOYER_OPENINGS_COMP_LOGO + " text, " +
            COLUMN_EMPLOYER_OPENINGS_HIGHEST_EDU + " text, " +
            COLUMN_EMPLOYER_OPENINGS_COMPANY_NAME + " text, " +
            COLUMN_EMPLOYER_OPENINGS_SKILLS + " text, " +
            COLUMN_EMPLOYER_OPENINGS_JOB_TITLE + " text, " +
            COLUMN_EMPLOYER_OPENINGS_INDUSTRY + " text, " +
            COLUMN_EMPLOYER_OPENINGS_SHOW_CTC + " text, " +
            COLUMN_EMPLOYER_OPENINGS_LANG + " text, " +
            COLUMN_EMPLOYER_OPENINGS_LOCATIONS + " text, " +
            COLUMN_EMPLOYER_OPENINGS_CTC + " text, " +
            COLUMN_EMPLOYER_OPENINGS_NOTICE_PERIOD + " text, " +
            COLUMN_EMPLOYER_OPENINGS_JOB_DESC + " text, " +
            COLUMN_EMPLOYER_OPENINGS_JOBTYPE + " text, " +
            COLUMN_EMPLOYER_OPENINGS_USER_ID + " text, " +
            COLUMN_EMPLOYER_OPENINGS_TEMPLATES + " text" +
            ");";

    /**
     * The statement is a plain create table without IF NOT EXISTS, so calling this when the table
     * already exists throws an SQLiteException. It only succeeds on a database lacking the table,
     * for example right after the drop in onUpgrade.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Both version numbers are used only in the log line. Any upgrade, whatever its range,
     * rebuilds the table empty.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.w(EmployerOpeningTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // IF EXISTS keeps the drop from failing when the table was never created. The drop must
        // come before onCreate, whose create statement would otherwise hit the existing table.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_EMPLOYER_OPENING);
        onCreate(database);
    }
}
