/*
 * Keeps job applications in the local SQLite table opening_applications and turns each row into an
 * OpeningApplicationDO. open() must run first: it copies the shared DBUtils handle into the
 * database field that every insert, query, update and delete uses, and close() hands it back.
 * createApplication writes only the id column and then reads the whole row back, while
 * updateApplication fills in the rest with caller-built ContentValues. Reads go through
 * getApplications, which queries OpeningApplicationTable.allColumns and passes each row to
 * cursorToApplication.
 */
package com.lordeza.app.database.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.OpeningApplicationDO;
import com.lordeza.app.database.table.OpeningApplicationTable;

import java.util.ArrayList;
import java.util.List;

public class OpeningApplicationDataSource {

	// Database fields
	private SQLiteDatabase database;

	public OpeningApplicationDataSource(Context context) {
	}

	/**
	 * Open database connection
	 *
	 * @throws SQLException
	 */
	public void open() throws SQLException {
		// Until this assignment the field is null, so this call is a precondition for every other
		// method here.
		database = DBUtils.getInstance().openDatabase();
	}

	/**
	 * Close database
	 */
	public void close() {
		// Delegates to the shared DBUtils instance and leaves the field's reference as it was.
		// Call open() again before reuse.
		DBUtils.getInstance().closeDatabase();
	}

	/**
	 * Create new application
	 *
	 * @param id
	 * @return <code>OpeningApplicationDO</code>
	 */
	public OpeningApplicationDO createApplication(String id) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		// Only the id column is written, so the new row holds nothing else until updateApplication
		// runs. The return value is the new row's _id, or -1 on failure.
		long insertId = database.insert("opening_applications", null,
				values);
		// Fetches the row just inserted by its _id so the result includes every column. When
		// insertId is -1, no row is found.
		Cursor cursor = database.query("opening_applications",
				OpeningApplicationTable.allColumns, "_id = " + insertId, null, null, null, null);
		cursor.moveToFirst();
		OpeningApplicationDO newApplication = cursorToApplication(cursor);
		cursor.close();
		return newApplication;
	}

	/**
	 * Update application by parameters
	 *
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return int
	 */
	public int updateApplication(ContentValues values, String whereClause, String[] whereArgs) {
		// Returns how many rows matched and were changed. A null whereClause applies values to
		// every application row.
		return database.update("opening_applications", values, whereClause, whereArgs);
	}

	/**
	 * Delete application
	 *
	 * @param application
	 */
	public void deleteApplication(OpeningApplicationDO application) {
		long id = application._id;
		System.out.println("Application deleted with id: " + id);
		// Deletes by the local _id field of the passed object, not by its id or applicationid, and
		// logs before the delete runs.
		database.delete("opening_applications", "_id = " + id, null);
	}

	/**
	 * Get list of applications by parameters
	 *
	 * @param whereClause
	 * @param whereArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return <code>List<OpeningApplicationDO></code>
	 */
	public List<OpeningApplicationDO> getApplications(String whereClause, String[] whereArgs, String groupBy, String having, String orderBy) {
		List<OpeningApplicationDO> applications = new ArrayList<OpeningApplicationDO>();
		final Cursor cursor = database.query("opening_applications",
				OpeningApplicationTable.allColumns, whereClause, whereArgs, groupBy, having, orderBy);
		// On an empty result, moveToFirst returns false and isAfterLast is already true, so the
		// list comes back empty rather than null.
		cursor.moveToFirst();
		while (! cursor . isAfterLast ( )) {
			OpeningApplicationDO application = cursorToApplication(cursor);
			applications.add(application);
			cursor.moveToNext();
		}
		cursor.close();
		return applications;
	}

	/**
	 * Convert cursor item to <code>OpeningApplicationDO</code>
	 *
	 * @param cursor
	 * @return OpeningApplicationDO
	 */
	private OpeningApplicationDO cursorToApplication(Cursor cursor) {
		// Indexes follow OpeningApplicationTable.allColumns, which is the projection
		// getApplications and createApplication pass to query. Changing that column order shifts
		// every read below.
		OpeningApplicationDO application = new OpeningApplicationDO();
		application._id = cursor.getLong(0);
		application.id = cursor.getString(1);
		// noticeperiod and experience are read as ints, while updated, the two ctc fields, dob and
		// agscore are read as doubles, so fractional values such as 4.5 are kept.
		application.noticeperiod = cursor.getInt(2);
		application.experience = cursor.getInt(3);
		application.updated = cursor.getDouble(4);
		application.cur_ctc = cursor.getDouble(5);
		application.pref_ctc = cursor.getDouble(6);
		application.dob = cursor.getDouble(7);
		application.name = cursor.getString(8);
		application.agscore = cursor.getDouble(9);
		application.application_status = cursor.getInt(10);
		application.userid = cursor.getString(11);
		application.tagline = cursor.getString(12);
		application.profilepic = cursor.getString(13);
		application.industry = cursor.getString(14);
		application.companyname = cursor.getString(15);
		application.companyid = cursor.getString(16);
		application.companylogo = cursor.getString(17);
		application.joblocation = cursor.getString(18);
		application.openingid = cursor.getString(19);
		application.applicationid = cursor.getString(20);
		application.jobtitle = cursor.getString(21);
		return application;
	}
}
