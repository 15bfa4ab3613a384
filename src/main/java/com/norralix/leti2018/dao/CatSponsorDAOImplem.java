package com.norralix.leti2018.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.norralix.leti2018.model.CatSponsor;
import com.norralix.leti2018.sqlite.EventDatabase;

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

        return db.insert("catSponsor", null, values) != -1;
    }

    public boolean delete(EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        db.execSQL("DELETE FROM catSponsor");
        return true;
    }
}
