package com.norralix.leti2018.quiz.model;

import java.io.Serializable;

/**
 * An answer of a quiz question: correct is 1 for the right one, my 1 for the one the user sent,
 * selected 1 for the one picked on screen.
 */
public class QuizAnswer implements Serializable {

    private int id;
    private String answer = "";
    /**
     * correct, my and selected are independent flags. One answer can be right, sent and picked at
     * once, or none of these.
     */
    private int correct;
    private int my;
    private int selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public int getMy() {
        return my;
    }

    public void setMy(int my) {
        this.my = my;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
