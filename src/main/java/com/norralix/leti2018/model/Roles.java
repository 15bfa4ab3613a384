package com.norralix.leti2018.model;

/**
 * Role row of the "roles" table. color stays null when no role was found, which callers test.
 */
public class Roles {

    private int id;
    private String name;
    /**
     * No "" default, unlike the other models: a role never given a color keeps null, which callers
     * test for.
     */
    private String color;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
