/*
 * Holds one row of the download table in private fields behind plain getters and setters that make
 * no checks, so any value, including one out of range, is stored as given.
 */
package com.obrefen.bean;

/**
 * A movie in the download table: size is its page count less one (the last page index),
 * curpage the page reached, state 1 while it downloads and 0 when it stops, status 1 once done.
 */
public class DownInfo {
    private int id;
    private String movieid;
    private String moviename;
    /**
     * By the rule above, a movie of 20 pages stores 19 here, so counting pages from this value
     * means adding 1.
     */
    private int size;
    private int curpage;
    private int state;
    private int status;
    /**
     * filesize is a long, so values beyond the int range fit.
     */
    private long filesize;
    /**
     * json keeps a text payload that this class never parses.
     */
    private String json;
    private boolean checked;
    private boolean read;
    private int totalpage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getCurpage() {
        return curpage;
    }

    public void setCurpage(int curpage) {
        this.curpage = curpage;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * read and totalpage can be set but have no getters here, so outside code cannot read them
     * back through this class.
     */
    public void setRead(boolean read) {
        this.read = read;
    }

    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }
}
