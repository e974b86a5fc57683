/*
 * Read-only holder of one movie row in a ranking list, with its maker's name and its played and
 * ding values, all kept as strings.
 */
package com.obrefen.bean;

public class Ranking_MovieBean {
    private String movie_id;
    private String name;
    private String pic;
    private String tag;
    private String user_name;
    private String played;
    private String ding;

    public String getMovie_id() {
        return movie_id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getTag() {
        return tag;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPlayed() {
        return played;
    }

    public String getDing() {
        return ding;
    }
}
