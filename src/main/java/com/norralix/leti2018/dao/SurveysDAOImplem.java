/*
 * Reads, inserts and clears rows of the surveys table through an EventDatabase helper, mapping
 * each row to a Survey by column name. select opens a readable database and builds a new list each
 * call, while insert and delete each open a writable one and report the outcome as a boolean. The
 * three methods share no state, so callers may use them in any order.
 */
package com.norralix.leti2018.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norralix.leti2018.model.Survey;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;

public class SurveysDAOImplem implements GenericDAO<Survey> {
    @Override
    public ArrayList<Survey> select(EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getReadableDatabase();
        ArrayList<Survey> surveys = new ArrayList<>();

        String SELECT_QUERY = "SELECT * FROM surveys";
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);

        // moveToFirst is false for an empty table, so the loop is skipped and an empty list is
        // returned rather than null.
        if (cursor.moveToFirst()){
            do {
                Survey mSurvey = new Survey();

                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String desc = cursor.getString(cursor.getColumnIndex("desc"));
                String uri = cursor.getString(cursor.getColumnIndex("uri"));
                String sort = cursor.getString(cursor.getColumnIndex("sort"));

                mSurvey.setId(id);
                mSurvey.setName(name);
                mSurvey.setDesc(desc);
                mSurvey.setUri(uri);
                mSurvey.setSort(sort);

                surveys.add(mSurvey);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return surveys;
    }

    @Override
    public boolean insert(Survey mSurvey, EventDatabase bdhelper) {
        // A null writable database yields false without touching any table; otherwise the helper
        // is asked again on the next line for the handle actually used.
        if (bdhelper.getWritableDatabase() != null) {
            SQLiteDatabase db = bdhelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id", mSurvey.getId());
            values.put("name", mSurvey.getName());
            values.put("desc", mSurvey.getDesc());
            values.put("uri", mSurvey.getUri());
            values.put("sort", mSurvey.getSort());

            // insert gives -1 when the row was not written, and then false is returned.
            if (db.insert("surveys", null, values) == -1) {
                return false;
            }
        }else{
            return false;
        }
        return true;
    }

    @Override
    public boolean delete(EventDatabase bdhelper) {
        if (bdhelper.getWritableDatabase() != null) {
            SQLiteDatabase db = bdhelper.getWritableDatabase();
            // Removes every survey row; true is returned whenever a writable database was
            // obtained, whatever the number of rows deleted, including zero.
            db.execSQL("DELETE FROM surveys");

        }else{
            return false;
        }
        return true;
    }
}
