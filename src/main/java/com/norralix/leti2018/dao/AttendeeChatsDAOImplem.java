package com.norralix.leti2018.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;

/**
 * The attendees the user chats with, kept in the "Attendee_messages" table.
 */
public class AttendeeChatsDAOImplem {

    /**
     * All chat partners in table order; an empty table gives an empty list. Only id, name, last
     * name, image and unread count are read.
     */
    public ArrayList<Attendee> select(EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getReadableDatabase();
        ArrayList<Attendee> attendees = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM " + Attendee.TABLE_NAME_MESSAGES, null);
        if (cursor.moveToFirst()) {
            do {
                Attendee attendee = new Attendee();
                attendee.setId(cursor.getInt(cursor.getColumnIndex(Attendee.COLUMN_ID)));
                attendee.setName(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_NAME)));
                attendee.setLastname(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_APELLIDO)));
                attendee.setImg(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_IMG)));
                attendee.setNoRead(cursor.getInt(cursor.getColumnIndex(Attendee.COLUMN_NO_READ)));
                attendees.add(attendee);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return attendees;
    }

    /** Stores the attendee's name, image and unread count as the Context getters give them. */
    public boolean insert(Attendee attendee, EventDatabase bdhelper, Context context) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Attendee.COLUMN_ID, attendee.getId());
        values.put(Attendee.COLUMN_NAME, attendee.getName(context));
        values.put(Attendee.COLUMN_APELLIDO, attendee.getLastName(context));
        values.put(Attendee.COLUMN_IMG, attendee.getImg(context));
        values.put(Attendee.COLUMN_NO_READ, attendee.getNoRead());
        // Nothing is replaced on conflict here, unlike AttendeeDAOImplem. A failed insert returns
        // false.
        return db.insert(Attendee.TABLE_NAME_MESSAGES, null, values) != -1;
    }

    public boolean delete(EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        // Empties the whole table. execSQL returns nothing, so the result is always true.
        db.execSQL("DELETE FROM " + Attendee.TABLE_NAME_MESSAGES);
        return true;
    }
}
