/*
 * Persists candidate interview records in the candi_interview SQLite table and maps each row to a
 * CandiInterviewDO. open() takes the database handle from the DBUtils singleton and has to run
 * before any create, update, delete or query call. close() gives the handle back to DBUtils. Rows
 * are created with only their id, other columns can be set afterwards through
 * updateCandidateInterview, and getCandidateInterviews reads them back as a list.
 */
package com.lordeza.app.database.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.database.table.CandiInterviewTable;

import java.util.ArrayList;
import java.util.List;

public class CandiInterviewDataSource {

    // Database fields
    private SQLiteDatabase database;



    public CandiInterviewDataSource(Context context) {

    }

    public void open() throws SQLException {
        database = DBUtils.getInstance().openDatabase();
    }

    public void close() {
        DBUtils.getInstance().closeDatabase();

    }

    /**
     * Writes opId to the id column. The new row is then re-read by the row ID insert returned, so
     * the returned object holds the stored values, including _id. On a failed insert that ID is -1
     * and no row is found.
     */
    public CandiInterviewDO createCandiInterview(String opId) {
        ContentValues values = new ContentValues();
        values.put("id", opId);
        long insertId = database.insert("candi_interview", null,
                values);
        Cursor cursor = database.query("candi_interview",
                CandiInterviewTable.allColumns, "_id = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        CandiInterviewDO newCandiInterviewDO = toCandiInterviewDO(cursor);
        cursor.close();
        return newCandiInterviewDO;
    }

    /**
     * Returns how many rows SQLiteDatabase.update changed. A strConds with ? placeholders takes
     * its values from whereargs, and a null strConds applies values to every row.
     */
    public int updateCandidateInterview(ContentValues values, String strConds, String[] whereargs) {
        return database.update("candi_interview",values,strConds,whereargs);
    }

    /**
     * Only _id picks the row to delete; no other field of cido is checked.
     */
    public void deleteCandidateInterview(CandiInterviewDO cido) {
        long id = cido._id;
        System.out.println("CandiInterviewDO deleted with id: " + id);
        database.delete("candi_interview",
                "_id = " + id, null);
    }

    public List<CandiInterviewDO> getCandidateInterviews(String whereClause, String[] whereArgs, String groupby,
                                        String having, String orderBy) {
        List<CandiInterviewDO> interviewsList = new ArrayList<CandiInterviewDO>();
        Cursor cursor = database.query("candi_interview",
                CandiInterviewTable.allColumns, whereClause, whereArgs, groupby, having, orderBy);

        // When nothing matches, moveToFirst fails and isAfterLast is already true, so the returned
        // list is empty rather than null.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CandiInterviewDO cido = toCandiInterviewDO(cursor);
            interviewsList.add(cido);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return interviewsList;
    }


    /**
     * Maps 28 columns by index (0 to 27), so CandiInterviewTable.allColumns must keep this order.
     * final_score, startTime and endTime are read as doubles, and interviewStatus, isMock,
     * thinktime, gracetime and canrerecord as ints.
     */
    private CandiInterviewDO toCandiInterviewDO(Cursor cursor) {
        CandiInterviewDO cido = new CandiInterviewDO();
        cido._id = cursor.getLong(0);
        cido.id = cursor.getString(1);
        cido.interviewStatus = cursor.getInt(2);
        cido.candidateid = cursor.getString(3);
        cido.updated = cursor.getString(4);
        cido.opId = cursor.getString(5);
        cido.templateid = cursor.getString(6);
        cido.prev_interview = cursor.getString(7);
        cido.next_interview = cursor.getString(8);
        cido.evaluator = cursor.getString(9);
        cido.final_score = cursor.getDouble(10);
        cido.title = cursor.getString(11);
        cido.totaltime = cursor.getString(12);
        cido.instructions = cursor.getString(13);
        cido.opening_title = cursor.getString(14);
        cido.opening_type = cursor.getString(15);
        cido.companyname = cursor.getString(16);
        cido.round_number = cursor.getString(17);
        cido.finishby = cursor.getString(18);
        cido.isMock = cursor.getInt(19);
        cido.Companylogo = cursor.getString(20);
        cido.startTime = cursor.getDouble(21);
        cido.endTime = cursor.getDouble(22);
        cido.candiname = cursor.getString(23);
        cido.candipic = cursor.getString(24);
        cido.thinktime = cursor.getInt(25);
        cido.gracetime = cursor.getInt(26);
        cido.canrerecord = cursor.getInt(27);
        return cido;
    }


}
