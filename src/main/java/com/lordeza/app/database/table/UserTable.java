/*
 * Defines the SQLite table for the app's user record and creates or rebuilds it on a database the
 * caller passes in. allColumns and DATABASE_CREATE list the thirteen columns in the same order, so
 * cursor positions line up with the table. onUpgrade drops the table and recreates it empty.
 */
package com.lordeza.app.database.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class UserTable {

    /**
     * The table's SQL name is 'usr', so raw queries must use that name rather than the constant's
     * wording.
     */
    public static final String TABLE_User = "usr";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_MOBILE = "mobile";
    public static final String COLUMN_USER_ID = "userid";
    public static final String COLUMN_USER_TYPE = "usertype";
    public static final String COLUMN_PWD = "password";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_UPDATED = "updated";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_TOKEN = "token";
    public static final String COLUMN_FIREBASE_UID = "firebaseuid";
    public static final String COLUMN_DID = "did";
    public static final String COLUMN_IS_MAIL_VERIFIED = "isemailverified";
    public static final String COLUMN_DTYPE = "dtype";
    /**
     * This projection follows the column order of DATABASE_CREATE. A column added to one but not
     * the other shifts index-based cursor reads.
     */
    public static String[] allColumns = {
            COLUMN_ID,
            COLUMN_USER_ID,
            COLUMN_USER_TYPE,
            COLUMN_MOBILE,
            COLUMN_EMAIL,
            COLUMN_PWD,
            COLUMN_FIREBASE_UID,
            COLUMN_DID,
            COLUMN_DTYPE,
            COLUMN_IS_MAIL_VERIFIED,
            COLUMN_TOKEN,
            COLUMN_STATUS,
            COLUMN_UPDATED
    };


    /**
     * userid and usertype are both not null, so an insert missing either is rejected. usertype,
     * isemailverified and status are integer, updated is real, and the rest are text.
     */
    private static final String DATABASE_CREATE = "create table "
            + TABLE_User + "(" + COLUMN_ID
            + " integer primary key autoincrement, " +
            COLUMN_USER_ID + " text not null, " +
            COLUMN_USER_TYPE + " integer not null, " +
            COLUMN_MOBILE + " text, " +
            COLUMN_EMAIL + " text, " +
            COLUMN_PWD + " text, " +
            COLUMN_FIREBASE_UID + " text, " +
            COLUMN_DID + " text, " +
            COLUMN_DTYPE + " text, " +
            COLUMN_IS_MAIL_VERIFIED + " integer, " +
            COLUMN_TOKEN + " text, " +
            COLUMN_STATUS + " integer," + COLUMN_UPDATED + " real" +
            ");";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Versions are only logged. Any upgrade drops the table, so every stored user row, including
     * its token and email, is gone afterwards.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.w(UserTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_User);
        onCreate(database);
    }
}
