/*
 * Holds an advertised app's details as private fields behind getters and setters, with no logic of
 * its own. As a Serializable it is written out with every non-transient field, so everything it
 * holds, including the strings, the mlist list and the PicInfo entries of advpic, must itself be
 * serializable for writing to succeed. No serialVersionUID is declared, so the runtime derives one
 * from the class's shape, and a changed field list makes earlier serialized copies unreadable.
 */
package com.obrefen.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An app advertised between the pages of a movie, passed to its intro screen as Serializable. */
public class AdInfo implements Serializable {
    private String id;
    private String image;
    private String app_type;
    private String name;
    private String company;
    private String icon;
    /**
     * The score stays a string as received; any number work is left to whoever reads it.
     */
    private String score;
    private String intro;
    private String top_img;
    private String cell_img;
    /**
     * mlist can be set from outside but has no getter here, so only code inside the class can read
     * it.
     */
    private List<String> mlist;
    private String open_url;
    private String open_url_title;
    private String website;
    private String email;
    private String show_details;
    private ArrayList<PicInfo> advpic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTop_img() {
        return top_img;
    }

    public void setTop_img(String top_img) {
        this.top_img = top_img;
    }

    public String getCell_img() {
        return cell_img;
    }

    public void setCell_img(String cell_img) {
        this.cell_img = cell_img;
    }

    public void setMlist(List<String> mlist) {
        this.mlist = mlist;
    }

    public String getOpen_url() {
        return open_url;
    }

    public void setOpen_url(String open_url) {
        this.open_url = open_url;
    }

    public String getOpen_url_title() {
        return open_url_title;
    }

    public void setOpen_url_title(String open_url_title) {
        this.open_url_title = open_url_title;
    }

    /**
     * website, like mlist, has a setter and no getter.
     */
    public void setWebsite(String website) {
        this.website = website;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getShow_details() {
        return show_details;
    }

    public void setShow_details(String show_details) {
        this.show_details = show_details;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list change this
     * object.
     */
    public ArrayList<PicInfo> getAdvpic() {
        return advpic;
    }

    public void setAdvpic(ArrayList<PicInfo> advpic) {
        this.advpic = advpic;
    }
}
