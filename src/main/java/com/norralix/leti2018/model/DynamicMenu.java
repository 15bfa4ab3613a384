package com.norralix.leti2018.model;

/**
 * Home grid entry of the "MenuDynamic" table; icon is a drawable resource id.
 */
public class DynamicMenu {

    private int id;
    private String name = "";
    private int icon;
    private String url = "";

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

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
