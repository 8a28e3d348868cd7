/*
 * Owns the app's single SQLite file and hands all schema work to the table classes. On first open,
 * onCreate runs each listed table's CREATE statement. When the stored version is lower than
 * DATABASE_VERSION, onUpgrade has each listed table drop and rebuild itself, so an upgrade keeps
 * no rows in these tables. SQLiteOpenHelper creates or upgrades the file only when a caller first
 * asks for a readable or writable database.
 */
package com.lordeza.app.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lordeza.app.database.table.AutoFillKeyValTable;
import com.lordeza.app.database.table.AutogramJobTable;
import com.lordeza.app.database.table.CandiInterviewQATable;
import com.lordeza.app.database.table.CandiInterviewTable;
import com.lordeza.app.database.table.CandidateMyJobTable;
import com.lordeza.app.database.table.CandidateTable;
import com.lordeza.app.database.table.EmployerOpeningTable;
import com.lordeza.app.database.table.MessageTable;
import com.lordeza.app.database.table.OpeningApplicationTable;
import com.lordeza.app.database.table.UserTable;

public class AutoGramDataBaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this, for example from 9 to 10, makes an installed copy at version 9 run
	 * onUpgrade(db, 9, 10) the next time it is opened.
	 */
	private static final int DATABASE_VERSION = 9;
	private static final String DATABASE_NAME = "kloneworldautogram.db";

	public AutoGramDataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		UserTable.onCreate(database);
		CandidateTable.onCreate(database);
		CandiInterviewTable.onCreate(database);
		CandiInterviewQATable.onCreate(database);

		EmployerOpeningTable.onCreate(database);
		OpeningApplicationTable.onCreate(database);
		MessageTable.onCreate(database);
		CandidateMyJobTable.onCreate(database);
		AutoFillKeyValTable.onCreate(database);
		AutogramJobTable.onCreate(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Each table's onUpgrade ignores both version numbers and rebuilds that table from
		// scratch.
		UserTable.onUpgrade(db, oldVersion, newVersion);
		CandidateTable.onUpgrade(db, oldVersion, newVersion);
		CandiInterviewTable.onUpgrade(db, oldVersion, newVersion);
		CandiInterviewQATable.onUpgrade(db, oldVersion, newVersion);

		EmployerOpeningTable.onUpgrade(db, oldVersion, newVersion);
		OpeningApplicationTable.onUpgrade(db, oldVersion, newVersion);
		MessageTable.onUpgrade(db, oldVersion, newVersion);
		CandidateMyJobTable.onUpgrade(db, oldVersion, newVersion);
		AutoFillKeyValTable.onUpgrade(db, oldVersion, newVersion);
		AutogramJobTable.onUpgrade(db,oldVersion,newVersion);
	}

}
