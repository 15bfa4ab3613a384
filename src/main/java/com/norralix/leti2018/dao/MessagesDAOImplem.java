package com.norralix.leti2018.dao;

import android.database.sqlite.SQLiteDatabase;

import com.norralix.leti2018.sqlite.EventDatabase;

/**
 * Chat messages, kept in the "messages" table.
 */
public class MessagesDAOImplem {

    public boolean delete(EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        db.execSQL("DELETE FROM messages");
        return true;
    }
}
