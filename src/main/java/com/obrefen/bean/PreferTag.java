package com.obrefen.bean;

/** A tag the user likes, with its share of the user's reading. */
public class PreferTag {
    public String tagId;
    public String tagName;
    public String readTimes;
    public String likeTimes;
    public String pValue;
    public int tagCount;
    public double showValue;
}
