package com.norralix.leti2018.model;

/**
 * Home grid entry of the "MenuDynamic" table; icon is a drawable resource id.
 */
public class DynamicMenu {

    private String name = "";
    private int icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
