package com.norralix.leti2018.quiz.model;

/**
 * The pick for one question: id is the question id, answers the answer's letter, correct its flag.
 */
public class QuizToSend {

    private int id;
    /**
     * Text holding the answer's letter. QuizToSendList holds the answer as an int id instead.
     */
    private String answers = "";
    private int correct;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }
}
