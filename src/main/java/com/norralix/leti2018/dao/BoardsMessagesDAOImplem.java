/*
 * Stores and reads board messages, keeping each reply as its own row. A reply's reply_of holds the
 * id of the message it answers, and a top-level message has reply_of 0. selectMessages fetches a
 * board's top-level rows through read, then calls selectReplies once per message to attach its
 * replies, so one call costs one query plus one per message. likeMessage and totalMessagesLiked
 * each change a single column of an existing row, and delete empties the table.
 */
package com.norralix.leti2018.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norralix.leti2018.model.MessageBoard;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;

/**
 * Persists board messages in the "messageBoard" table; a reply points at its message through
 * reply_of.
 */
public class BoardsMessagesDAOImplem {

    /**
     * A message already stored under the same id is replaced by the newer copy.
     */
    public boolean insert(MessageBoard message, EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", message.getId());
        values.put("id_board", message.getId_board());
        values.put("user", message.getUser());
        values.put("message", message.getMessage());
        values.put("date", message.getDate());
        values.put("readed", message.getReaded());
        values.put("reply_of", message.getReply_of());
        values.put("times_liked", message.getTimes_liked());
        values.put("liked", message.getLiked());

        // CONFLICT_REPLACE drops any existing row that clashes on a unique key and then inserts
        // the new one. A result of -1 still means the write failed.
        return db.insertWithOnConflict("messageBoard", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /**
     * The replies to that message, oldest first.
     */
    public ArrayList<MessageBoard> selectReplies(EventDatabase bdhelper, MessageBoard message) {
        SQLiteDatabase db = bdhelper.getReadableDatabase();

        // Replies are matched only by reply_of, not by board. Ties on date are broken by id, so
        // two replies with the same date and ids 9 and 5 come back as 5, then 9.
        Cursor cursor = db.rawQuery("SELECT * FROM messageBoard WHERE reply_of = ? ORDER BY date, id",
                new String[]{String.valueOf(message.getId())});
        return read(cursor);
    }

    /**
     * The board's top-level messages, newest first, each with its replies.
     */
    public ArrayList<MessageBoard> selectMessages(EventDatabase bdhelper, int idBoard) {
        // The reply_of = 0 condition keeps only top-level messages. With DESC on both keys, two
        // messages sharing a date with ids 4 and 7 come back as 7, then 4.
        Cursor cursor = bdhelper.getReadableDatabase().rawQuery("SELECT * FROM messageBoard WHERE id_board = ? AND reply_of = 0 ORDER BY date DESC, id DESC",
                new String[]{String.valueOf(idBoard)});
        ArrayList<MessageBoard> messages = read(cursor);
        for (MessageBoard message : messages) {
            // Replies are loaded one level deep: each top-level message gets its list, but read
            // never fills the replies of those replies.
            message.setBoardsReply(selectReplies(bdhelper, message));
        }
        return messages;
    }

    /**
     * Turns every row of the cursor into a MessageBoard and then closes the cursor, so callers
     * must not use it afterwards. An empty result gives an empty list.
     */
    private ArrayList<MessageBoard> read(Cursor cursor) {
        ArrayList<MessageBoard> replies = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                MessageBoard reply = new MessageBoard();
                reply.setId(cursor.getInt(cursor.getColumnIndex("id")));
                reply.setId_board(cursor.getInt(cursor.getColumnIndex("id_board")));
                reply.setUser(cursor.getInt(cursor.getColumnIndex("user")));
                reply.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                reply.setDate(cursor.getString(cursor.getColumnIndex("date")));
                reply.setReaded(cursor.getInt(cursor.getColumnIndex("readed")));
                reply.setReply_of(cursor.getInt(cursor.getColumnIndex("reply_of")));
                reply.setTimes_liked(cursor.getInt(cursor.getColumnIndex("times_liked")));
                reply.setLiked(cursor.getInt(cursor.getColumnIndex("liked")));

                replies.add(reply);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return replies;
    }

    /**
     * Stores whether the user likes that message (1) or not (0).
     */
    public boolean likeMessage(EventDatabase bdhelper, int id, int liked) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("liked", liked);

        // Only the liked column of the row with that id changes. The result is false when no row
        // has the id.
        return db.update("messageBoard", values, "id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    /**
     * Stores the message's like count.
     */
    public boolean totalMessagesLiked(EventDatabase bdhelper, MessageBoard message) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The count is taken from the message object as it is and is not incremented here, so the
        // caller must set the new total first.
        values.put("times_liked", message.getTimes_liked());

        return db.update("messageBoard", values, "id = ?", new String[]{String.valueOf(message.getId())}) > 0;
    }

    public boolean delete(EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        // Clears the messages of every board, replies included.
        db.execSQL("DELETE FROM messageBoard");
        return true;
    }
}
