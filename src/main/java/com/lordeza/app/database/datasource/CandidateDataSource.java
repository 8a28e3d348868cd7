/*
 * Keeps candidate profiles in the candidate SQLite table and rebuilds them as CandidateDO objects
 * through the object's setters. open() has to be called before anything else, since every method
 * works on the handle it takes from the DBUtils singleton. close() gives that handle back.
 * createCandidate adds a row and re-reads it, updateCandidate and deleteCandidate change rows, and
 * getAllCandidates and getCandidates return lists mapped by toCandidateDO.
 */
package com.lordeza.app.database.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandidateDO;
import com.lordeza.app.database.table.CandidateTable;

import java.util.ArrayList;
import java.util.List;

public class CandidateDataSource {

    // Database fields
    private SQLiteDatabase database;




    public CandidateDataSource(Context context) {

    }

    public void open() throws SQLException {
        database = DBUtils.getInstance().openDatabase();
    }

    public void close() {
        DBUtils.getInstance().closeDatabase();

    }

    /**
     * nativeId goes to the userid column and strTitle to the updated column; all other columns get
     * whatever the table provides. The row is then re-queried by the row ID insert returned, so
     * the object includes its _id. A failed insert returns -1, which matches no row.
     */
    public CandidateDO createCandidate(String nativeId, String strTitle) {
        ContentValues values = new ContentValues();
        values.put("userid", nativeId);
        values.put("updated", strTitle);
        long insertId = database.insert("candidate", null,
                values);
        Cursor cursor = database.query("candidate",
                CandidateTable.allColumns, "_id = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        CandidateDO newCandidateDO = toCandidateDO(cursor);
        cursor.close();
        return newCandidateDO;
    }

    /**
     * Hands values to SQLiteDatabase.update and returns the affected row count. strCondition may
     * hold ? marks filled from whereArgs, and a null strCondition means every candidate row is
     * updated.
     */
    public int updateCandidate(ContentValues values, String strCondition, String[] whereArgs) {
        return database.update("candidate",values,strCondition,whereArgs);
    }

    /**
     * The row is chosen only by the id from get_idCandidate(); nothing else on the object is
     * compared.
     */
    public void deleteCandidate(CandidateDO candidate) {
        long id = candidate.get_idCandidate();
        System.out.println("Candidate deleted with id: " + id);
        database.delete("candidate", "_id = " + id, null);
    }

    /**
     * Works the same as getCandidates with every argument null: all rows, unfiltered and in no set
     * order.
     */
    public List<CandidateDO> getAllCandidates() {
        List<CandidateDO> candiList = new ArrayList<CandidateDO>();

        Cursor cursor = database.query("candidate",
                CandidateTable.allColumns, null, null, null, null, null);

        // An empty table makes moveToFirst fail and leaves isAfterLast true, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CandidateDO cdo = toCandidateDO(cursor);
            candiList.add(cdo);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return candiList;
    }

    public List<CandidateDO> getCandidates(String whereClause, String[] whereArgs, String groupby,
                                             String having, String orderBy) {
        List<CandidateDO> candiList = new ArrayList<CandidateDO>();
        Cursor cursor = database.query("candidate",
                CandidateTable.allColumns, whereClause, whereArgs, groupby, having, orderBy);

        // Each pass maps the row under the cursor, then steps forward. The cursor can be closed
        // before returning because the list holds plain objects built from the values, not
        // references to the cursor.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CandidateDO cdo = toCandidateDO(cursor);
            candiList.add(cdo);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return candiList;
    }

    /**
     * Fills the object column by column from index 0 to 38, so the order must match
     * CandidateTable.allColumns. Indexes 5, 6, 20 and 23 (work experience, current and expected
     * CTC, autogram score) are read as floats, and 24, 37 and 38 as ints.
     */
    private CandidateDO toCandidateDO(Cursor cursor) {
        CandidateDO cd = new CandidateDO();
        cd.set_idCandidate(cursor.getLong(0));
        cd.setCandidate_user_id(cursor.getString(1));
        cd.setCandidate_name(cursor.getString(2));
        cd.setCandidate_designation(cursor.getString(3));
        cd.setCandidate_current_location(cursor.getString(4));
        cd.setCandidate_work_exp_years(cursor.getFloat(5));
        cd.setCandidate_current_ctc(cursor.getFloat(6));
        cd.setCandidate_profile_pic_url(cursor.getString(7));
        cd.setCandidate_tagline(cursor.getString(8));
        cd.setCandidate_dob(cursor.getString(9));
        cd.setCandidate_gender(cursor.getString(10));
        cd.setCandidate_homeTown(cursor.getString(11));
        cd.setCandidate_pinCode(cursor.getString(12));
        cd.setCandidate_marital_status(cursor.getString(13));
        cd.setCandidate_permanentAddress(cursor.getString(14));
        cd.setCandidate_industry(cursor.getString(15));
        cd.setCandidate_profile_keywords(cursor.getString(16));
        cd.setCandidate_noticeperiod(cursor.getString(17));
        cd.setCandidate_highest_edu(cursor.getString(18));
        cd.setCandidate_preferred_location(cursor.getString(19));
        cd.setCandidate_expected_ctc(cursor.getFloat(20));
        cd.setCandidate_video_profile(cursor.getString(21));
        cd.setCandidate_audio_profile(cursor.getString(22));
        cd.setCandidate_autogram_score(cursor.getFloat(23));
        cd.setCandidate_physically_challenged(cursor.getInt(24));
        cd.setCandidate_extra_curr(cursor.getString(25));
        cd.setCandidate_skills(cursor.getString(26));
        cd.setCandidate_languages(cursor.getString(27));
        cd.setCandidate_profile_questions(cursor.getString(28));
        cd.setCandidate_psychometric_questions(cursor.getString(29));
        cd.setCandidate_work_ex(cursor.getString(30));
        cd.setCandidate_education(cursor.getString(31));
        cd.setCandidate_email(cursor.getString(32));
        cd.setCandidate_mobile(cursor.getString(33));
        cd.setCandidate_updated(cursor.getString(34));
        cd.setCandidate_aadhar(cursor.getString(35));
        cd.setCandidate_skype(cursor.getString(36));
        cd.setCandidate_isEmailVerified(cursor.getInt(37));
        cd.setCandidate_vLength(cursor.getInt(38));
        return cd;
    }


}
