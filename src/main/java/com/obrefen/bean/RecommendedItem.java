package com.obrefen.bean;

/**
 * An entry of the recommended feed. type picks the row layout; movie holds the movie, wei, paper
 * or ad the entry points to.
 */
public class RecommendedItem {
    public String type;
    public String title;
    public String icon;
    public String image;
    public String content;
    public String grapher;
    public String subtitle;
    public String editornote;
    public String showtype;
    public HomeMovieItem movie;
}
