package com.obrefen.bean;

/** A movie type or tag to filter by, with the count of its movies; a tag may carry its latest movie. */
public class TypeItem {
    public String id;
    public String name;
    public String count;
    public V3MovieInfo movie;
}
