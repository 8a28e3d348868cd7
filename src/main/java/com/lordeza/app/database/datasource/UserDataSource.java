package com.lordeza.app.database.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.UserDO;
import com.lordeza.app.database.table.UserTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the usr table. open() must be called before any query, or the database field is
 * still null.
 */
public class UserDataSource {

	// Database fields
	private SQLiteDatabase database;

	public UserDataSource(Context context) {
	}

	/**
	 * Open database connection
	 *
	 * @throws SQLException
	 */
	public void open() throws SQLException {
		database = DBUtils.getInstance().openDatabase();
	}

	/**
	 * Close database
	 */
	public void close() {
		// Closing goes through the shared DBUtils instance, so the database field is not reset.
		DBUtils.getInstance().closeDatabase();
	}

	/**
	 * Create new user
	 *
	 * @param userid
	 * @param usertype
	 * @return UserDO
	 */
	public UserDO createUser(String userid, int usertype) {
		// Only userid and usertype are set on insert. The remaining columns keep their defaults
		// until updateUser changes them.
		ContentValues values = new ContentValues();
		values.put("userid", userid);
		values.put("usertype", usertype);
		long insertId = database.insert("usr", null,
				values);
		// Reads the new row back by its generated _id, so the returned UserDO holds the stored
		// defaults.
		Cursor cursor = database.query("usr", UserTable.allColumns, "_id"
				+ " = " + insertId, null, null, null, null);
		cursor.moveToFirst();
		UserDO newUser = cursorToUser(cursor);
		cursor.close();
		return newUser;
	}

	/**
	 * Update user by parameters
	 *
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return int
	 */
	public int updateUser(ContentValues values, String whereClause, String[] whereArgs) {
		// Returns the number of rows changed. A null whereClause updates every user row.
		return database.update("usr", values, whereClause, whereArgs);
	}

	/**
	 * Delete user
	 *
	 * @param user
	 */
	public void deleteUser(UserDO user) {
		// Deletes by the local row id from get_idUser, not by userid.
		long id = user.get_idUser();
		System.out.println("User deleted with id: " + id);
		database.delete("usr", "_id"
				+ " = " + id, null);
	}

	/**
	 * Get list of users
	 *
	 * @return <code>List<UserDO></code>
	 */
	public List<UserDO> getAllUsers() {
		List<UserDO> reports = new ArrayList<UserDO>();
		final Cursor cursor = database.query("usr", UserTable.allColumns, null, null, null,
				null, null);
		// With no rows, the loop is skipped and an empty list is returned.
		cursor.moveToFirst();
		while (! cursor . isAfterLast ( )) {
			UserDO report = cursorToUser(cursor);
			reports.add(report);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return reports;
	}

	/**
	 * Get list of specific users having specific parameters
	 *
	 * @param whereClause
	 * @param whereArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return <code>List<UserDO></code>
	 */
	public List<UserDO> getUsers(String whereClause, String[] whereArgs, String groupBy, String having, String orderBy) {
		List<UserDO> reports = new ArrayList<UserDO>();
		final Cursor cursor = database.query("usr", UserTable.allColumns, whereClause, whereArgs,
				groupBy, having, orderBy);
		cursor.moveToFirst();
		while (! cursor . isAfterLast ( )) {
			UserDO report = cursorToUser(cursor);
			reports.add(report);
			cursor.moveToNext();
		}
		cursor.close();
		return reports;
	}

	/**
	 * Convert cursor item to <code>UserDO</code>
	 *
	 * @param cursor
	 * @return UserDO
	 */
	private UserDO cursorToUser(Cursor cursor) {
		// Values are read by position, so these indexes must follow the order of
		// UserTable.allColumns. Index 9 is stored as an int, not as a boolean.
		UserDO user = new UserDO();
		user.set_idUser(cursor.getLong(0));
		user.setUser_id(cursor.getString(1));
		user.setUser_type(cursor.getInt(2));
		user.setUser_mobile(cursor.getString(3));
		user.setUser_email(cursor.getString(4));
		user.setUser_password(cursor.getString(5));
		user.setUser_firebaseuid(cursor.getString(6));
		user.setUser_did(cursor.getString(7));
		user.setUser_dtype(cursor.getString(8));
		user.setUser_isemailverifieds(cursor.getInt(9));
		user.setUser_token(cursor.getString(10));
		user.setUser_status(cursor.getInt(11));
		user.setUser_updated(cursor.getDouble(12));
		return user;
	}
}
