/*
 * Implements GenericDAO for events. select maps each row of the Event table onto an Event, insert
 * writes the same eleven columns back, and delete empties the table.
 */
package com.norralix.leti2018.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norralix.leti2018.model.Event;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;

/**
 * Persists the user's events in the "Event" table.
 */
public class EventsDAOImplem implements GenericDAO<Event> {

    /**
     * The query has no ORDER BY, so events come back in the order SQLite scans them. An empty
     * table gives an empty list, because moveToFirst is false.
     */
    @Override
    public ArrayList<Event> select(EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getReadableDatabase();
        ArrayList<Event> events = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT * FROM Event", null);

        if (cursor.moveToFirst()) {
            do {
                Event event = new Event();
                event.setId(cursor.getInt(cursor.getColumnIndex("id")));
                event.setName(cursor.getString(cursor.getColumnIndex("name")));
                event.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
                // perms_access_code is an integer column, while access_code beside it is text;
                // each is read from its own column.
                event.setPerms_access_code(cursor.getInt(cursor.getColumnIndex("perms_access_code")));
                event.setAccess_code(cursor.getString(cursor.getColumnIndex("access_code")));
                event.setDate_start(cursor.getString(cursor.getColumnIndex("date_start")));
                event.setDate_end(cursor.getString(cursor.getColumnIndex("date_end")));
                event.setUbicacion(cursor.getString(cursor.getColumnIndex("ubicacion")));
                event.setMain_image(cursor.getString(cursor.getColumnIndex("main_image")));
                // event_code is read as an int here, whereas MeetmapDAOImplem keeps its event_code
                // column as text.
                event.setEvent_code(cursor.getInt(cursor.getColumnIndex("event_code")));
                event.setJoined(cursor.getInt(cursor.getColumnIndex("joined")));

                events.add(event);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return events;
    }

    /**
     * Returns true when SQLite returns a row id and false when the insert fails and gives -1.
     */
    @Override
    public boolean insert(Event event, EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", event.getId());
        values.put("name", event.getName());
        values.put("logo", event.getLogo());
        values.put("perms_access_code", event.getPerms_access_code());
        values.put("access_code", event.getAccess_code());
        values.put("date_start", event.getDate_start());
        values.put("date_end", event.getDate_end());
        values.put("ubicacion", event.getUbicacion());
        values.put("main_image", event.getMain_image());
        values.put("event_code", event.getEvent_code());
        values.put("joined", event.getJoined());

        return db.insert("Event", null, values) != -1;
    }

    @Override
    public boolean delete(EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        // Returns true in every case, since execSQL gives no row count.
        db.execSQL("DELETE FROM Event");
        return true;
    }
}
