/*
 * Describes the SQLite table of messages and builds or rebuilds it on a database supplied by the
 * caller. allColumns lists the twelve columns in the same order as DATABASE_CREATE, so cursor
 * index positions match the table layout. onUpgrade drops the table and recreates it empty.
 */
package com.lordeza.app.database.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MessageTable {
    public static final String TABLE_MESSAGES = "messages";
    public static final String COLUMN_ID = "_id";
    /**
     * SQLite has no boolean type, so the seen flag is held in an integer column.
     */
    public static final String COLUMN_MESSAGE_SEEN = "mseen";
    public static final String COLUMN_MESSAGE_USERID = "userId";
    public static final String COLUMN_MSG_ID = "mid";
    public static final String COLUMN_ENTITY_ID = "entityid";
    public static final String COLUMN_ENTITY = "entity";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_UPDATED = "updated";
    public static final String COLUMN_FROM = "mfrom";
    public static final String COLUMN_TYPE = "mtype";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_MESSAGE = "message";
    public static String[] allColumns = {
            COLUMN_ID,
            COLUMN_MSG_ID,
            COLUMN_ENTITY_ID,
            COLUMN_ENTITY,
            COLUMN_STATUS,
            COLUMN_UPDATED,
            COLUMN_FROM,
            COLUMN_TYPE,
            COLUMN_TITLE,
            COLUMN_MESSAGE,
            COLUMN_MESSAGE_SEEN,
            COLUMN_MESSAGE_USERID
    };


    /**
     * Both mid and userId are not null, so an insert lacking either fails with a constraint error.
     * updated has real affinity; every other column except _id, status and mseen is text.
     */
    private static final String DATABASE_CREATE = "create table "
            + TABLE_MESSAGES + "(" + COLUMN_ID
            + " integer primary key autoincrement, " +
            COLUMN_MSG_ID + " text not null, " +
            COLUMN_ENTITY_ID + " text, " +
            COLUMN_ENTITY + " text, " +
            COLUMN_STATUS + " integer, " +
            COLUMN_UPDATED + " real, " +
            COLUMN_FROM + " text, " +
            COLUMN_TYPE + " text, " +
            COLUMN_TITLE + " text, " +
            COLUMN_MESSAGE + " text, " +
            COLUMN_MESSAGE_SEEN + " integer, " +
            COLUMN_MESSAGE_USERID + " text not null" +
            ");";

    /**
     * There is no IF NOT EXISTS clause, so running this against a database that already has the
     * messages table throws.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Any upgrade discards every stored message, whatever the two version numbers are, because the
     * table is dropped and recreated rather than altered.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.w(MessageTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES);
        onCreate(database);
    }
}
