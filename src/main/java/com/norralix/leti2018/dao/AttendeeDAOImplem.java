/*
 * Maps Attendee objects to rows of the Attendee table and back. dynamicInsert writes one attendee
 * per call and replaces any row with the same id. selectAttendee and selectWhere run parameterised
 * queries and turn each row into an Attendee through read(), which reads the same columns that
 * dynamicInsert writes. All of these methods take the EventDatabase helper and open the database
 * through it.
 */
package com.norralix.leti2018.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norralix.leti2018.model.Attendee;
import com.norralix.leti2018.sqlite.EventDatabase;

import java.util.ArrayList;

/**
 * Persists the event's attendees in the "Attendee" table, whose column names are the COLUMN_
 * constants of Attendee.
 */
public class AttendeeDAOImplem {

    /**
     * Stores the attendee with its dynamic fields (as JSON) and its search columns. The attendee
     * list is refreshed on every entry to the event, so a row with the same id is replaced. The
     * text columns take the Context getters' values, which prefer a non-empty dynamic field.
     */
    public boolean dynamicInsert(Attendee attendee, EventDatabase bdhelper, Context context) {
        // Each call opens the database and writes a single attendee; nothing is batched.
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(Attendee.COLUMN_ID, attendee.getId());
        values.put(Attendee.COLUMN_EVENT, attendee.getEvent());
        // The dynamic fields are stored as the JSON text the attendee holds, so read() can give
        // them back unchanged.
        values.put(Attendee.COLUMN_DYNAMIC_FIELDS, attendee.getFields());
        // From here on, the text columns store what the Context getters resolve, not the raw
        // fields. A row that is read back holds the resolved text.
        values.put(Attendee.COLUMN_NAME, attendee.getName(context));
        values.put(Attendee.COLUMN_DEACTIVATED, attendee.getDeactivated());
        values.put(Attendee.COLUMN_APELLIDO, attendee.getLastName(context));
        values.put(Attendee.COLUMN_POSITION, attendee.getPosition(context));
        values.put(Attendee.COLUMN_COMPANY, attendee.getCompany(context));
        // The search columns take the attendee's own search values, with no Context resolving.
        values.put(Attendee.COLUMN_NAME_SEARCH, attendee.getName_search());
        values.put(Attendee.COLUMN_LAST_NAME_SEARCH, attendee.getLast_name_search());
        values.put(Attendee.COLUMN_POSITION_SEARCH, attendee.getPosition_search());
        values.put(Attendee.COLUMN_COMPANY_SEARCH, attendee.getCompany_search());
        values.put(Attendee.COLUMN_IMG, attendee.getImg(context));
        values.put(Attendee.COLUMN_ROLE, attendee.getRole());
        values.put(Attendee.COLUMN_DESCRIPTION, attendee.getDescription(context));
        values.put(Attendee.COLUMN_WEB, attendee.getWeb(context));
        values.put(Attendee.COLUMN_LINKEDIN, attendee.getLinkedin(context));
        values.put(Attendee.COLUMN_TWITTER, attendee.getTwitter(context));
        values.put(Attendee.COLUMN_FACEBOOK, attendee.getFacebook(context));
        values.put(Attendee.COLUMN_BEHANCE, attendee.getBehance(context));
        values.put(Attendee.COLUMN_YOUTUBE, attendee.getYoutube(context));
        values.put(Attendee.COLUMN_CONTACTMAIL, attendee.getContactmail(context));
        values.put(Attendee.COLUMN_INSTAGRAM, attendee.getInstagram(context));
        values.put(Attendee.COLUMN_SOUNDCLOUD, attendee.getSoundCloud(context));
        // Flags, role and the order values are stored as the attendee's ints, unchanged.
        values.put(Attendee.COLUMN_IS_VIP, attendee.getVip());
        values.put(Attendee.COLUMN_ORDEN, attendee.getOrden());
        values.put(Attendee.COLUMN_IS_SPONSOR, attendee.getSponsor());
        values.put(Attendee.COLUMN_IS_SPEAKER, attendee.getSpeaker());
        values.put(Attendee.COLUMN_IS_EXHIBITOR, attendee.getExhibitor());
        values.put(Attendee.COLUMN_IS_ORGANIZER, attendee.getIsOrganizer());
        values.put(Attendee.COLUMN_IS_FAVORITE, attendee.getFavorite());
        values.put(Attendee.COLUMN_SPONSOR_CATEGORY, attendee.getSponsor_category());
        values.put(Attendee.COLUMN_IS_PERMS_LEADS, attendee.getPerms_leads());
        values.put(Attendee.COLUMN_NOTE, attendee.getNote());
        values.put(Attendee.COLUMN_QR_PUBLIC, attendee.getQr_public());
        values.put(Attendee.COLUMN_SCORE, attendee.getScore());
        // NUM_ATT is a column-name constant like the others, and read() uses the same constant.
        values.put(Attendee.NUM_ATT, attendee.getNum_att());
        values.put(Attendee.COLUMN_ORDER, attendee.getOrder());
        values.put(Attendee.COLUMN_SUBROLES, attendee.getSubroles());

        // insertWithOnConflict returns the new row id, or -1 on failure; only -1 gives false.
        return db.insertWithOnConflict(Attendee.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /**
     * Gives the stored attendee, or an empty Attendee (id 0) when none has that id; callers test
     * getId() != 0.
     */
    public Attendee selectAttendee(EventDatabase bdhelper, int id) {
        // Selects every column so that read() can find each one by name.
        Cursor cursor = bdhelper.getReadableDatabase().rawQuery("SELECT * FROM " + Attendee.TABLE_NAME + " WHERE " + Attendee.COLUMN_ID + " = ?",
                new String[]{String.valueOf(id)});
        // moveToFirst is false when nothing matches, which gives the empty Attendee. Only the
        // first matching row is read.
        Attendee attendee = cursor.moveToFirst() ? read(cursor) : new Attendee();
        // The cursor is closed here, after read() has copied every column into the Attendee.
        cursor.close();
        return attendee;
    }

    /**
     * The stored attendees matching the where clause, whose values come as args, in id order.
     */
    public ArrayList<Attendee> selectWhere(EventDatabase bdhelper, String where, String... args) {
        ArrayList<Attendee> attendees = new ArrayList<>();
        // where is added to the SQL as given, and args fill its ? placeholders in order. For
        // example, selectWhere(db, Attendee.COLUMN_IS_SPEAKER + " = ?", "1") gives the speakers,
        // lowest id first.
        Cursor cursor = bdhelper.getReadableDatabase().rawQuery("SELECT * FROM " + Attendee.TABLE_NAME
                + " WHERE " + where + " ORDER BY " + Attendee.COLUMN_ID, args);
        // When no row matches, the list stays empty; it is never null.
        while (cursor.moveToNext()) {
            attendees.add(read(cursor));
        }
        cursor.close();
        return attendees;
    }

    /**
     * Reads the row the cursor is on without moving it; the caller must position the cursor and
     * close it. Each column is found by name, so the column order in the table does not matter.
     */
    private static Attendee read(Cursor cursor) {
        Attendee attendee = new Attendee();
        attendee.setId(cursor.getInt(cursor.getColumnIndex(Attendee.COLUMN_ID)));
        attendee.setEvent(cursor.getInt(cursor.getColumnIndex(Attendee.COLUMN_EVENT)));
        attendee.setFields(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_DYNAMIC_FIELDS)));
        // Text columns go to the plain setters, so the attendee gets the text that dynamicInsert
        // resolved when it wrote the row.
        attendee.setName(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_NAME)));
        attendee.setDeactivated(cursor.getInt(cursor.getColumnIndex(Attendee.COLUMN_DEACTIVATED)));
        attendee.setLastname(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_APELLIDO)));
        attendee.setPosition(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_POSITION)));
        attendee.setCompany(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_COMPANY)));
        attendee.setName_search(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_NAME_SEARCH)));
        attendee.setLast_name_search(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_LAST_NAME_SEARCH)));
        attendee.setPosition_search(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_POSITION_SEARCH)));
        attendee.setCompany_search(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_COMPANY_SEARCH)));
        attendee.setImg(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_IMG)));
        attendee.setRole(cursor.getInt(cursor.getColumnIndex(Attendee.COLUMN_ROLE)));
        attendee.setDescription(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_DESCRIPTION)));
        attendee.setWeb(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_WEB)));
        attendee.setLinkedin(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_LINKEDIN)));
        attendee.setTwitter(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_TWITTER)));
        attendee.setFacebook(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_FACEBOOK)));
        attendee.setBehance(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_BEHANCE)));
        attendee.setYoutube(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_YOUTUBE)));
        attendee.setContactmail(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_CONTACTMAIL)));
        attendee.setInstagram(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_INSTAGRAM)));
        attendee.setSoundCloud(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_SOUNDCLOUD)));
        // Flags and counts are read back as ints, the way they were written.
        attendee.setVip(cursor.getInt(cursor.getColumnIndex(Attendee.COLUMN_IS_VIP)));
        attendee.setOrden(cursor.getInt(cursor.getColumnIndex(Attendee.COLUMN_ORDEN)));
        attendee.setSponsor(cursor.getInt(cursor.getColumnIndex(Attendee.COLUMN_IS_SPONSOR)));
        attendee.setSpeaker(cursor.getInt(cursor.getColumnIndex(Attendee.COLUMN_IS_SPEAKER)));
        attendee.setExhibitor(cursor.getInt(cursor.getColumnIndex(Attendee.COLUMN_IS_EXHIBITOR)));
        attendee.setIsOrganizer(cursor.getInt(cursor.getColumnIndex(Attendee.COLUMN_IS_ORGANIZER)));
        attendee.setFavorite(cursor.getInt(cursor.getColumnIndex(Attendee.COLUMN_IS_FAVORITE)));
        attendee.setSponsor_category(cursor.getInt(cursor.getColumnIndex(Attendee.COLUMN_SPONSOR_CATEGORY)));
        attendee.setPerms_leads(cursor.getInt(cursor.getColumnIndex(Attendee.COLUMN_IS_PERMS_LEADS)));
        attendee.setNote(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_NOTE)));
        attendee.setQr_public(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_QR_PUBLIC)));
        attendee.setScore(cursor.getInt(cursor.getColumnIndex(Attendee.COLUMN_SCORE)));
        attendee.setNum_att(cursor.getInt(cursor.getColumnIndex(Attendee.NUM_ATT)));
        attendee.setOrder(cursor.getInt(cursor.getColumnIndex(Attendee.COLUMN_ORDER)));
        // Every column that dynamicInsert writes is read back here. A new column needs a line in
        // both methods.
        attendee.setSubroles(cursor.getString(cursor.getColumnIndex(Attendee.COLUMN_SUBROLES)));
        return attendee;
    }
}
