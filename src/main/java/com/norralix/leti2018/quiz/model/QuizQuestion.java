/*
 * Holds one quiz question: its id, type, text and its QuizAnswer list. Like its answers it is
 * Serializable, so it can travel inside a Quiz put into an Intent. The answer list starts empty
 * rather than null.
 */
package com.norralix.leti2018.quiz.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A question of a quiz with its answers.
 */
public class QuizQuestion implements Serializable {

    private int id;
    private int type;
    private String question = "";
    private ArrayList<QuizAnswer> quizAnswerArrayList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public ArrayList<QuizAnswer> getQuizAnswerArrayList() {
        return quizAnswerArrayList;
    }

    public void setQuizAnswerArrayList(ArrayList<QuizAnswer> quizAnswerArrayList) {
        this.quizAnswerArrayList = quizAnswerArrayList;
    }
}
