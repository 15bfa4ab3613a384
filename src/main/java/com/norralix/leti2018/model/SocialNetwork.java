package com.norralix.leti2018.model;

/**
 * Social network entry: a name and the url of its icon.
 */
public class SocialNetwork {

    private String name = "";
    private String icon = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
