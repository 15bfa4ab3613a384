package com.norralix.leti2018.model;

/**
 * Social network entry: a name, the url of its icon and the url of the event's page there.
 */
public class SocialNetwork {

    /**
     * Defaults of "" keep the getters from returning null for an entry never filled.
     */
    private String name = "";
    private String icon = "";
    private String url = "";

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
