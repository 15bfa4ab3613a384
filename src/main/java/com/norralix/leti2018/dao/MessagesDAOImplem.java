/*
 * Stores chat messages one row each and reads them back one chat at a time. Rows are keyed by the
 * chatTo value the caller passes to both insert and select, not by a field of Message.
 */
package com.norralix.leti2018.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norralix.leti2018.model.Message;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;

/**
 * Chat messages, kept in the "messages" table; chat_to is the other attendee of the chat.
 */
public class MessagesDAOImplem {

    /** The chat's messages, oldest first. */
    public ArrayList<Message> select(EventDatabase bdhelper, int chatTo) {
        SQLiteDatabase db = bdhelper.getReadableDatabase();
        ArrayList<Message> messages = new ArrayList<>();
        // Messages sharing a date are ordered by id, so ids 8 and 3 with one date come back as 3,
        // then 8.
        Cursor cursor = db.rawQuery("SELECT * FROM messages WHERE chat_to = ? ORDER BY date, id",
                new String[]{String.valueOf(chatTo)});
        if (cursor.moveToFirst()) {
            do {
                // Only sender, message, date, type and file are read. chat_to and id stay in the
                // table and are not set on the Message.
                Message message = new Message();
                message.setSender(cursor.getString(cursor.getColumnIndex("sender")));
                message.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                message.setDate(cursor.getString(cursor.getColumnIndex("date")));
                message.setType(cursor.getInt(cursor.getColumnIndex("type")));
                message.setFile(cursor.getString(cursor.getColumnIndex("file")));
                messages.add(message);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return messages;
    }

    /**
     * chatTo comes from the parameter, not from the message, so the same Message can be filed
     * under any chat. No id column is put.
     */
    public boolean insert(Message message, int chatTo, EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("chat_to", chatTo);
        values.put("sender", message.getSender());
        values.put("message", message.getMessage());
        values.put("date", message.getDate());
        values.put("type", message.getType());
        values.put("file", message.getFile());
        // Returns false when SQLite rejects the row and insert returns -1.
        return db.insert("messages", null, values) != -1;
    }

    public boolean delete(EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        // Empties every chat at once, not a single one, and returns true in every case.
        db.execSQL("DELETE FROM messages");
        return true;
    }
}
