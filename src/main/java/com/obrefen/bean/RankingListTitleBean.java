/*
 * Read-only holder of a ranking list tab: menu id, data type and name.
 */
package com.obrefen.bean;

public class RankingListTitleBean {
    private String menu_id;
    private String data_type;
    private String name;

    public String getMenu_id() {
        return menu_id;
    }

    public String getData_type() {
        return data_type;
    }

    public String getName() {
        return name;
    }
}
