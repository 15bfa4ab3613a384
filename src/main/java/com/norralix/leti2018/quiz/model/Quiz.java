package com.norralix.leti2018.quiz.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A quiz with its questions; maked is 1 once the user has answered it, limit_time is in seconds.
 * It travels in Intents (Serializable) and is equal to any Quiz with the same id, so a copy that
 * came through an Intent is found again in the fragment's list.
 */
public class Quiz implements Serializable {

    private int id;
    private String title = "";
    private int limit_time;
    private int maked;
    private String launch_time = "";
    /**
     * Starts empty. The setter keeps the given list itself, not a copy.
     */
    private ArrayList<QuizQuestion> quizQuestionArrayList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLimit_time() {
        return limit_time;
    }

    public void setLimit_time(int limit_time) {
        this.limit_time = limit_time;
    }

    public int getMaked() {
        return maked;
    }

    public void setMaked(int maked) {
        this.maked = maked;
    }

    public void setLaunch_time(String launch_time) {
        this.launch_time = launch_time;
    }

    public ArrayList<QuizQuestion> getQuizQuestionArrayList() {
        return quizQuestionArrayList;
    }

    public void setQuizQuestionArrayList(ArrayList<QuizQuestion> quizQuestionArrayList) {
        this.quizQuestionArrayList = quizQuestionArrayList;
    }

    @Override
    public boolean equals(Object o) {
        // Only id counts: title, questions and flags are ignored, so an edited or deserialized
        // copy still matches.
        return o instanceof Quiz && ((Quiz) o).id == id;
    }

    @Override
    public int hashCode() {
        // Must stay in step with equals: the same id gives the same hash.
        return id;
    }
}
