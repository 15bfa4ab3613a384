package com.norralix.leti2018.DynamicJoin;

/**
 * One option of a choice field of the join form; color tints the attendee's main field.
 */
public class JoinOption {

    private int id;
    private String value = "";
    /**
     * The colour is kept as the server's text, "" when not set.
     */
    private String color = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
