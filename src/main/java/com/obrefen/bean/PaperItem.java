package com.obrefen.bean;

/** A paper in the v4 lists: its id, title and cover. */
public class PaperItem {
    public String id;
    public String title;
    public String coverUrl;
}
