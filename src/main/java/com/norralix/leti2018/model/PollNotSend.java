package com.norralix.leti2018.model;

/**
 * Row of the "pollNotSend" table: the answer picked for a poll, send 1 once the server took it.
 */
public class PollNotSend {

    private int poll;
    private int answer;
    /**
     * An int defaults to 0, so a new row reads as not sent until setSend(1).
     */
    private int send;

    public int getPoll() {
        return poll;
    }

    public void setPoll(int poll) {
        this.poll = poll;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public int getSend() {
        return send;
    }

    public void setSend(int send) {
        this.send = send;
    }
}
