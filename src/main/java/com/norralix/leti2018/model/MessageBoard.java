/*
 * Holds one board message, and for a top-level message its replies, as a Serializable bean so a
 * whole thread can be passed as one object. Replies are MessageBoard objects kept in boardsReply.
 * A thread is therefore a top-level message whose list holds the messages whose reply_of equals
 * its id.
 */
package com.norralix.leti2018.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Board message row of the "messageBoard" table; reply_of is 0 for a top-level message, and
 * boardsReply holds that message's replies (filled in memory, not stored).
 */
public class MessageBoard implements Serializable {

    private int id;
    private int id_board;
    private int user;
    private String message = "";
    private String date = "";
    /**
     * readed and liked are ints stored as given, and times_liked is a count; the bean does not
     * keep liked and times_liked in step.
     */
    private int readed;
    private int reply_of;
    private int times_liked;
    private int liked;
    /**
     * Starts as an empty list, so getBoardsReply is never null unless setBoardsReply receives
     * null. ArrayList is Serializable, so the replies are serialised together with the message.
     */
    private ArrayList<MessageBoard> boardsReply = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_board() {
        return id_board;
    }

    public void setId_board(int id_board) {
        this.id_board = id_board;
    }

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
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

    public int getReaded() {
        return readed;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }

    public int getReply_of() {
        return reply_of;
    }

    public void setReply_of(int reply_of) {
        this.reply_of = reply_of;
    }

    public int getTimes_liked() {
        return times_liked;
    }

    public void setTimes_liked(int times_liked) {
        this.times_liked = times_liked;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    /**
     * Returns the list itself, not a copy, so adding to it changes this message's replies.
     */
    public ArrayList<MessageBoard> getBoardsReply() {
        return boardsReply;
    }

    /**
     * Replaces the list reference without copying it, so later changes to the caller's list show
     * up here.
     */
    public void setBoardsReply(ArrayList<MessageBoard> boardsReply) {
        this.boardsReply = boardsReply;
    }
}
