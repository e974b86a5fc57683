/*
 * Three public string fields, id, name and bpic, with no accessors.
 */
package com.obrefen.bean;

public class AllListInfo {
    public String id;
    public String name;
    public String bpic;
}
