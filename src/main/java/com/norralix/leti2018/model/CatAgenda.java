package com.norralix.leti2018.model;

/**
 * Agenda category row of the "catAgenda" table; selected is kept in memory only and is 1 while
 * the category is chosen in the agenda filter.
 */
public class CatAgenda {

    private String name = "";
    /**
     * Defaults to 0, so a category starts unchosen in the filter.
     */
    private int selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
