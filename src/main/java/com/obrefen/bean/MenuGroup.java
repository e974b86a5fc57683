package com.obrefen.bean;

import java.util.ArrayList;

public class MenuGroup {
    public String id;
    public String name;
    public ArrayList<TagItem> tags = new ArrayList<TagItem>();
}
