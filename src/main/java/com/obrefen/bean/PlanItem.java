package com.obrefen.bean;

public class PlanItem {
    public String id;
    public String type;
    public String name;
    public String onlineTime;
    public String showTime;
}
