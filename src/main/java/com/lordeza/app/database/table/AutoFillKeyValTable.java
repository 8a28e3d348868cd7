/*
 * Defines the schema of a table of text key/value rows: an autoincrement _id, a required key and
 * an optional value. It also provides the static hooks the database helper calls to create the
 * table, and to drop and recreate it on upgrade.
 */
package com.lordeza.app.database.table;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class AutoFillKeyValTable {

	public static final String TABLE_AUTO_FILL = "autogram_auto_fill";

	public static final String COLUMN_ID = BaseColumns._ID;
	public static final String COLUMN_AUTO_FILL_KEY = "autofill";
	public static final String COLUMN_AUTO_FILL_VALUE = "value";

	/**
	 * Listed in table order, so a query using this projection returns the key at cursor index 1
	 * and the value at index 2.
	 */
	public static String[] allColumns = { COLUMN_ID, COLUMN_AUTO_FILL_KEY,
			COLUMN_AUTO_FILL_VALUE };

	// Database creation SQL statement
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_AUTO_FILL + "(" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_AUTO_FILL_KEY
			+ " text not null, " + COLUMN_AUTO_FILL_VALUE + " text);";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(EmployerOpeningTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion
						+ ", which will destroy all old data");
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_AUTO_FILL);
		onCreate(database);
	}

}
