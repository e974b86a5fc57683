package com.obrefen.bean;

/** A banner ad: its picture, the gw2c script it runs when tapped, and an optional coloured tag. */
public class AdvBean {
    public String id;
    public String name;
    public String area;
    public String pic;
    public String subtitle;
    public String script;
    public String tag;
    public String tagcolor;
}
