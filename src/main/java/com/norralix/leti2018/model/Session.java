package com.norralix.leti2018.model;

/**
 * Row of the "Session" table: the join state stored for an event.
 */
public class Session {

    private int event;
    private int state;

    /**
     * Leaves event and state at 0; there are no setters, so only the other constructor sets them.
     */
    public Session() {
    }

    public Session(int event, int state) {
        this.event = event;
        this.state = state;
    }

    public int getEvent() {
        return event;
    }

    public int getState() {
        return state;
    }
}
