/*
 * Holds one comment as public fields, most of them strings kept as received. Four of them also
 * have a getter and setter, which read and write the same public field that code can also touch
 * directly.
 */
package com.obrefen.bean;

import java.util.ArrayList;

/**
 * A comment with the floors (earlier comments) it quotes; the reply screens fill only id, uid,
 * uname and content.
 */
public class CommentInfo {
    public String id;
    public String uid;
    public String uname;
    public String content;
    public String txtContent;
    public String txtColor;
    public String pageIndex;
    public String oo;
    public String xx;
    public String alert;
    public String addTime;
    public String showTime;
    public String userScore;
    /**
     * expanded is the only boolean field, and it starts false.
     */
    public boolean expanded;
    public GraphMaker maker;
    public GraphMaker user;
    public V3VolInfo volInfo;
    /**
     * floors has no initial value, so it stays null until something assigns a list.
     */
    public ArrayList<FloorInfo> floors;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
