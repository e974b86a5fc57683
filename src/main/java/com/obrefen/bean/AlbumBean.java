package com.obrefen.bean;

import java.util.ArrayList;

/** A phone album: its name and the images in it. */
public class AlbumBean {
    public String name;
    public ArrayList<ImageItem> images = new ArrayList<ImageItem>();
}
