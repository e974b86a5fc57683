/*
 * Holds a like notice together with the user who sent it; both classes have getters and no
 * setters, so whatever fills them must write the private fields directly.
 */
package com.obrefen.bean;

/** A like notice: who liked which item (data_type 1 movie, 2 wei, 3 paper, 4 video). */
public class MsgZanBean {
    private String content;
    private String data_id;
    private String data_type;
    private String show_time;
    private UserBean user;

    public String getContent() {
        return content;
    }

    public String getData_id() {
        return data_id;
    }

    public String getData_type() {
        return data_type;
    }

    public String getShow_time() {
        return show_time;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * Static nested class, so it can be built without a MsgZanBean instance; holds the sender's
     * id, name and avatar.
     */
    public static class UserBean {
        private String id;
        private String name;
        private String avatar;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
