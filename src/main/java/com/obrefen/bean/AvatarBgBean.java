package com.obrefen.bean;

public class AvatarBgBean {
    public String id;
    public String name;
    public String imgUrl;
    public String subtitle;
    public String useCount;
    public String designer;
    public String addTime;
}
