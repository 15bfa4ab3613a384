package com.norralix.leti2018.dao;

import android.database.sqlite.SQLiteDatabase;

import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.sqlite.EventDatabase;

/**
 * The attendees the user chats with, kept in the "Attendee_messages" table.
 */
public class AttendeeChatsDAOImplem {

    public boolean delete(EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        db.execSQL("DELETE FROM " + Attendee.TABLE_NAME_MESSAGES);
        return true;
    }
}
