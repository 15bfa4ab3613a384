package com.norralix.leti2018.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.norralix.leti2018.model.PollNotSend;
import com.norralix.leti2018.sqlite.EventDatabase;

/**
 * Keeps the user's last vote of each poll in the "pollNotSend" table, with send 0 until the
 * server has taken it.
 */
public class PollsNotSendDAOImplem {

    /**
     * One row per poll: a newer vote (or the same vote, now sent) replaces the older row.
     */
    public boolean insert(PollNotSend pollNotSend, EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("poll", pollNotSend.getPoll());
        values.put("answer", pollNotSend.getAnswer());
        values.put("send", pollNotSend.getSend());

        // CONFLICT_REPLACE deletes any stored row that clashes on a unique key before inserting,
        // so the old answer and send value of that row are lost.
        return db.insertWithOnConflict("pollNotSend", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }
}
