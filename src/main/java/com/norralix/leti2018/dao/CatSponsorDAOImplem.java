/*
 * Writes sponsor categories one row at a time, reads them all back ordered by their sort column,
 * and empties the table on delete.
 */
package com.norralix.leti2018.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norralix.leti2018.model.CatSponsor;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;

/**
 * Persists the sponsor categories in the "catSponsor" table.
 */
public class CatSponsorDAOImplem {

    public boolean insert(CatSponsor catSponsor, EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", catSponsor.getId());
        values.put("name", catSponsor.getName());
        values.put("sort", catSponsor.getSort());
        values.put("color", catSponsor.getColor());

        // Returns false when SQLite rejects the row, because insert then returns -1.
        return db.insert("catSponsor", null, values) != -1;
    }

    public boolean delete(EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        db.execSQL("DELETE FROM catSponsor");
        return true;
    }

    /**
     * The stored categories in their sort order, each with an empty sponsor list.
     */
    public ArrayList<CatSponsor> select(EventDatabase bdhelper) {
        ArrayList<CatSponsor> categories = new ArrayList<>();
        // Rows with equal sort values come out in no set order, since sort is the only ordering
        // key.
        Cursor cursor = bdhelper.getReadableDatabase().rawQuery("SELECT * FROM catSponsor ORDER BY sort", null);
        // A new cursor sits before the first row, so moveToNext alone visits every row. On an
        // empty table the loop body never runs and the list comes back empty.
        while (cursor.moveToNext()) {
            CatSponsor catSponsor = new CatSponsor();
            catSponsor.setId(cursor.getInt(cursor.getColumnIndex("id")));
            catSponsor.setName(cursor.getString(cursor.getColumnIndex("name")));
            catSponsor.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
            catSponsor.setColor(cursor.getString(cursor.getColumnIndex("color")));
            categories.add(catSponsor);
        }
        cursor.close();
        return categories;
    }
}
