package com.obrefen.bean;

/** A pop text (danmaku) shown over a page, at px/py when the page gives a place. */
public class Danmaku {
    public String id;
    public String pageIndex;
    public String content;
    public String addTime;
    public String showTime;
    public String px;
    public String py;
    public GraphMaker user;
    public GraphMaker maker;
}
