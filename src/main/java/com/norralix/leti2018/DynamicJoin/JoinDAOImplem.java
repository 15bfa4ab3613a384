/*
 * Writes join form fields to SQLite through EventDatabase's writable database. insert maps one
 * Join to one row. delete empties the whole table. Options are turned into JSON by the shared Gson
 * instance, and the Join's bitmap is not stored.
 */
package com.norralix.leti2018.DynamicJoin;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.norralix.leti2018.singleton.GsonSingleton;
import com.norralix.leti2018.sqlite.EventDatabase;

/**
 * Persists the event's join form fields in the "dynamicJoin" table; a field's options are kept as
 * JSON in column join_options and its required flag in is_required.
 */
public class JoinDAOImplem {

    public boolean insert(Join join, EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", join.getId());
        values.put("title", join.getTitle());
        values.put("type", join.getType());
        values.put("ref", join.getRef());
        values.put("placeholder", join.getPlaceholder());
        values.put("is_required", join.getRequired());
        values.put("is_filter", join.getIs_filter());
        values.put("is_main", join.getIs_main());
        values.put("at_edit_profile", join.getAt_edit_profile());
        // The whole option list is stored as one JSON string, so reading it needs Gson again.
        values.put("join_options", GsonSingleton.getInstance().toJson(join.getJoinOptions()));
        values.put("value", join.getValue());
        values.put("at_join", join.getAt_join());

        // SQLiteDatabase.insert returns -1 when no row is written, so false means the field was
        // not stored.
        return db.insert("dynamicJoin", null, values) != -1;
    }

    public boolean delete(EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        // Removes every row; it always returns true, because execSQL throws on failure rather than
        // returning a status.
        db.execSQL("DELETE FROM dynamicJoin");
        return true;
    }
}
