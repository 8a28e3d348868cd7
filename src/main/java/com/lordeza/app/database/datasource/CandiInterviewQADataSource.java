/*
 * Stores interview questions and answers in the candi_interview_qa SQLite table, one row per
 * question, and converts rows to CandiInterviewQADO objects. open() takes the handle from the
 * DBUtils singleton and must run first. After that, createInterviewQA, updateInterviewQA and
 * deleteInterviewQA change rows and getInterviewQuestions reads them. close() returns the handle
 * to DBUtils. Each new row is tied to its interview through the interviewId column.
 */
package com.lordeza.app.database.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.database.table.CandiInterviewQATable;

import java.util.ArrayList;
import java.util.List;

public class CandiInterviewQADataSource {

    // Database fields
    private SQLiteDatabase database;


    public CandiInterviewQADataSource(Context context) {

    }

    public void open() throws SQLException {
        database = DBUtils.getInstance().openDatabase();
    }

    public void close() {
        DBUtils.getInstance().closeDatabase();

    }

    /**
     * Stores qId in id and interviewId in interviewId, then re-reads the row by the row ID insert
     * returned, so the object carries its _id and the table's values for the rest. Insert returns
     * -1 on failure, which matches no row.
     */
    public CandiInterviewQADO createInterviewQA(String qId, String interviewId) {
        ContentValues values = new ContentValues();
        values.put("id", qId);
        values.put("interviewId", interviewId);
        long insertId = database.insert("candi_interview_qa", null,
                values);
        Cursor cursor = database.query("candi_interview_qa",
                CandiInterviewQATable.allColumns, "_id = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        CandiInterviewQADO newCandiInterviewQADO = toCandiInterviewQADO(cursor);
        cursor.close();
        return newCandiInterviewQADO;
    }

    /**
     * whereClause may use ? marks bound from whereArgs in order. A null whereClause updates every
     * row in the table, not just one interview's questions.
     */
    public int updateInterviewQA(ContentValues values, String whereClause, String[] whereArgs) {
        return database.update("candi_interview_qa",values,whereClause,whereArgs);
    }

    public void deleteInterviewQA(CandiInterviewQADO ciqdo) {
        long id = ciqdo._id;
        System.out.println("CandiInterviewQADO deleted with id: " + id);
        database.delete("candi_interview_qa",
                "_id = " + id, null);
    }

    /**
     * For example, a whereClause of "interviewId = ?" with whereArgs {id} and a null orderBy
     * returns that interview's rows in whatever order SQLite yields them. With no match the loop
     * is skipped and the list is empty.
     */
    public List<CandiInterviewQADO> getInterviewQuestions(String whereClause, String[] whereArgs, String groupby,
                                         String having, String orderBy) {
        List<CandiInterviewQADO> interviewQuestionList = new ArrayList<CandiInterviewQADO>();
        Cursor cursor = database.query("candi_interview_qa",
                CandiInterviewQATable.allColumns, whereClause, whereArgs, groupby, having, orderBy);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CandiInterviewQADO ciqdo = toCandiInterviewQADO(cursor);
            interviewQuestionList.add(ciqdo);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return interviewQuestionList;
    }


    /**
     * Reads 23 columns by index, 0 to 22, which must follow the order of
     * CandiInterviewQATable.allColumns. aStartTime and aEndTime at 21 and 22 are read as longs,
     * and status, astatus and qseen as ints. The score and marks fields stay strings.
     */
    private CandiInterviewQADO toCandiInterviewQADO(Cursor cursor) {
        CandiInterviewQADO ciQADO = new CandiInterviewQADO();
        ciQADO._id = cursor.getLong(0);
        ciQADO.id = cursor.getString(1);
        ciQADO.interviewId = cursor.getString(2);
        ciQADO.status = cursor.getInt(3);
        ciQADO.updated = cursor.getString(4);
        ciQADO.tags = cursor.getString(5);
        ciQADO.qtimed = cursor.getString(6);
        ciQADO.qinput = cursor.getString(7);
        ciQADO.qdesc = cursor.getString(8);
        ciQADO.full_marks = cursor.getString(9);
        ciQADO.ainput = cursor.getString(10);
        ciQADO.qtitle = cursor.getString(11);
        ciQADO.companyid = cursor.getString(12);
        ciQADO.creatorid = cursor.getString(13);
        ciQADO.minimum_marks = cursor.getString(14);
        ciQADO.timer = cursor.getString(15);
        ciQADO.answer = cursor.getString(16);
        ciQADO.astatus = cursor.getInt(17);
        ciQADO.qseen = cursor.getInt(18);
        ciQADO.score = cursor.getString(19);
        ciQADO.atosubmit = cursor.getString(20);
        ciQADO.aStartTime = cursor.getLong(21);
        ciQADO.aEndTime = cursor.getLong(22);
        return ciQADO;
    }
}
