/*
 * Public fields for one quoted floor; floorNum is the only number.
 */
package com.obrefen.bean;

public class FloorInfo {
    public String floorId;
    public String floorUserId;
    public int floorNum;
    public String floorUserName;
    public String floorUserSay;
}
