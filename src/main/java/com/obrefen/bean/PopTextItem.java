package com.obrefen.bean;

public class PopTextItem {
    public String id;
    public String pageIndex;
    public String content;
    public String addTime;
    public String showTime;
    public String px;
    public String py;
    public GraphMaker user;
}
