/*
 * Pairs a GraphMaker user with type and number strings, which start as "2" and "0".
 */
package com.obrefen.bean;

public class LikeUser {
    public String type = "2";
    public String number = "0";
    public GraphMaker user;
}
