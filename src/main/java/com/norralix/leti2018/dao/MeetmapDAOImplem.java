/*
 * Maps the event's settings record between the Meetmap model and a single table row of fifty-seven
 * columns. selectMeetmapById reads the row with the given id column by column, insert writes every
 * field back under the same column names, and delete clears the table. The two field lists must
 * stay in step: a column added to one but not the other is lost on the next store or read. The
 * perms_ columns, the flags such as closed and dynamic_join, and join_mode are integers read with
 * getInt. The texts, links, colours, images and dates are strings.
 */
package com.norralix.leti2018.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norralix.leti2018.model.Meetmap;
import com.norralix.leti2018.sqlite.EventDatabase;

/**
 * Persists the event's own data in the "Meetmap" table; the columns keep their spellings there
 * (url_intagram, perms_yotube, data_disable, data_start, data_end).
 */
public class MeetmapDAOImplem {

    /**
     * Gives the stored meetmap of that event, or an empty Meetmap (id 0, text fields "") when none
     * is stored.
     */
    public Meetmap selectMeetmapById(EventDatabase bdhelper, int id) {
        SQLiteDatabase db = bdhelper.getReadableDatabase();
        Meetmap meetmap = new Meetmap();

        // The id is bound as an argument, and only the first matching row is read. When nothing
        // matches, every field keeps the value the Meetmap constructor gave it.
        Cursor cursor = db.rawQuery("SELECT * FROM Meetmap WHERE id = ?", new String[]{String.valueOf(id)});

        if (cursor.moveToFirst()) {
            // Each column is looked up by name with getColumnIndex, so the table's column order is
            // free, but each name must match the one insert writes.
            meetmap.setId(cursor.getInt(cursor.getColumnIndex("id")));
            meetmap.setJoined(cursor.getInt(cursor.getColumnIndex("joined")));
            meetmap.setExplore_map_hide(cursor.getInt(cursor.getColumnIndex("explore_map_hide")));
            meetmap.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            meetmap.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
            meetmap.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            // event_code is held as text here and read with getString, whereas EventsDAOImplem
            // reads its own event_code column as an int.
            meetmap.setEventCode(cursor.getString(cursor.getColumnIndex("event_code")));
            meetmap.setWeb(cursor.getString(cursor.getColumnIndex("web")));
            meetmap.setLocation(cursor.getString(cursor.getColumnIndex("location")));
            meetmap.setCity(cursor.getString(cursor.getColumnIndex("city")));
            meetmap.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            meetmap.setColor(cursor.getString(cursor.getColumnIndex("color")));
            // The date columns are named data_ while most accessors say Date. data_disable is an
            // integer flag, and data_start and data_end are strings.
            meetmap.setDateDisabled(cursor.getInt(cursor.getColumnIndex("data_disable")));
            meetmap.setDateStart(cursor.getString(cursor.getColumnIndex("data_start")));
            meetmap.setDataEnd(cursor.getString(cursor.getColumnIndex("data_end")));
            meetmap.setClosed(cursor.getInt(cursor.getColumnIndex("closed")));
            meetmap.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
            meetmap.setBackground(cursor.getString(cursor.getColumnIndex("background")));
            meetmap.setLogo_ball(cursor.getString(cursor.getColumnIndex("logo_ball")));
            meetmap.setMap_points(cursor.getString(cursor.getColumnIndex("map_points")));
            // dynamic_join and join_mode are separate integer columns, read and written
            // independently of each other.
            meetmap.setDynamic_join(cursor.getInt(cursor.getColumnIndex("dynamic_join")));
            meetmap.setUrlLinkedin(cursor.getString(cursor.getColumnIndex("url_linkedin")));
            meetmap.setContact_text(cursor.getString(cursor.getColumnIndex("contact_text")));
            // perms_access_code is the integer flag and access_code the text beside it, and they
            // are stored in separate columns.
            meetmap.setPermsAccessCode(cursor.getInt(cursor.getColumnIndex("perms_access_code")));
            meetmap.setAccessCode(cursor.getString(cursor.getColumnIndex("access_code")));
            meetmap.setUrlTwitter(cursor.getString(cursor.getColumnIndex("url_twitter")));
            meetmap.setUrlInstagram(cursor.getString(cursor.getColumnIndex("url_intagram")));
            meetmap.setUrlFacebook(cursor.getString(cursor.getColumnIndex("url_facebook")));
            meetmap.setUrlPeriscope(cursor.getString(cursor.getColumnIndex("url_periscope")));
            meetmap.setUrlYoutube(cursor.getString(cursor.getColumnIndex("url_youtube")));
            meetmap.setPermsTwitter(cursor.getInt(cursor.getColumnIndex("perms_twitter")));
            meetmap.setPermsInstagram(cursor.getInt(cursor.getColumnIndex("perms_instagram")));
            meetmap.setPermsFacebook(cursor.getInt(cursor.getColumnIndex("perms_facebook")));
            meetmap.setPermsPeriscope(cursor.getInt(cursor.getColumnIndex("perms_periscope")));
            meetmap.setPermsYoutube(cursor.getInt(cursor.getColumnIndex("perms_yotube")));
            meetmap.setPermsMeeting(cursor.getInt(cursor.getColumnIndex("perms_meeting")));
            meetmap.setPermsMeetingSlots(cursor.getInt(cursor.getColumnIndex("perms_meeting_slots")));
            // join_mode sits among the perms_ columns in this list but is an ordinary integer
            // setting, not a perms_ flag.
            meetmap.setJoin_mode(cursor.getInt(cursor.getColumnIndex("join_mode")));
            meetmap.setPermsPolls(cursor.getInt(cursor.getColumnIndex("perms_polls")));
            meetmap.setPermsQA(cursor.getInt(cursor.getColumnIndex("perms_qa")));
            meetmap.setPermsHome(cursor.getInt(cursor.getColumnIndex("perms_home")));
            meetmap.setPermsCompanies(cursor.getInt(cursor.getColumnIndex("perms_companies")));
            meetmap.setPermsDelegates(cursor.getInt(cursor.getColumnIndex("perms_delegates")));
            meetmap.setPermsNetwork(cursor.getInt(cursor.getColumnIndex("perms_network")));
            meetmap.setPermsNotis(cursor.getInt(cursor.getColumnIndex("perms_notis")));
            meetmap.setPermsAgendaRating(cursor.getInt(cursor.getColumnIndex("perms_agenda_rating")));
            meetmap.setPermsContact(cursor.getInt(cursor.getColumnIndex("perms_contact")));
            meetmap.setPermsAgenda(cursor.getInt(cursor.getColumnIndex("perms_agenda")));
            meetmap.setPermsBoards(cursor.getInt(cursor.getColumnIndex("perms_boards")));
            meetmap.setPermsMessages(cursor.getInt(cursor.getColumnIndex("perms_messages")));
            meetmap.setPermsSponsors(cursor.getInt(cursor.getColumnIndex("perms_sponsors")));
            meetmap.setPermsGallery(cursor.getInt(cursor.getColumnIndex("perms_gallery")));
            meetmap.setPermsDocuments(cursor.getInt(cursor.getColumnIndex("perms_documents")));
            meetmap.setPermsSurveys(cursor.getInt(cursor.getColumnIndex("perms_surveys")));
            meetmap.setPermsMapExhibitor(cursor.getInt(cursor.getColumnIndex("perms_map_exhibitor")));
            meetmap.setPermsListExhibitor(cursor.getInt(cursor.getColumnIndex("perms_list_exhibitor")));
            meetmap.setPermsSpeakers(cursor.getInt(cursor.getColumnIndex("perms_speakers")));
        }
        // The cursor is closed on both paths, whether a row was found or not.
        cursor.close();
        return meetmap;
    }

    /**
     * Writes one row holding every field of the Meetmap, using the same column names
     * selectMeetmapById reads. Returns true when SQLite gives back a row id and false when insert
     * reports -1, for example when the row breaks a table constraint.
     */
    public boolean insert(Meetmap meetmap, EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The id written here is the key selectMeetmapById later looks up, so the Meetmap must
        // carry its event id before this call.
        values.put("id", meetmap.getId());
        values.put("joined", meetmap.getJoined());
        values.put("explore_map_hide", meetmap.getExplore_map_hide());
        values.put("title", meetmap.getTitle());
        values.put("subtitle", meetmap.getSubtitle());
        values.put("description", meetmap.getDescription());
        values.put("event_code", meetmap.getEventCode());
        values.put("web", meetmap.getWeb());
        values.put("location", meetmap.getLocation());
        values.put("city", meetmap.getCity());
        values.put("address", meetmap.getAddress());
        values.put("color", meetmap.getColor());
        // getDateDisabled goes into data_disable. Because the accessor and column names differ, a
        // rename on either side must keep this pairing.
        values.put("data_disable", meetmap.getDateDisabled());
        values.put("data_start", meetmap.getDateStart());
        values.put("data_end", meetmap.getDataEnd());
        values.put("closed", meetmap.getClosed());
        values.put("logo", meetmap.getLogo());
        values.put("background", meetmap.getBackground());
        values.put("logo_ball", meetmap.getLogo_ball());
        values.put("map_points", meetmap.getMap_points());
        values.put("dynamic_join", meetmap.getDynamic_join());
        values.put("url_linkedin", meetmap.getUrlLinkedin());
        values.put("contact_text", meetmap.getContact_text());
        values.put("perms_access_code", meetmap.getPermsAccessCode());
        values.put("access_code", meetmap.getAccessCode());
        values.put("url_twitter", meetmap.getUrlTwitter());
        // The instagram getter writes to url_intagram and the youtube permission to perms_yotube,
        // the same names the read path uses.
        values.put("url_intagram", meetmap.getUrlInstagram());
        values.put("url_facebook", meetmap.getUrlFacebook());
        values.put("url_periscope", meetmap.getUrlPeriscope());
        values.put("url_youtube", meetmap.getUrlYoutube());
        values.put("perms_twitter", meetmap.getPermsTwitter());
        values.put("perms_instagram", meetmap.getPermsInstagram());
        values.put("perms_facebook", meetmap.getPermsFacebook());
        values.put("perms_periscope", meetmap.getPermsPeriscope());
        values.put("perms_yotube", meetmap.getPermsYoutube());
        values.put("perms_meeting", meetmap.getPermsMeeting());
        values.put("perms_meeting_slots", meetmap.getPermsMeetingSlots());
        values.put("join_mode", meetmap.getJoin_mode());
        values.put("perms_polls", meetmap.getPermsPolls());
        values.put("perms_qa", meetmap.getPermsQA());
        values.put("perms_home", meetmap.getPermsHome());
        values.put("perms_companies", meetmap.getPermsCompanies());
        values.put("perms_delegates", meetmap.getPermsDelegates());
        values.put("perms_network", meetmap.getPermsNetwork());
        values.put("perms_notis", meetmap.getPermsNotis());
        values.put("perms_agenda_rating", meetmap.getPermsAgendaRating());
        values.put("perms_contact", meetmap.getPermsContact());
        values.put("perms_agenda", meetmap.getPermsAgenda());
        values.put("perms_boards", meetmap.getPermsBoards());
        values.put("perms_messages", meetmap.getPermsMessages());
        values.put("perms_sponsors", meetmap.getPermsSponsors());
        values.put("perms_gallery", meetmap.getPermsGallery());
        values.put("perms_documents", meetmap.getPermsDocuments());
        values.put("perms_surveys", meetmap.getPermsSurveys());
        values.put("perms_map_exhibitor", meetmap.getPermsMapExhibitor());
        values.put("perms_list_exhibitor", meetmap.getPermsListExhibitor());
        values.put("perms_speakers", meetmap.getPermsSpeakers());

        return db.insert("Meetmap", null, values) != -1;
    }

    /**
     * Clears every stored meetmap, not only the current event's. Returns true in every case, since
     * execSQL gives no count.
     */
    public boolean delete(EventDatabase bdhelper) {
        SQLiteDatabase db = bdhelper.getWritableDatabase();
        db.execSQL("DELETE FROM Meetmap");
        return true;
    }
}
