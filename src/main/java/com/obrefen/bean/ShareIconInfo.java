/*
 * Pairs a name string with an int icon value and has no behaviour of its own.
 */
package com.obrefen.bean;

public class ShareIconInfo {
    public String name;
    public int icon;
}
