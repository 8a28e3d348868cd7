/*
 * Keeps job rows in the autogram_jobs SQLite table and converts them to AutoGramJobDO objects.
 * open() must be called first, because every method uses the database handle it takes from the
 * DBUtils singleton. close() releases that handle through the same singleton. createJob, updateJob
 * and deleteJob change rows, while getAllJobs, getJobs and getJobIds read them; the first two map
 * rows through toAutoGramJobDO, and the last reads only the id column.
 */
package com.lordeza.app.database.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.AutoGramJobDO;
import com.lordeza.app.database.table.AutogramJobTable;

import java.util.ArrayList;
import java.util.List;

public class AutogramJobDataSource {

    // Database fields
    private SQLiteDatabase database;



    public AutogramJobDataSource(Context context) {

    }

    public void open() throws SQLException {
        database = DBUtils.getInstance().openDatabase();
    }

    public void close() {
        DBUtils.getInstance().closeDatabase();

    }

    /**
     * Inserts a row holding just the id column, then queries it back by the row ID insert
     * returned, so the caller gets the stored row with its _id. A failed insert returns -1, which
     * matches no row.
     */
    public AutoGramJobDO createJob(String jobId) {
        ContentValues values = new ContentValues();
        values.put("id", jobId);
        long insertId = database.insert("autogram_jobs", null,
                values);
        Cursor cursor = database.query("autogram_jobs",
                AutogramJobTable.allColumns, "_id = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        AutoGramJobDO newAutoGramJobDO = toAutoGramJobDO(cursor);
        cursor.close();
        return newAutoGramJobDO;
    }

    /**
     * Returns how many rows SQLiteDatabase.update changed. The ? marks in strCond are bound from
     * whereArgs, and a null strCond applies values to every job row.
     */
    public int updateJob(ContentValues values, String strCond, String[] whereArgs) {
        return database.update("autogram_jobs",values,strCond,whereArgs);
    }

    /**
     * Only _id is used to choose the row; the other fields of the object play no part in the
     * delete.
     */
    public void deleteJob(AutoGramJobDO agjdo) {
        long id = agjdo._id;
        System.out.println("Job deleted with id: " + id);
        database.delete("autogram_jobs",
                "_id = " + id, null);
    }

    public List<AutoGramJobDO> getAllJobs() {
        List<AutoGramJobDO> jobs = new ArrayList<AutoGramJobDO>();

        Cursor cursor = database.query("autogram_jobs",
                AutogramJobTable.allColumns, null, null, null, null, null);

        // On an empty table moveToFirst fails and isAfterLast is true, so no row is mapped and an
        // empty list comes back.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AutoGramJobDO job = toAutoGramJobDO(cursor);
            jobs.add(job);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return jobs;
    }

    /**
     * Each argument goes unchanged to SQLiteDatabase.query. A null means no filter, grouping,
     * having clause or ordering, and ? marks in whereClause are bound from whereArgs in order.
     */
    public List<AutoGramJobDO> getJobs(String whereClause, String[] whereArgs, String groupby,
                                          String having, String orderBy) {
        List<AutoGramJobDO> jobsList = new ArrayList<AutoGramJobDO>();
        Cursor cursor = database.query("autogram_jobs",
                AutogramJobTable.allColumns, whereClause, whereArgs, groupby, having, orderBy);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AutoGramJobDO job = toAutoGramJobDO(cursor);
            jobsList.add(job);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return jobsList;
    }

    /**
     * Runs the same query as getJobs, but the projection is just the id column, so index 0 of each
     * row is that id and no AutoGramJobDO is built.
     */
    public List<String> getJobIds(String whereClause, String[] whereArgs, String groupby,
                                       String having, String orderBy) {
        List<String> jobIdsList = new ArrayList<String>();
        Cursor cursor = database.query("autogram_jobs",
                new String[]{"id"}, whereClause, whereArgs, groupby, having, orderBy);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            jobIdsList.add(cursor.getString(0));
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return jobIdsList;
    }

    /**
     * Fills 15 fields by column index, 0 through 14, so the indexes must stay in step with the
     * order of AutogramJobTable.allColumns. For example, index 9 (Updated) and 14
     * (JobApplicationDeadline) are read as doubles, and 10 to 12 as ints.
     */
    private AutoGramJobDO toAutoGramJobDO(Cursor cursor) {
        AutoGramJobDO agjdo = new AutoGramJobDO();
        agjdo._id = cursor.getLong(0);
        agjdo.JobID = cursor.getString(1);
        agjdo.JobLocation = cursor.getString(2);
        agjdo.JobTitle = cursor.getString(3);
        agjdo.JobType = cursor.getString(4);
        agjdo.CompanyId = cursor.getString(5);
        agjdo.Companyname = cursor.getString(6);
        agjdo.Companylogo = cursor.getString(7);
        agjdo.autogramJob = cursor.getString(8);
        agjdo.Updated = cursor.getDouble(9);
        agjdo.JobStatus = cursor.getInt(10);
        agjdo.JobMinworkex = cursor.getInt(11);
        agjdo.JobMaxworkex = cursor.getInt(12);
        agjdo.JobCreaterID = cursor.getString(13);
        agjdo.JobApplicationDeadline = cursor.getDouble(14);
        return agjdo;
    }



}
