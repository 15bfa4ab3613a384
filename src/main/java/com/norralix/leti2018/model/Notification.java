/*
 * Holds one notification's date and message text as strings, both "" until they are set.
 */
package com.norralix.leti2018.model;

/**
 * Notification row of the "notifications" table.
 */
public class Notification {

    private String date = "";
    private String message = "";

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
}
