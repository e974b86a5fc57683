/*
 * Holds one user row of a ranking list; every value, follow counts and rewards included, is a
 * String.
 */
package com.obrefen.bean;

public class Ranking_UserBean {
    private String user_id;
    private String name;
    private String avatar;
    private String follow_num;
    private String is_follow;
    private String reward_gold;
    private String reward_red;

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFollow_num() {
        return follow_num;
    }

    public String getIs_follow() {
        return is_follow;
    }

    /**
     * The only setter, so is_follow is the one value a caller can change after the row is filled.
     */
    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getReward_gold() {
        return reward_gold;
    }

    public String getReward_red() {
        return reward_red;
    }
}
