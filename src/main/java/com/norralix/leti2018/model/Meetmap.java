/*
 * Holds one event's settings as a plain bean. Text fields carry the titles, place, dates, images,
 * map points and social links, and int fields carry the joined flag, the join options and one
 * perms_ flag per section of the app. Each getter and setter copies its value in or out unchanged,
 * so any conversion from the table or the server happens in the code that fills the bean. Strings
 * start as "" and ints as 0, so a Meetmap that was never filled reads as an event with no text and
 * every flag at 0.
 */
package com.norralix.leti2018.model;

/**
 * The event's own data, one row of the "Meetmap" table. Fields follow the columns (url_instagram is
 * stored in column url_intagram, perms_youtube in perms_yotube); map_points holds the points as
 * "name l--l address l--l lat l--l lng" entries ended by "@--@" (without the spaces).
 */
public class Meetmap {

    /**
     * Event id. It stays 0 until setId runs, which also marks a Meetmap that was never filled from
     * a row.
     */
    private int id;
    /**
     * Kept as an int rather than a boolean, so it maps directly onto an integer column and returns
     * whatever number was stored.
     */
    private int joined;
    private int explore_map_hide;
    private String title = "";
    private String subtitle = "";
    private String description = "";
    /**
     * The accessors are camel case (getEventCode) while the field keeps the column's snake case.
     * The same holds for the dates, the access code, the urls and the perms flags, so searching by
     * column name finds the field but not its accessor.
     */
    private String event_code = "";
    private String web = "";
    private String location = "";
    private String city = "";
    private String address = "";
    private String color = "";
    /**
     * These three fields are exposed as getDateDisabled and getDateStart, but also as getDataEnd
     * and setDataEnd, which keep the Data spelling. Renaming either side means updating every
     * caller. The dates are strings that are never parsed here, so their format is whatever the
     * filler stores.
     */
    private int data_disable;
    private String data_start = "";
    private String data_end = "";
    private int closed;
    private String logo = "";
    private String background = "";
    private String logo_ball = "";
    /**
     * With the separators joined directly to the values, one point reads Halll--lMain St
     * 1l--l40.4l--l-3.7@--@. Splitting first on "@--@" and then on "l--l" gives back its four
     * parts. The "" default holds no points.
     */
    private String map_points = "";
    /**
     * Stored exactly as given; the bean puts no range on either join value.
     */
    private int dynamic_join;
    private String contact_text = "";
    private int join_mode;
    /**
     * The flag and the code are carried side by side; nothing here compares an entered code with
     * access_code.
     */
    private int perms_access_code;
    private String access_code = "";
    /**
     * Each url_ field goes with the perms_ flag of the same network below. The bean does not link
     * them, so a url can be set while its flag is 0.
     */
    private String url_linkedin = "";
    private String url_twitter = "";
    private String url_instagram = "";
    private String url_facebook = "";
    private String url_periscope = "";
    private String url_youtube = "";
    private int perms_twitter;
    private int perms_instagram;
    private int perms_facebook;
    private int perms_periscope;
    private int perms_youtube;
    /**
     * Section flags, one per area of the app. Each starts at 0 and is passed through without any
     * check.
     */
    private int perms_meeting;
    private int perms_meeting_slots;
    private int perms_polls;
    private int perms_qa;
    private int perms_home;
    private int perms_companies;
    private int perms_delegates;
    private int perms_network;
    private int perms_notis;
    private int perms_agenda_rating;
    private int perms_contact;
    private int perms_agenda;
    private int perms_boards;
    private int perms_messages;
    private int perms_sponsors;
    private int perms_gallery;
    private int perms_documents;
    private int perms_surveys;
    private int perms_map_exhibitor;
    private int perms_list_exhibitor;
    private int perms_speakers;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getJoined() {
        return joined;
    }

    public void setJoined(int joined) {
        this.joined = joined;
    }

    public int getExplore_map_hide() {
        return explore_map_hide;
    }

    public void setExplore_map_hide(int explore_map_hide) {
        this.explore_map_hide = explore_map_hide;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEventCode() {
        return event_code;
    }

    public void setEventCode(String event_code) {
        this.event_code = event_code;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Returns data_disable. This is the only accessor whose name says Disabled while the field
     * says disable.
     */
    public int getDateDisabled() {
        return data_disable;
    }

    public void setDateDisabled(int data_disable) {
        this.data_disable = data_disable;
    }

    public String getDateStart() {
        return data_start;
    }

    public void setDateStart(String data_start) {
        this.data_start = data_start;
    }

    /**
     * Spelled Data, unlike getDateStart, so both names must be used as they stand.
     */
    public String getDataEnd() {
        return data_end;
    }

    public void setDataEnd(String data_end) {
        this.data_end = data_end;
    }

    public int getClosed() {
        return closed;
    }

    public void setClosed(int closed) {
        this.closed = closed;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getLogo_ball() {
        return logo_ball;
    }

    public void setLogo_ball(String logo_ball) {
        this.logo_ball = logo_ball;
    }

    /**
     * Returns the raw joined string; callers must split it themselves.
     */
    public String getMap_points() {
        return map_points;
    }

    /**
     * The string is stored without checking its separators, so a malformed value only shows up
     * when it is split.
     */
    public void setMap_points(String map_points) {
        this.map_points = map_points;
    }

    public int getDynamic_join() {
        return dynamic_join;
    }

    public void setDynamic_join(int dynamic_join) {
        this.dynamic_join = dynamic_join;
    }

    public String getContact_text() {
        return contact_text;
    }

    public void setContact_text(String contact_text) {
        this.contact_text = contact_text;
    }

    public int getJoin_mode() {
        return join_mode;
    }

    public void setJoin_mode(int join_mode) {
        this.join_mode = join_mode;
    }

    /**
     * The flag that goes with access_code, held apart from the code itself.
     */
    public int getPermsAccessCode() {
        return perms_access_code;
    }

    public void setPermsAccessCode(int perms_access_code) {
        this.perms_access_code = perms_access_code;
    }

    public String getAccessCode() {
        return access_code;
    }

    public void setAccessCode(String access_code) {
        this.access_code = access_code;
    }

    public String getUrlLinkedin() {
        return url_linkedin;
    }

    public void setUrlLinkedin(String url_linkedin) {
        this.url_linkedin = url_linkedin;
    }

    public String getUrlTwitter() {
        return url_twitter;
    }

    public void setUrlTwitter(String url_twitter) {
        this.url_twitter = url_twitter;
    }

    /**
     * The table keeps this value under url_intagram; only the column name has that spelling, not
     * the field or its accessors.
     */
    public String getUrlInstagram() {
        return url_instagram;
    }

    public void setUrlInstagram(String url_instagram) {
        this.url_instagram = url_instagram;
    }

    public String getUrlFacebook() {
        return url_facebook;
    }

    public void setUrlFacebook(String url_facebook) {
        this.url_facebook = url_facebook;
    }

    public String getUrlPeriscope() {
        return url_periscope;
    }

    public void setUrlPeriscope(String url_periscope) {
        this.url_periscope = url_periscope;
    }

    public String getUrlYoutube() {
        return url_youtube;
    }

    public void setUrlYoutube(String url_youtube) {
        this.url_youtube = url_youtube;
    }

    public int getPermsTwitter() {
        return perms_twitter;
    }

    public void setPermsTwitter(int perms_twitter) {
        this.perms_twitter = perms_twitter;
    }

    public int getPermsInstagram() {
        return perms_instagram;
    }

    public void setPermsInstagram(int perms_instagram) {
        this.perms_instagram = perms_instagram;
    }

    public int getPermsFacebook() {
        return perms_facebook;
    }

    public void setPermsFacebook(int perms_facebook) {
        this.perms_facebook = perms_facebook;
    }

    public int getPermsPeriscope() {
        return perms_periscope;
    }

    public void setPermsPeriscope(int perms_periscope) {
        this.perms_periscope = perms_periscope;
    }

    /**
     * Read from and written to the column perms_yotube; only the column name has that spelling.
     */
    public int getPermsYoutube() {
        return perms_youtube;
    }

    public void setPermsYoutube(int perms_youtube) {
        this.perms_youtube = perms_youtube;
    }

    public int getPermsMeeting() {
        return perms_meeting;
    }

    public void setPermsMeeting(int perms_meeting) {
        this.perms_meeting = perms_meeting;
    }

    public int getPermsMeetingSlots() {
        return perms_meeting_slots;
    }

    public void setPermsMeetingSlots(int perms_meeting_slots) {
        this.perms_meeting_slots = perms_meeting_slots;
    }

    public int getPermsPolls() {
        return perms_polls;
    }

    public void setPermsPolls(int perms_polls) {
        this.perms_polls = perms_polls;
    }

    /**
     * Camel case QA for the field perms_qa, following the same pattern as the other perms
     * accessors.
     */
    public int getPermsQA() {
        return perms_qa;
    }

    public void setPermsQA(int perms_qa) {
        this.perms_qa = perms_qa;
    }

    public int getPermsHome() {
        return perms_home;
    }

    public void setPermsHome(int perms_home) {
        this.perms_home = perms_home;
    }

    public int getPermsCompanies() {
        return perms_companies;
    }

    public void setPermsCompanies(int perms_companies) {
        this.perms_companies = perms_companies;
    }

    public int getPermsDelegates() {
        return perms_delegates;
    }

    public void setPermsDelegates(int perms_delegates) {
        this.perms_delegates = perms_delegates;
    }

    public int getPermsNetwork() {
        return perms_network;
    }

    public void setPermsNetwork(int perms_network) {
        this.perms_network = perms_network;
    }

    public int getPermsNotis() {
        return perms_notis;
    }

    public void setPermsNotis(int perms_notis) {
        this.perms_notis = perms_notis;
    }

    public int getPermsAgendaRating() {
        return perms_agenda_rating;
    }

    public void setPermsAgendaRating(int perms_agenda_rating) {
        this.perms_agenda_rating = perms_agenda_rating;
    }

    public int getPermsContact() {
        return perms_contact;
    }

    public void setPermsContact(int perms_contact) {
        this.perms_contact = perms_contact;
    }

    public int getPermsAgenda() {
        return perms_agenda;
    }

    public void setPermsAgenda(int perms_agenda) {
        this.perms_agenda = perms_agenda;
    }

    public int getPermsBoards() {
        return perms_boards;
    }

    public void setPermsBoards(int perms_boards) {
        this.perms_boards = perms_boards;
    }

    public int getPermsMessages() {
        return perms_messages;
    }

    public void setPermsMessages(int perms_messages) {
        this.perms_messages = perms_messages;
    }

    public int getPermsSponsors() {
        return perms_sponsors;
    }

    public void setPermsSponsors(int perms_sponsors) {
        this.perms_sponsors = perms_sponsors;
    }

    public int getPermsGallery() {
        return perms_gallery;
    }

    public void setPermsGallery(int perms_gallery) {
        this.perms_gallery = perms_gallery;
    }

    public int getPermsDocuments() {
        return perms_documents;
    }

    public void setPermsDocuments(int perms_documents) {
        this.perms_documents = perms_documents;
    }

    public int getPermsSurveys() {
        return perms_surveys;
    }

    public void setPermsSurveys(int perms_surveys) {
        this.perms_surveys = perms_surveys;
    }

    public int getPermsMapExhibitor() {
        return perms_map_exhibitor;
    }

    public void setPermsMapExhibitor(int perms_map_exhibitor) {
        this.perms_map_exhibitor = perms_map_exhibitor;
    }

    public int getPermsListExhibitor() {
        return perms_list_exhibitor;
    }

    public void setPermsListExhibitor(int perms_list_exhibitor) {
        this.perms_list_exhibitor = perms_list_exhibitor;
    }

    public int getPermsSpeakers() {
        return perms_speakers;
    }

    /**
     * Any further section flag follows the same pattern: a private int field starting at 0, plus a
     * getter and setter that copy it unchanged.
     */
    public void setPermsSpeakers(int perms_speakers) {
        this.perms_speakers = perms_speakers;
    }
}
