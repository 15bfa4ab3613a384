/*
 * Stores one join state per event in the "Session" table. select and selectSession build Session
 * objects from the event and state columns, insert adds a row, and delete clears every row.
 * updateState changes the row whose event equals the event id held in the app preferences. That id
 * must be saved before updateState runs, or no row matches.
 */
package com.norralix.leti2018.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norralix.leti2018.api.PreferencesNorralix;
import com.norralix.leti2018.model.Session;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;

/**
 * Persists the user's join state per event in the "Session" table.
 */
public class SessionsDAOImplem implements GenericDAO<Session> {

    @Override
    public ArrayList<Session> select(EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getReadableDatabase();
        ArrayList<Session> sessions = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT * FROM Session", null);

        // moveToFirst is false on an empty table, which keeps the do-while from reading a row that
        // is not there.
        if (cursor.moveToFirst()) {
            do {
                sessions.add(new Session(cursor.getInt(cursor.getColumnIndex("event")),
                        cursor.getInt(cursor.getColumnIndex("state"))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return sessions;
    }

    /**
     * Gives the session of that event, or an empty Session (event 0, state 0) when none is stored.
     */
    public Session selectSession(EventDatabase bdhelper, int event) {
        Cursor cursor = bdhelper.getReadableDatabase().rawQuery("SELECT * FROM Session WHERE event = ?", new String[]{String.valueOf(event)});
        // Only the first row is used if the same event was inserted more than once.
        Session session = cursor.moveToFirst()
                ? new Session(cursor.getInt(cursor.getColumnIndex("event")), cursor.getInt(cursor.getColumnIndex("state")))
                : new Session();
        cursor.close();
        return session;
    }

    @Override
    public boolean insert(Session session, EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("event", session.getEvent());
        values.put("state", session.getState());

        // -1 from SQLite means the row was not added and is reported as false.
        return db.insert("Session", null, values) != -1;
    }

    /**
     * Sets the state of the session of the event stored in the preferences.
     */
    public boolean updateState(EventDatabase bdhelper, Context context, int state) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("state", state);

        // When no row exists for the current event, update changes 0 rows and this gives false; it
        // never inserts.
        return db.update("Session", values, "event = ?",
                new String[]{String.valueOf(PreferencesNorralix.getIdEvent(context))}) > 0;
    }

    @Override
    public boolean delete(EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        // All sessions are removed, and execSQL gives no count, so the result is always true.
        db.execSQL("DELETE FROM Session");
        return true;
    }
}
