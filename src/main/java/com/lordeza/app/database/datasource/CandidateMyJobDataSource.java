/*
 * Stores and reads a candidate's job rows in the local SQLite table my_autogram_jobs, turning each
 * row into a CandidateMyJobDO. Callers must call open() first, which puts the shared handle from
 * DBUtils into the database field that every other method uses, and call close() when done. A new
 * row gets only its job id and user id, and updateJob fills in the rest with ContentValues the
 * caller builds. Every read except getJobIds asks for CandidateMyJobTable.allColumns and passes
 * each cursor row to cursorToJob, which maps columns by position.
 */
package com.lordeza.app.database.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandidateMyJobDO;
import com.lordeza.app.database.table.CandidateMyJobTable;

import java.util.ArrayList;
import java.util.List;

public class CandidateMyJobDataSource {

	// Database fields
	private SQLiteDatabase database;

	public CandidateMyJobDataSource(Context context) {
	}

	/**
	 * Open database connection
	 *
	 * @throws SQLException
	 */
	public void open() throws SQLException {
		// Until this runs, database is null, so open() must come before any insert, query, update
		// or delete.
		database = DBUtils.getInstance().openDatabase();
	}

	/**
	 * Close database
	 */
	public void close() {
		// Releases the handle through the shared DBUtils instance. The field still holds the old
		// reference afterwards, so call open() again before reusing this object.
		DBUtils.getInstance().closeDatabase();
	}

	/**
	 * Create new job in database
	 *
	 * @param JobId
	 * @param userId
	 * @return <code>CandidateMyJobDO</code>
	 */
	public CandidateMyJobDO createJob(String JobId, String userId) {
		ContentValues values = new ContentValues();
		values.put("id", JobId);
		values.put("userid", userId);
		// insert returns the new row's _id, or -1 if the insert fails. Only id and userid are
		// written here; this call leaves every other column unset.
		long insertId = database.insert("my_autogram_jobs", null,
				values);
		// Reads the row back by its local _id so the returned object carries every column, not
		// just the two written above. With insertId -1, no row matches.
		Cursor cursor = database.query("my_autogram_jobs", CandidateMyJobTable.allColumns,
				"_id = " + insertId, null, null, null, null);
		cursor.moveToFirst();
		CandidateMyJobDO newJob = cursorToJob(cursor);
		cursor.close();
		return newJob;
	}

	/**
	 * Update job in database
	 *
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return int
	 */
	public int updateJob(ContentValues values, String whereClause, String[] whereArgs) {
		// Returns how many rows changed. A null whereClause changes every row, and whereArgs fill
		// the ? placeholders in order.
		return database.update("my_autogram_jobs", values, whereClause, whereArgs);
	}

	/**
	 * Delete job from database
	 *
	 * @param job
	 */
	public void deleteJob(CandidateMyJobDO job) {
		long id = job._id;
		System.out.println("Job deleted with id: " + id);
		// Deletes by the local _id (for example "_id = 7"), not by JobID. The message above prints
		// even when no row has that id.
		database.delete("my_autogram_jobs", "_id = " + id, null);
	}

	/**
	 * Get list of all jobs
	 *
	 * @return List< CandidateMyJobDO>
	 */
	public List<CandidateMyJobDO> getAllJobs() {
		List<CandidateMyJobDO> jobs = new ArrayList<CandidateMyJobDO>();
		final Cursor cursor = database.query("my_autogram_jobs", CandidateMyJobTable.allColumns,
				null, null, null, null, null);
		// On an empty result, moveToFirst leaves the cursor past the end, so isAfterLast is true
		// at once and an empty list is returned.
		cursor.moveToFirst();
		while (! cursor . isAfterLast ( )) {
			CandidateMyJobDO job = cursorToJob(cursor);
			jobs.add(job);
			cursor.moveToNext();
		}
		cursor.close();
		return jobs;
	}

	/**
	 * Get jobs list
	 *
	 * @param whereClause
	 * @param whereArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return List<CandidateMyJobDO>
	 */
	public List<CandidateMyJobDO> getJobs(String whereClause, String[] whereArgs, String groupBy, String having, String orderBy) {
		List<CandidateMyJobDO> jobs = new ArrayList<CandidateMyJobDO>();
		// All five arguments go straight to SQLiteDatabase.query. A null for any of them means no
		// filter, grouping, having clause or ordering.
		final Cursor cursor = database.query("my_autogram_jobs", CandidateMyJobTable.allColumns,
				whereClause, whereArgs, groupBy, having, orderBy);
		cursor.moveToFirst();
		while (! cursor . isAfterLast ( )) {
			CandidateMyJobDO job = cursorToJob(cursor);
			jobs.add(job);
			cursor.moveToNext();
		}
		cursor.close();
		return jobs;
	}

	/**
	 * Get ids of jobs by parameters
	 */
	public List<String> getJobIds(final String whereClause, final String[] whereArgs, final String groupBy, final
									String having, final String orderBy) {
		List<String> ids = new ArrayList<String>();
		// Only the id column is requested, so index 0 below is that column. cursorToJob can't be
		// used on this cursor because it expects the full column set.
		final Cursor cursor = this.database.query("my_autogram_jobs", new String[]
						{"id"},
				whereClause, whereArgs, groupBy, having, orderBy);
		cursor.moveToFirst();
		while (! cursor . isAfterLast ( )) {
			final String id = cursor.getString(0);
			ids.add(id);
			cursor.moveToNext();
		}
		cursor.close();
		return ids;
	}

	/**
	 * Convert cursor item to <code>CandidateMyJobDO</code>
	 *
	 * @return CandidateMyJobDO
	 */
	private CandidateMyJobDO cursorToJob(Cursor cursor) {
		// Each index is a position in CandidateMyJobTable.allColumns, which every cursor passed
		// here was queried with. Adding or reordering a column there shifts every read below.
		CandidateMyJobDO job = new CandidateMyJobDO();
		job._id = cursor.getLong(0);
		job.JobID = cursor.getString(1);
		job.JobLocation = cursor.getString(2);
		job.JobTitle = cursor.getString(3);
		job.JobType = cursor.getString(4);
		job.CompanyId = cursor.getString(5);
		job.Companyname = cursor.getString(6);
		job.Companylogo = cursor.getString(7);
		job.autogramJob = cursor.getString(8);
		// Updated is read as a double, so a fractional stored value such as 12.5 keeps its
		// fraction.
		job.Updated = cursor.getDouble(9);
		job.candidateName = cursor.getString(10);
		job.applicationId = cursor.getString(11);
		job.userId = cursor.getString(12);
		job.profilePic = cursor.getString(13);
		job.applicationStatus = cursor.getInt(14);
		return job;
	}
}
