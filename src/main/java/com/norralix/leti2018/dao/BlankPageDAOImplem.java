/*
 * Writes BlankPage objects to the blankPage table, one row per call, and can clear the whole
 * table.
 */
package com.norralix.leti2018.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.norralix.leti2018.model.BlankPage;
import com.norralix.leti2018.sqlite.EventDatabase;

/**
 * Persists the event's blank pages in the "blankPage" table; the page's "to" is kept in column
 * to2.
 */
public class BlankPageDAOImplem {

    public boolean insert(BlankPage blankPage, EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", blankPage.getId());
        values.put("title", blankPage.getTitle());
        values.put("type", blankPage.getType());
        // to2 holds getTo(); any query that reads this table must use to2.
        values.put("to2", blankPage.getTo());
        values.put("icon", blankPage.getIcon());
        values.put("content", blankPage.getContent());

        // insert returns the row id, or -1 when SQLite refuses the row; only -1 gives false.
        return db.insert("blankPage", null, values) != -1;
    }

    public boolean delete(EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        // Removes every row in the table; the result is always true.
        db.execSQL("DELETE FROM blankPage");
        return true;
    }
}
