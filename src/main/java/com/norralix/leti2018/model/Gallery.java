package com.norralix.leti2018.model;

/**
 * Photo gallery of the event: its name, its number of photos and the url of a thumbnail ("" when
 * it has none).
 */
public class Gallery {

    private int id;
    private String name = "";
    private int total;
    /**
     * Starts as "", the same value that marks a gallery without thumbnail, so check for "" before
     * loading it.
     */
    private String thumb = "";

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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
