/*
 * Holds the reading position of a downloaded movie. Several setters are aliases that write the
 * same field, so whichever is called last wins. Only movieId, current and total can be read back.
 */
package com.obrefen.bean;

/**
 * Where the reader stopped in a downloaded movie. The reading screens of different versions name
 * the same fields differently (pageIndex, mark, currentPage; pageCount, total, totalPages ...), so
 * those setters write one field each. The total is kept as text.
 */
public class DownloadStatus {
    private String movieId;
    private String title;
    private int current;
    private String total;
    private String imageUrl;
    private String pageText;
    private String time;
    private String movieJson;

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    /**
     * setMovieName and setTitle both write title, and the later call replaces the earlier one.
     */
    public void setMovieName(String name) {
        this.title = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCurrent() {
        return current;
    }

    /**
     * setPageIndex, setMark and setCurrentPage all write current, so setMark(3) followed by
     * setPageIndex(5) leaves 5.
     */
    public void setPageIndex(int index) {
        this.current = index;
    }

    public void setMark(int mark) {
        this.current = mark;
    }

    public void setCurrentPage(int page) {
        this.current = page;
    }

    public String getTotal() {
        return total;
    }

    public void setPageCount(int count) {
        // String.valueOf turns the count into text, so setPageCount(12) stores "12"; setTotal and
        // setTotalPages do the same.
        this.total = String.valueOf(count);
    }

    public void setTotal(int total) {
        this.total = String.valueOf(total);
    }

    public void setTotalPages(int pages) {
        this.total = String.valueOf(pages);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPicUrl(String url) {
        this.imageUrl = url;
    }

    public void setPageText(String pageText) {
        this.pageText = pageText;
    }

    public void setPicDesc(String desc) {
        this.pageText = desc;
    }

    /**
     * setTime, setReadTime and setUpdateTime share the time field in the same way.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public void setReadTime(String time) {
        this.time = time;
    }

    public void setUpdateTime(String time) {
        this.time = time;
    }

    public void setMovieJson(String movieJson) {
        this.movieJson = movieJson;
    }
}
