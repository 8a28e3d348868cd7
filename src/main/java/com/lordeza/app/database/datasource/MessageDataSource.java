package com.lordeza.app.database.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.MessageDO;
import com.lordeza.app.database.table.MessageTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the messages table. open() must be called before any query, because until then
 * the database field is null.
 */
public class MessageDataSource {

    // Database fields
    private SQLiteDatabase database;

    public MessageDataSource(Context context) {
    }

    /**
     * Open database connection
     * @throws SQLException
     */
    public void open() throws SQLException {
        database = DBUtils.getInstance().openDatabase();
    }

    /**
     * Close database
     */
    public void close() {
        // Closing goes through the shared DBUtils instance, so the database field is not cleared.
        DBUtils.getInstance().closeDatabase();
    }

    /**
     * Create new message
     * @param mid
     * @param userId
     * @return <code>MessageDO</code>
     */
    public MessageDO createMessage(String mid, String userId) {
        ContentValues values = new ContentValues();
        // The column names are "mid" and "userId". These differ from the id keys used in the other
        // tables.
        values.put("mid", mid);
        values.put("userId", userId);
        long insertId = database.insert("messages", null, values);
        // Reads the new row back so the returned object carries the defaults as stored.
        Cursor cursor = database.query("messages", MessageTable.allColumns,
                "_id = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        MessageDO newMessage = cursorToMessage(cursor);
        cursor.close();
        return newMessage;
    }

    /**
     * Update message on database
     * @param values
     * @param whereClause
     * @param whereArgs
     * @return int
     */
    public int updateMessage(ContentValues values, String whereClause, String[] whereArgs) {
        // Returns the number of rows changed. A null whereClause updates every message.
        return database.update("messages", values, whereClause, whereArgs);
    }

    /**
     * Delete message from database
     * @param message
     */
    public void deleteMessage(MessageDO message) {
        // The delete matches the local _id, while the log line prints the message id.
        long id = message.get_id();
        database.delete("messages", "_id = " + id, null);
    	System.out.println("Message deleted with id: " + message.getMessageId());
    }

    /**
     * Get list of messages by parameters
     * @param whereClause
     * @param whereArgs
     * @param groupBy
     * @param having
     * @param orderBy
     * @return <code>List<MessageDO></code>
     */
    public List<MessageDO> getMessages(String whereClause, String[] whereArgs, String groupBy, String having, String orderBy) {
        List<MessageDO> messages = new ArrayList<MessageDO>();
        final Cursor cursor = database.query("messages", MessageTable.allColumns, whereClause, whereArgs, groupBy, having, orderBy);
        // If the query returns no rows, the loop does not run and an empty list is returned.
        cursor.moveToFirst();
        while (! cursor . isAfterLast ( )) {
            MessageDO message = cursorToMessage(cursor);
            messages.add(message);
            cursor.moveToNext();
        }
        cursor.close();
        return messages;
    }

    /**
     * Convert cursor item to <code>MessageDO</code>
     * @param cursor
     * @return MessageDO
     */
    private MessageDO cursorToMessage(Cursor cursor) {
        // Indexes must follow the order of MessageTable.allColumns. Column 5 is read with
        // getDouble, like the reads in the other tables.
        MessageDO message = new MessageDO();
        message.set_id(cursor.getLong(0));
        message.setMessageId(cursor.getString(1));
        message.setEntityId(cursor.getString(2));
        message.setEntity(cursor.getString(3));
        message.setStatus(cursor.getInt(4));
        message.setUpdated(cursor.getDouble(5));
        message.setFrom(cursor.getString(6));
        message.setType(cursor.getString(7));
        message.setTitle(cursor.getString(8));
        message.setMessge(cursor.getString(9));
        // Only the stored value 1 counts as seen; 0 or any other integer gives false.
        message.setIsSeen((cursor.getInt(10) == 1) ? true : false);
        return message;
    }
}
