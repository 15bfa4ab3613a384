package com.norralix.leti2018.quiz.model;

import com.norralix.leti2018.model.Attendee;

/**
 * One score row of a quiz: the user, their correct answers and time in seconds, and the attendee
 * found for that user.
 */
public class LeaderBoard {

    private int user;
    private int correct;
    private int time;
    /**
     * Stays null until setAttendee is called. Nothing here checks that it matches user.
     */
    private Attendee attendee;

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public Attendee getAttendee() {
        return attendee;
    }

    public void setAttendee(Attendee attendee) {
        this.attendee = attendee;
    }
}
