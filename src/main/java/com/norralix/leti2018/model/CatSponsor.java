package com.norralix.leti2018.model;

import java.util.ArrayList;

/**
 * Sponsor category row of the "catSponsor" table; sponsors holds the attendees of that category
 * and is filled in memory, not stored.
 */
public class CatSponsor {

    private int id;
    private String name = "";
    private int sort;
    private String color = "";
    /**
     * Created once and has no setter, so callers add sponsors through getSponsors; it starts
     * empty, never null.
     */
    private ArrayList<Attendee> sponsors = new ArrayList<>();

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

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Returns the held list itself, so changes to it change this category.
     */
    public ArrayList<Attendee> getSponsors() {
        return sponsors;
    }
}
