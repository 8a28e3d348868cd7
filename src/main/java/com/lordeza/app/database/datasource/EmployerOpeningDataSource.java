/*
 * Keeps an employer's job openings in the local SQLite table employer_opening and turns each row
 * into an EmployerOpeningDO. The database field is set only by open(), which takes the shared
 * handle from DBUtils, so open() must come before the other methods and close() after them.
 * createOpening writes just the opening id and the owning user id, and the remaining columns are
 * filled later through updateOpening. Both list methods query EmployerOpeningTable.allColumns and
 * pass each row to cursorToOpening, which reads 25 columns by position.
 */
package com.lordeza.app.database.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.EmployerOpeningDO;
import com.lordeza.app.database.table.EmployerOpeningTable;

import java.util.ArrayList;
import java.util.List;

public class EmployerOpeningDataSource {

	// Database fields
	private SQLiteDatabase database;

	public EmployerOpeningDataSource(Context context) {
	}

	/**
	 * Open database connection
	 *
	 * @throws SQLException
	 */
	public void open() throws SQLException {
		// Every later call goes through this field, so it must be assigned before any insert or
		// query. Before open() it is null.
		database = DBUtils.getInstance().openDatabase();
	}

	/**
	 * Close database
	 */
	public void close() {
		// Closing is delegated to the shared DBUtils instance. The field keeps its reference, so
		// open() must be called again before further use.
		DBUtils.getInstance().closeDatabase();
	}

	/**
	 * Create new opening
	 *
	 * @param id
	 * @param userId
	 * @return <code>EmployerOpeningDO</code>
	 */
	public EmployerOpeningDO createOpening(String id, String userId) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("user_id", userId);
		// Only id and user_id are supplied, so the new row starts with just those two values set.
		// The call returns the new _id, or -1 if the insert fails.
		long insertId = database.insert("employer_opening", null,
				values);
		// Looks the row up again by the returned _id to build a full object; for example, insertId
		// 12 gives the selection "_id = 12". If insertId is -1, the query finds nothing.
		Cursor cursor = database.query("employer_opening", EmployerOpeningTable.allColumns,
				"_id = " + insertId, null, null, null, null);
		cursor.moveToFirst();
		EmployerOpeningDO newOpening = cursorToOpening(cursor);
		cursor.close();
		return newOpening;
	}

	/**
	 * Update opening in database by parameters
	 *
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return int
	 */
	public int updateOpening(ContentValues values, String whereClause, String[] whereArgs) {
		// Returns the count of rows updated. Passing null as whereClause updates every opening in
		// the table, and each ? in whereClause takes the next entry of whereArgs.
		return database.update("employer_opening", values, whereClause, whereArgs);
	}

	/**
	 * Delete opening from database
	 *
	 * @param opening
	 */
	public void deleteOpening(EmployerOpeningDO opening) {
		long id = opening._id;
		System.out.println("Opening deleted with id: " + id);
		// Matches on the local _id of the passed object, not its opening id. The log line is
		// printed whether or not a row is removed.
		database.delete("employer_opening", "_id = " + id, null);
	}

	/**
	 * Get list of openings
	 *
	 * @return <code>List<EmployerOpeningDO></code>
	 */
	public List<EmployerOpeningDO> getAllOpenings() {
		List<EmployerOpeningDO> openings = new ArrayList<EmployerOpeningDO>();
		final Cursor cursor = database.query("employer_opening", EmployerOpeningTable
						.allColumns,
				null, null, null, null, null);
		// For an empty table, moveToFirst returns false and the cursor sits past the end, so the
		// loop body never runs and the returned list is empty.
		cursor.moveToFirst();
		while (! cursor . isAfterLast ( )) {
			EmployerOpeningDO opening = cursorToOpening(cursor);
			openings.add(opening);
			cursor.moveToNext();
		}
		cursor.close();
		return openings;
	}

	/**
	 * Get list of openings by parameters
	 *
	 * @param whereClause
	 * @param whereArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return <code>List<EmployerOpeningDO></code>
	 */
	public List<EmployerOpeningDO> getOpenings(String whereClause, String[] whereArgs, String groupBy, String having, String orderBy) {
		List<EmployerOpeningDO> openings = new ArrayList<EmployerOpeningDO>();
		// The caller's arguments go to SQLiteDatabase.query unchanged. Any of them may be null,
		// meaning no filter, grouping, having clause or ordering.
		final Cursor cursor = database.query("employer_opening", EmployerOpeningTable
						.allColumns, whereClause,
				whereArgs, groupBy, having, orderBy);
		cursor.moveToFirst();
		while (! cursor . isAfterLast ( )) {
			EmployerOpeningDO opening = cursorToOpening(cursor);
			openings.add(opening);
			cursor.moveToNext();
		}
		cursor.close();
		return openings;
	}

	/**
	 * Convert cursor item to <code>EmployerOpeningDO</code>
	 *
	 * @param cursor
	 * @return EmployerOpeningDO
	 */
	private EmployerOpeningDO cursorToOpening(Cursor cursor) {
		// Reads assume the column order of EmployerOpeningTable.allColumns, since every caller
		// queries with it. Inserting a column there without updating these indexes would put
		// values into the wrong fields.
		EmployerOpeningDO opening = new EmployerOpeningDO();
		opening._id = cursor.getLong(0);
		opening.id = cursor.getString(1);
		opening.av_desc = cursor.getString(2);
		opening.creatorid = cursor.getString(3);
		// application_deadline and updated (index 6) are read as doubles, and status (index 7) as
		// an int. Every other field is read as a string, even counts such as number_of_seats.
		opening.application_deadline = cursor.getDouble(4);
		opening.companyid = cursor.getString(5);
		opening.updated = cursor.getDouble(6);
		opening.status = cursor.getInt(7);
		opening.number_of_seats = cursor.getString(8);
		opening.work_exp_years = cursor.getString(9);
		opening.companylogo = cursor.getString(10);
		opening.highest_edu = cursor.getString(11);
		opening.companyname = cursor.getString(12);
		opening.skills = cursor.getString(13);
		opening.jobtitle = cursor.getString(14);
		opening.industry = cursor.getString(15);
		opening.show_ctc = cursor.getString(16);
		opening.languages = cursor.getString(17);
		opening.location = cursor.getString(18);
		opening.ctc = cursor.getString(19);
		opening.noticeperiod = cursor.getString(20);
		opening.jobdesc = cursor.getString(21);
		opening.jobtype = cursor.getString(22);
		opening.user_id = cursor.getString(23);
		opening.templates = cursor.getString(24);
		return opening;
	}
}
