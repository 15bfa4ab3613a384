package com.norralix.leti2018.model;

/**
 * Blank (free content) page row of the "blankPage" table; the field to is stored in column to2
 * and icon holds a drawable resource id.
 */
public class BlankPage {

    private int id;
    /**
     * Text fields start as "", so a page built without setters never hands out null.
     */
    private String title = "";
    private int type;
    private int to;
    /**
     * 0 until set, and Android treats resource id 0 as no resource.
     */
    private int icon;
    private String content = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
