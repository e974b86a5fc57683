package com.obrefen.bean;

/** A user who liked a movie; type is the user type, 1 registered, 2 not. */
public class DingUser {
    public String type = "2";
    public String coin = "0";
    public GraphMaker user;
}
