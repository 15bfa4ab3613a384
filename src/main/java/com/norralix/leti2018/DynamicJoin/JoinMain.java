package com.norralix.leti2018.DynamicJoin;

/**
 * Display value and colour of an attendee's main field; both "" when there is none.
 */
public class JoinMain {

    private String value = "";
    private String color = "";

    /**
     * Leaves both values "", which means there is no main field.
     */
    public JoinMain() {
    }

    public JoinMain(String value, String color) {
        this.value = value;
        this.color = color;
    }

    public String getValue() {
        return value;
    }

    public String getColor() {
        return color;
    }
}
