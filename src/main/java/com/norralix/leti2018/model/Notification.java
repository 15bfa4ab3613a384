package com.norralix.leti2018.model;

/**
 * Notification row of the "notifications" table.
 */
public class Notification {

    private String date = "";
    private String message = "";
    private int user;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }
}
