/*
 * Plain data holder for a board row: static column names for the board table plus matching fields
 * with getters and setters. Strings start empty and ints start at zero, so getters on a fresh
 * instance return no nulls. Two static helpers return the table name and the id column name.
 */
package com.norralix.leti2018.model;

import java.io.Serializable;

public class Board implements Serializable {

    public static final String TABLE_NAME = "board";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    /**
     * desc is an SQL keyword used in ORDER BY, so any hand-written SQL that names this column
     * needs it quoted.
     */
    public static final String COLUMN_DESC = "desc";
    public static final String COLUMN_ID_EVENT = "id_event";
    public static final String COLUMN_COLOR = "color";
    public static final String COLUMN_PRIVATE = "private";
    public static final String COLUMN_NUSERS = "n_users";
    public static final String COLUMN_USERS = "users";
    public static final String COLUMN_READED = "readed";
    public static final String COLUMN_DISABLE = "disabled";
    public static final String COLUMN_NMESS = "n_messages";
    public static final String COLUMN_NNEWS = "n_news";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_ICON = "icon";
    public static final String COLUMN_USERIMAGE1 = "userimage1";
    public static final String COLUMN_USERIMAGE2 = "userimage2";

    /**
     * Counters and flags such as n_users, is_private, readed and chat_disabled default to 0 until
     * set.
     */
    private int id, id_event, n_users, is_private, readed, chat_disabled, n_messages, n_news;
    private String name = "", desc = "", color = "", users = "", image = "", icon = "", userImage1 = "",userImage2 = "";

    public int getN_news() {
        return n_news;
    }

    public void setN_news(int n_news) {
        this.n_news = n_news;
    }

    public String getUserImage1() {
        return userImage1;
    }

    public void setUserImage1(String userImage1) {
        this.userImage1 = userImage1;
    }

    public String getUserImage2() {
        return userImage2;
    }

    public void setUserImage2(String userImage2) {
        this.userImage2 = userImage2;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getN_messages() {
        return n_messages;
    }

    public void setN_messages(int n_messages) {
        this.n_messages = n_messages;
    }

    public int getN_users() {
        return n_users;
    }

    public void setN_users(int n_users) {
        this.n_users = n_users;
    }

    /**
     * Exposes the chat_disabled field under a different accessor name, getUnableChat and
     * setUnableChat.
     */
    public int getUnableChat() {
        return chat_disabled;
    }

    public void setUnableChat(int chat_disabled) {
        this.chat_disabled = chat_disabled;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * The field is is_private because private is a Java keyword and cannot be used as an
     * identifier.
     */
    public int getPrivate() {
        return is_private;
    }

    public void setPrivate(int is_private) {
        this.is_private = is_private;
    }

    public int getReaded() {
        return readed;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    /**
     * These static accessors return the same constants that code can also read directly.
     */
    public static String getTableName() {
        return TABLE_NAME;
    }

    public static String getColumnId() {
        return COLUMN_ID;
    }
}
