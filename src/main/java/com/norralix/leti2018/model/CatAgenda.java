package com.norralix.leti2018.model;

/**
 * Agenda category row of the "catAgenda" table; selected is kept in memory only and is 1 while
 * the category is chosen in the agenda filter.
 */
public class CatAgenda {

    private int id;
    private int id_event;
    private String name = "";
    private String color = "";
    private int selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_event() {
        return id_event;
    }

    public void setId_event(int id_event) {
        this.id_event = id_event;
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

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
