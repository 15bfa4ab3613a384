/*
 * Reads and writes navigation menu entries as a GenericDAO for Menu. select maps each row onto a
 * Menu in id order, insert writes the twelve fields back, and delete empties the table.
 */
package com.norralix.leti2018.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norralix.leti2018.model.Menu;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;

/**
 * Persists the event's drawer entries in the "menu" table.
 */
public class MenuDAOImplem implements GenericDAO<Menu> {

    /**
     * Entries come back by id, which the refresh gives in the server's order.
     */
    @Override
    public ArrayList<Menu> select(EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getReadableDatabase();
        ArrayList<Menu> menus = new ArrayList<>();

        // With the integer ids insert writes, rows with ids 2, 10 and 1 come back as 1, 2, 10.
        Cursor cursor = db.rawQuery("SELECT * FROM menu ORDER BY id", null);

        if (cursor.moveToFirst()) {
            do {
                Menu menu = new Menu();
                menu.setId(cursor.getInt(cursor.getColumnIndex("id")));
                menu.setId_nav(cursor.getInt(cursor.getColumnIndex("id_nav")));
                menu.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                // icon is stored as an integer, not as a name or path, and is read back with
                // getInt.
                menu.setIcon(cursor.getInt(cursor.getColumnIndex("icon")));
                menu.setType(cursor.getInt(cursor.getColumnIndex("type")));
                menu.setPro(cursor.getInt(cursor.getColumnIndex("pro")));
                menu.setAdmin(cursor.getInt(cursor.getColumnIndex("admin")));
                menu.setSocial(cursor.getInt(cursor.getColumnIndex("social")));
                // The column is spelled athome in lowercase, while the accessors are setAtHome and
                // getAtHome.
                menu.setAtHome(cursor.getInt(cursor.getColumnIndex("athome")));
                menu.setLocation(cursor.getInt(cursor.getColumnIndex("location")));
                // A row carries both an integer id_page and a text content column, and both are
                // always read and written.
                menu.setId_page(cursor.getInt(cursor.getColumnIndex("id_page")));
                menu.setContent(cursor.getString(cursor.getColumnIndex("content")));

                menus.add(menu);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return menus;
    }

    /**
     * Writes all twelve columns, using the same names select reads.
     */
    @Override
    public boolean insert(Menu menu, EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", menu.getId());
        values.put("id_nav", menu.getId_nav());
        values.put("title", menu.getTitle());
        values.put("icon", menu.getIcon());
        values.put("type", menu.getType());
        values.put("pro", menu.getPro());
        values.put("admin", menu.getAdmin());
        values.put("social", menu.getSocial());
        values.put("athome", menu.getAtHome());
        values.put("location", menu.getLocation());
        values.put("id_page", menu.getId_page());
        values.put("content", menu.getContent());

        // Returns false when insert returns -1.
        return db.insert("menu", null, values) != -1;
    }

    @Override
    public boolean delete(EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        // Returns true in every case, since execSQL gives no row count.
        db.execSQL("DELETE FROM menu");
        return true;
    }
}
