/*
 * Holds one lead's fields behind plain getters and setters. MapLeadsFragment fills one LeadNM per
 * entry of its lead_get_all answer, then reads it for the row list, the note dialog's title and
 * text, and the detail screen's id.
 */
package com.norralix.leti2018.Leads;

/**
 * A scanned lead, row of the "Lead" table; note is the user's note on the lead, as the server keeps it.
 */
public class LeadNM {

    private int id;
    /**
     * Strings start empty rather than null, so a LeadNM that is built but not fully filled still
     * returns non-null text; the id stays 0 until setId is called.
     */
    private String name = "";
    private String last_name = "";
    private String img = "";
    private String position = "";
    private String company = "";
    private String note = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
