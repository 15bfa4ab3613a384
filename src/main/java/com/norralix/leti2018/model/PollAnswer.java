package com.norralix.leti2018.model;

/**
 * One answer of a poll; voted and selected are 1 for the user's stored vote and the current pick.
 */
public class PollAnswer {

    private int id;
    private String answer = "";
    /**
     * This answer's own count; Poll keeps the poll-wide total in total_votes.
     */
    private int votes;
    /**
     * voted and selected are separate flags: the stored vote and the current pick can be different
     * answers.
     */
    private int voted;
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

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public int getVoted() {
        return voted;
    }

    public void setVoted(int voted) {
        this.voted = voted;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
