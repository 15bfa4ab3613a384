package com.norralix.leti2018.quiz.model;

/**
 * The pick for one question as ids: the question id and the chosen answer's id.
 */
public class QuizToSendList {

    private int question;
    /**
     * One answer id per question, as an int.
     */
    private int answers;

    public int getQuestion() {
        return question;
    }

    public void setQuestion(int question) {
        this.question = question;
    }

    public int getAnswers() {
        return answers;
    }

    public void setAnswers(int answers) {
        this.answers = answers;
    }
}
