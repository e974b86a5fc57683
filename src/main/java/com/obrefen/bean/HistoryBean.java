/*
 * Holds one history row in private fields behind getters and setters that make no checks. movieid
 * is a string but can also be set from an int, which is stored as its decimal text.
 */
package com.obrefen.bean;

/**
 * A movie in the reading history: where the reader stopped (mark, a page index) of how many
 * pages (size), kept in the history table.
 */
public class HistoryBean {
    private String movieid;
    private String moviename;
    private String subtitle;
    /**
     * mark and size are plain ints, and nothing here keeps mark below size.
     */
    private int mark;
    private int size;
    private String addtime;
    private String imgurl;
    private String imgintro;
    /**
     * onlieUrl keeps this spelling in the field and in both accessors, so any code or mapping that
     * uses the name must match it.
     */
    private String onlieUrl;
    private String json;

    public String getMovieid() {
        return movieid;
    }

    public void setMovieid(String movieid) {
        this.movieid = movieid;
    }

    public String getMoviename() {
        return moviename;
    }

    public void setMoviename(String moviename) {
        this.moviename = moviename;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getImgintro() {
        return imgintro;
    }

    public void setImgintro(String imgintro) {
        this.imgintro = imgintro;
    }

    public String getOnlieUrl() {
        return onlieUrl;
    }

    public void setOnlieUrl(String onlieUrl) {
        this.onlieUrl = onlieUrl;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * This overload stores String.valueOf(movieid), so setMovieid(42) and setMovieid("42") leave
     * the same value; Java picks the overload from the argument's static type.
     */
    public void setMovieid(int movieid) {
        this.movieid = String.valueOf(movieid);
    }
}
