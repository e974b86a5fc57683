/*
 * Holds one text item as public fields. Its counters and the px and py values are strings that
 * default to "0", and a nested user object sits alongside them.
 */
package com.obrefen.bean;

public  class V3PopTxt{
    public String id;
    public String sort_id;
    public String pid;
    public String add_time;
    public String show_time;
    public String content; //文本内容
    public String oo = "0";// 用户支持数
    public String xx = "0";
    public String alert = "0";
    public String px = "0";
    public String py = "0";
    public GraphMaker user;
}
