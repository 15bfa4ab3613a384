package com.norralix.leti2018.model;

/**
 * Chat message row of the "messages" table. type picks the row kind (0 text, 1 image, 2 pdf, 8
 * header); sender is "me" for the user's own messages.
 */
public class Message {

    /**
     * Starts as "", which is not "me", so an unset Message does not match the user's own.
     */
    private String sender = "";
    private String message = "";
    private String date = "";
    /**
     * Defaults to 0, the text kind, so a Message built without setType is text.
     */
    private int type;
    private String file = "";

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
