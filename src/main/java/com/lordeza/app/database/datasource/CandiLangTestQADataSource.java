/*
 * Reads and writes language-test questions as CandiLangTestQADO objects. It uses the same
 * candi_interview_qa SQLite table as CandiInterviewQADataSource, but with the CandiLangTestQATable
 * column list. open() takes the database handle from the DBUtils singleton and must come first,
 * and close() returns it. New rows are keyed by question id and templateid, and each query maps
 * its rows through toCandiLangTestQADO.
 */
package com.lordeza.app.database.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandiLangTestQADO;
import com.lordeza.app.database.table.CandiLangTestQATable;

import java.util.ArrayList;
import java.util.List;

public class CandiLangTestQADataSource {

    // Database fields
    private SQLiteDatabase database;


    public CandiLangTestQADataSource(Context context) {

    }

    public void open() throws SQLException {
        database = DBUtils.getInstance().openDatabase();
    }

    public void close() {
        DBUtils.getInstance().closeDatabase();

    }

    /**
     * Stores qid in id and tid in templateid, then queries the row back by the row ID insert
     * returned, so the caller gets its _id. A failed insert gives -1, which matches no row.
     */
    public CandiLangTestQADO createLangTestQA(String qid, String tid) {
        ContentValues values = new ContentValues();
        values.put("id", qid);
        values.put("templateid", tid);
        long insertId = database.insert("candi_interview_qa", null,
                values);
        Cursor cursor = database.query("candi_interview_qa",
                CandiLangTestQATable.allColumns, "_id = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        CandiLangTestQADO newCandiLangTestQADO = toCandiLangTestQADO(cursor);
        cursor.close();
        return newCandiLangTestQADO;
    }

    /**
     * Returns the number of rows changed. A null whereClause updates all rows in
     * candi_interview_qa, including those written through CandiInterviewQADataSource on that
     * table.
     */
    public int updateInterviewQA(ContentValues values, String whereClause, String[] whereArgs) {
        return database.update("candi_interview_qa",values,whereClause,whereArgs);
    }

    /**
     * Deletes the candi_interview_qa row whose _id matches; no other field of cltqdo is used.
     */
    public void deleteInterviewQA(CandiLangTestQADO cltqdo) {
        long id = cltqdo._id;
        System.out.println("CandiLangTestQADO deleted with id: " + id);
        database.delete("candi_interview_qa",
                "_id = " + id, null);
    }

    /**
     * Arguments pass unchanged to SQLiteDatabase.query, and nothing here filters on its own. To
     * limit results to one template, a caller supplies a clause such as "templateid = ?" with the
     * id in whereArgs.
     */
    public List<CandiLangTestQADO> getInterviewQuestions(String whereClause, String[] whereArgs, String groupby,
                                                              String having, String orderBy) {
        List<CandiLangTestQADO> interviewQuestionList = new ArrayList<CandiLangTestQADO>();
        Cursor cursor = database.query("candi_interview_qa",
                CandiLangTestQATable.allColumns, whereClause, whereArgs, groupby, having, orderBy);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CandiLangTestQADO cltqdo = toCandiLangTestQADO(cursor);
            interviewQuestionList.add(cltqdo);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return interviewQuestionList;
    }


    /**
     * Maps 21 columns by index (0 to 20), so CandiLangTestQATable.allColumns must list them in
     * this order, with templateid at index 2. status, astatus and qseen are read as ints, and
     * every other column after _id as a string.
     */
    private CandiLangTestQADO toCandiLangTestQADO(Cursor cursor) {
        CandiLangTestQADO cltqdo = new CandiLangTestQADO();
        cltqdo._id = cursor.getLong(0);
        cltqdo.id = cursor.getString(1);
        cltqdo.templateid = cursor.getString(2);
        cltqdo.status = cursor.getInt(3);
        cltqdo.updated = cursor.getString(4);
        cltqdo.tags = cursor.getString(5);
        cltqdo.qtimed = cursor.getString(6);
        cltqdo.qinput = cursor.getString(7);
        cltqdo.qdesc = cursor.getString(8);
        cltqdo.full_marks = cursor.getString(9);
        cltqdo.ainput = cursor.getString(10);
        cltqdo.qtitle = cursor.getString(11);
        cltqdo.companyid = cursor.getString(12);
        cltqdo.creatorid = cursor.getString(13);
        cltqdo.minimum_marks = cursor.getString(14);
        cltqdo.timer = cursor.getString(15);
        cltqdo.answer = cursor.getString(16);
        cltqdo.astatus = cursor.getInt(17);
        cltqdo.qseen = cursor.getInt(18);
        cltqdo.score = cursor.getString(19);
        cltqdo.atosubmit = cursor.getString(20);
        return cltqdo;
    }
}
