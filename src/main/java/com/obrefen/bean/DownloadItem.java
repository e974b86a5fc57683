/*
 * Holds one entry of the download list in private fields behind accessors. reset is the only
 * method with a rule of its own: it returns status to 0 and clears the selection mark together.
 */
package com.obrefen.bean;

/**
 * A movie in the older download list. status is 0 while it waits or is paused, progress the
 * pages done.
 */
public class DownloadItem {
    private int id;
    private String movieId;
    private String movieName;
    private String title;
    private String movieJson;
    private String path;
    private int downloadType;
    /**
     * progress counts pages, so with 12 of 40 pages done it holds 12, not a percentage.
     */
    private int progress;
    private long size;
    private int status;
    private boolean selected;

    /**
     * id, movieName, movieJson, path and downloadType have setters but no getters, so from outside
     * they can be written but never read back through this class.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMovieJson(String movieJson) {
        this.movieJson = movieJson;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Clears the running state before the item is sorted into the finished or pending list. */
    public void reset() {
        // Status 0 is the waiting or paused value, so after reset the item reads as not running;
        // progress and size keep their values.
        status = 0;
        selected = false;
    }
}
