package com.obrefen.bean;

/**
 * A menu entry: on the home page (name, icon, action, gw2c script, id) and in the menu sorter,
 * where checked is "2" for a sorted entry and "3" for an available one.
 */
public class MenuBean {
    public String id;
    public String name;
    public String icon;
    public String action;
    public String gw2c;
    public String intro;
    public String checked;
    public String isDeleted;
    public int sortId;

    public MenuBean() {
    }

    public MenuBean(String name, String icon, String action, String gw2c, String id) {
        this.name = name;
        this.icon = icon;
        this.action = action;
        this.gw2c = gw2c;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getGw2c() {
        return gw2c;
    }
}
