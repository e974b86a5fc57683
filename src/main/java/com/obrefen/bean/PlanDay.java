package com.obrefen.bean;

import java.util.ArrayList;

public class PlanDay {
    public String date;
    public String week;
    public ArrayList<PlanItem> items;
}
