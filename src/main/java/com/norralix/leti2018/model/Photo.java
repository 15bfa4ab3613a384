/*
 * Holds one gallery photo: its id, a user id, and the image, description and thumbnail strings,
 * which start at 0 or "". All fields are ints or Strings, so the whole object serialises. user has
 * a setter but no getter here, so it travels with the photo without being read through this class.
 */
package com.norralix.leti2018.model;

import java.io.Serializable;

/**
 * Photo of a gallery; travels in Intents, so it is Serializable.
 */
public class Photo implements Serializable {

    private int id;
    private int user;
    private String image = "";
    private String desc = "";
    private String thumb = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
