package com.obrefen.bean;

public class FloorItem {
    public String floorId;
    public String floorUserId;
    public int floorNum;
    public String floorUserName;
    public String floorUserSay;
}
