/*
 * Holds one drawer entry as a plain bean: its position id, navigation id, title and icon resource,
 * int flags that describe the entry, and a page id and text it can carry. Getters and setters copy
 * values unchanged; strings start as "" and ints as 0.
 */
package com.norralix.leti2018.model;

/**
 * Drawer entry of the "menu" table: id is the entry's position in the server's menu, id_nav the
 * navigation item id and icon a drawable resource id.
 */
public class Menu {

    /**
     * Follows the server's menu order, so sorting entries by id rebuilds that order.
     */
    private int id;
    private int id_nav;
    private String title = "";
    private int icon;
    /**
     * type, pro, admin, social, atHome and location are plain ints with no range enforced here,
     * and each is 0 until set.
     */
    private int type;
    private int pro;
    private int admin;
    private int social;
    private int atHome;
    private int location;
    /**
     * id_page and content stay at 0 and "" for entries that never set them, so readers should
     * treat those values as "none".
     */
    private int id_page;
    private String content = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_nav() {
        return id_nav;
    }

    public void setId_nav(int id_nav) {
        this.id_nav = id_nav;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPro() {
        return pro;
    }

    public void setPro(int pro) {
        this.pro = pro;
    }

    public int getAdmin() {
        return admin;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }

    public int getSocial() {
        return social;
    }

    public void setSocial(int social) {
        this.social = social;
    }

    public int getAtHome() {
        return atHome;
    }

    public void setAtHome(int atHome) {
        this.atHome = atHome;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getId_page() {
        return id_page;
    }

    public void setId_page(int id_page) {
        this.id_page = id_page;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
