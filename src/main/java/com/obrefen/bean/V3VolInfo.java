package com.obrefen.bean;

/** A volume (part) of a movie. */
public class V3VolInfo {
    public String id;
    public String movieId;
    public String movieid;
    public String name;
    public String intro;
}
