package com.norralix.leti2018.model;

/**
 * Meeting row of the "meetings" table. status is also the list's row kind: 8 a section header and 9
 * a day header, both carrying their text in comment; sender is "me" or "he".
 */
public class Meeting {

    private int id;
    private String date = "";
    private String time_start = "";
    private String comment = "";
    /**
     * Check status before reading date, time or user, since header rows (8 and 9) use only
     * comment.
     */
    private int status;
    private int user;
    private String sender = "";

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getTime_start() {
        return time_start;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Only comment and status have setters, which is all a header row needs.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUser() {
        return user;
    }

    public String getSender() {
        return sender;
    }
}
