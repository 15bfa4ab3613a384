/*
 * Reads and writes Roles in the "roles" table. selectRole looks up one role by id, insert adds a
 * row with id, name and colour, and delete empties the table. Each call opens the database through
 * the EventDatabase helper it is given.
 */
package com.norralix.leti2018.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norralix.leti2018.model.Roles;
import com.norralix.leti2018.sqlite.EventDatabase;

/**
 * Persists the event's attendee roles in the "roles" table.
 */
public class RolesDAOImplem {

    /**
     * Gives the stored role, or an empty Roles whose colour is null when none has that id.
     */
    public Roles selectRole(EventDatabase bdhelper, int id) {
        SQLiteDatabase db = bdhelper.getReadableDatabase();
        Roles role = new Roles();

        Cursor cursor = db.rawQuery("SELECT * FROM roles WHERE id = ?", new String[]{String.valueOf(id)});

        // When no row matches, the fields keep their Roles defaults, and that empty role is what
        // the caller gets back.
        if (cursor.moveToFirst()) {
            role.setId(cursor.getInt(cursor.getColumnIndex("id")));
            role.setName(cursor.getString(cursor.getColumnIndex("name")));
            role.setColor(cursor.getString(cursor.getColumnIndex("color")));
        }
        cursor.close();
        return role;
    }

    public boolean insert(Roles role, EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", role.getId());
        values.put("name", role.getName());
        values.put("color", role.getColor());

        // SQLiteDatabase.insert returns -1 when the row cannot be added, and that case becomes
        // false.
        return db.insert("roles", null, values) != -1;
    }

    public boolean delete(EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        // execSQL gives no count back, so this reports true whether or not any rows existed.
        db.execSQL("DELETE FROM roles");
        return true;
    }
}
