package com.norralix.leti2018.model;

/**
 * Home grid entry of the "MenuDynamic" table; icon is a drawable resource id, id_nav the section
 * the entry opens.
 */
public class DynamicMenu {

    private String name = "";
    /**
     * 0 until set, and Android treats resource id 0 as no resource.
     */
    private int icon;
    private int id_nav;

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

    public int getId_nav() {
        return id_nav;
    }

    public void setId_nav(int id_nav) {
        this.id_nav = id_nav;
    }
}
