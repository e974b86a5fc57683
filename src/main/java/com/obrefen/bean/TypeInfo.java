/*
 * Groups three strings and one nested MovieInfo as plain public fields.
 */
package com.obrefen.bean;

public class TypeInfo {
    public String id;
    public String name;
    public String count;
    public MovieInfo mv;
}
