/*
 * Holds one column title's settings as seven private strings behind plain getter and setter pairs.
 * Nothing is validated or converted, so values such as the is_ fields remain raw text that callers
 * must interpret themselves.
 */
package com.obrefen.bean;

public class ColumnTitleBean {

    private String menu_id;
    private String view;
    private String name;
    private String gmcmd;
    private String is_pull_refresh;
    private String is_showzg;
    private String is_showbtn;

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGmcmd() {
        return gmcmd;
    }

    public void setGmcmd(String gmcmd) {
        this.gmcmd = gmcmd;
    }

    /**
     * Returns the stored text unchanged; it is null until set because the field has no default.
     */
    public String getIs_pull_refresh() {
        return is_pull_refresh;
    }

    public void setIs_pull_refresh(String is_pull_refresh) {
        this.is_pull_refresh = is_pull_refresh;
    }

    public String getIs_showzg() {
        return is_showzg;
    }

    public void setIs_showzg(String is_showzg) {
        this.is_showzg = is_showzg;
    }

    public String getIs_showbtn() {
        return is_showbtn;
    }

    public void setIs_showbtn(String is_showbtn) {
        this.is_showbtn = is_showbtn;
    }
}
