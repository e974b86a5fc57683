/*
 * The fields are private, with getters and no setters, so outside code can set them only through
 * reflection, as a JSON mapper does.
 */
package com.obrefen.bean;

public class ChatListBean {
    private String content;
    private String last_time;
    private String last_time_show;
    private String unread;
    private GraphMaker user;

    public String getContent() {
        return content;
    }

    public String getLast_time() {
        return last_time;
    }

    public String getLast_time_show() {
        return last_time_show;
    }

    public String getUnread() {
        return unread;
    }

    public GraphMaker getUser() {
        return user;
    }
}
