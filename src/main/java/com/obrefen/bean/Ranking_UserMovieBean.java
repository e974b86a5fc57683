/*
 * Holds one maker row of a ranking list with the movies listed under them; every value is a String
 * and only is_follow has a setter.
 */
package com.obrefen.bean;

import java.util.ArrayList;

/** A maker on the ranking list, with the movies that put them there. */
public class Ranking_UserMovieBean {
    private String user_id;
    private String name;
    private String avatar;
    private String follow_num;
    private String is_follow;
    private String played;
    private String ding;
    /**
     * Starts empty, so getMovies gives an empty list rather than null unless the filler writes
     * null; getMovies hands out this same list, so changes through it change the bean.
     */
    private ArrayList<MoviesBean> movies = new ArrayList<MoviesBean>();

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

    public String getPlayed() {
        return played;
    }

    public String getDing() {
        return ding;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public ArrayList<MoviesBean> getMovies() {
        return movies;
    }

    /**
     * Static nested holder of one movie's id, name and picture, with getters only.
     */
    public static class MoviesBean {
        private String movie_id;
        private String name;
        private String pic;

        public String getMovie_id() {
            return movie_id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }
    }
}
