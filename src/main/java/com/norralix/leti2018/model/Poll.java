/*
 * Holds one poll as stored locally, with its answers kept as a JSON string instead of a list so
 * that the whole row maps onto flat columns. getAnswersArrayList turns that string back into
 * PollAnswer objects through the shared Gson instance each time it is called.
 */
package com.norralix.leti2018.model;

import com.google.gson.reflect.TypeToken;
import com.norralix.leti2018.singleton.GsonSingleton;

import java.util.ArrayList;

/**
 * Poll row of the "poll" table. total_votes is stored in column "votes", and answers holds the
 * poll's answers as the Gson JSON of a PollAnswer list.
 */
public class Poll {

    private int id;
    private String question = "";
    private int screen;
    private int results;
    private int closed;
    private int state;
    private int play;
    private int total_votes;
    private int my_vote;
    /**
     * Starts as an empty string, which Gson parses to null. That is why the decoder below falls
     * back to a new empty list.
     */
    private String answers = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getScreen() {
        return screen;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public int getClosed() {
        return closed;
    }

    public void setClosed(int closed) {
        this.closed = closed;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPlay() {
        return play;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public int getTotal_votes() {
        return total_votes;
    }

    public void setTotal_votes(int total_votes) {
        this.total_votes = total_votes;
    }

    public int getMy_vote() {
        return my_vote;
    }

    public void setMy_vote(int my_vote) {
        this.my_vote = my_vote;
    }

    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    /**
     * Reads answers back into PollAnswer objects; no stored answers give an empty list.
     */
    public ArrayList<PollAnswer> getAnswersArrayList() {
        // The anonymous TypeToken subclass keeps the element type at run time; with a bare
        // ArrayList class, Gson would build maps instead of PollAnswer items. Each call parses the
        // string afresh, so changes to the returned objects do not reach answers until a list is
        // written back through setAnswers.
        ArrayList<PollAnswer> list = GsonSingleton.getInstance().fromJson(answers,
                new TypeToken<ArrayList<PollAnswer>>() {}.getType());
        return list == null ? new ArrayList<PollAnswer>() : list;
    }
}
