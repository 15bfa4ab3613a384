package com.norralix.leti2018.model;

/**
 * Chat message row of the "messages" table. type picks the row kind (0 text, 1 image, 2 pdf, 8
 * header); sender is "me" for the user's own messages.
 */
public class Message {

    private int id;
    private int chat_to;
    private String sender = "";
    private String message = "";
    private int utc;
    private String date = "";
    private int type;
    private String file = "";
    private int readed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChat_to() {
        return chat_to;
    }

    public void setChat_to(int chat_to) {
        this.chat_to = chat_to;
    }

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

    public int getUtc() {
        return utc;
    }

    public void setUtc(int utc) {
        this.utc = utc;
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

    public int getReaded() {
        return readed;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }
}
