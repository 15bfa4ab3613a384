package com.norralix.leti2018.model;

import java.util.ArrayList;

/**
 * Group of roles offered in the attendee filter; items are the roles of the group.
 */
public class Subrole {

    private int id;
    private String name = "";
    private int num_items;
    /**
     * Starts empty. setItems keeps the given list itself, not a copy.
     */
    private ArrayList<Roles> items = new ArrayList<>();

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stored as given: nothing here ties it to items.size().
     */
    public void setNum_items(int num_items) {
        this.num_items = num_items;
    }

    public ArrayList<Roles> getItems() {
        return items;
    }

    public void setItems(ArrayList<Roles> items) {
        this.items = items;
    }
}
