/*
 * Holds one survey's id, name, description, uri and sort text behind plain getters and setters.
 * Every text field starts as an empty string, so a Survey built without setters returns "" rather
 * than null.
 */
package com.norralix.leti2018.model;

/**
 * Survey row of the "surveys" table.
 */
public class Survey {

    private int id;
    private String name = "";
    private String desc = "";
    private String uri = "";
    private String sort = "";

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
