/*
 * Stores and reads auto-fill key/value rows in the autogram_auto_fill SQLite table, turning each
 * row into an AutoFillKeyValDO. open() fetches the shared database handle from the DBUtils
 * singleton and must run before any other method, because every query goes through that field.
 * close() hands the release back to DBUtils. Writes go in through createKey, updateKeyVal and
 * deleteKeyVal, and reads come back as lists built row by row by toAutoFillKeyValDO.
 */
package com.lordeza.app.database.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.AutoFillKeyValDO;
import com.lordeza.app.database.table.AutoFillKeyValTable;

import java.util.ArrayList;
import java.util.List;

public class AutoFillKeyValDataSource {

    // Database fields
    private SQLiteDatabase database;



    public AutoFillKeyValDataSource(Context context) {

    }

    public void open() throws SQLException {
        database = DBUtils.getInstance().openDatabase();
    }

    public void close() {
        DBUtils.getInstance().closeDatabase();

    }

    /**
     * Inserts a row with only the autofill column set, then re-reads it by the row ID that insert
     * returned, so the result carries its new _id and whatever the table holds for the other
     * columns. This relies on _id matching that row ID. If the insert fails it returns -1, the
     * query finds no row, and the mapping reads from a cursor with no current row.
     */
    public AutoFillKeyValDO createKey(String key) {
        ContentValues values = new ContentValues();
        values.put("autofill", key);
        long insertId = database.insert("autogram_auto_fill", null,
                values);
        Cursor cursor = database.query("autogram_auto_fill",
                AutoFillKeyValTable.allColumns, "_id = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        AutoFillKeyValDO newAutoGramJobDO = toAutoFillKeyValDO(cursor);
        cursor.close();
        return newAutoGramJobDO;
    }

    /**
     * Passes straight to SQLiteDatabase.update and returns the count of rows changed. The ? marks
     * in strCond take their values from whereArgs in order, and a null strCond updates every row.
     */
    public int updateKeyVal(ContentValues values, String strCond, String[] whereArgs) {
        return database.update("autogram_auto_fill",values,strCond,whereArgs);
    }

    public void deleteKeyVal(AutoFillKeyValDO agfvdo) {
        long id = agfvdo._id;
        System.out.println("KeyVal deleted with id: " + id);
        database.delete("autogram_auto_fill",
                "_id = " + id, null);
    }

    public List<AutoFillKeyValDO> getAllKeyVals() {
        List<AutoFillKeyValDO> keyVals = new ArrayList<AutoFillKeyValDO>();

        Cursor cursor = database.query("autogram_auto_fill",
                AutoFillKeyValTable.allColumns, null, null, null, null, null);

        // On an empty result moveToFirst finds no row and isAfterLast is true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AutoFillKeyValDO keyVal = toAutoFillKeyValDO(cursor);
            keyVals.add(keyVal);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return keyVals;
    }

    public List<AutoFillKeyValDO> getKeyVals(String whereClause, String[] whereArgs, String groupby,
                                      String having, String orderBy) {
        List<AutoFillKeyValDO> kvList = new ArrayList<AutoFillKeyValDO>();
        Cursor cursor = database.query("autogram_auto_fill",
                AutoFillKeyValTable.allColumns, whereClause, whereArgs, groupby, having, orderBy);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AutoFillKeyValDO keyVal = toAutoFillKeyValDO(cursor);
            kvList.add(keyVal);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return kvList;
    }


    /**
     * Reads by position: 0 is _id, 1 goes to Key and 2 to Value, so the order of
     * AutoFillKeyValTable.allColumns must match these indexes.
     */
    private AutoFillKeyValDO toAutoFillKeyValDO(Cursor cursor) {
        AutoFillKeyValDO afk = new AutoFillKeyValDO();
        afk._id = cursor.getLong(0);
        afk.Key = cursor.getString(1);
        afk.Value = cursor.getString(2);
        return afk;
    }

}
