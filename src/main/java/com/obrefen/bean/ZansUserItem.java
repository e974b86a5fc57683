package com.obrefen.bean;

/**
 * A new item is an unregistered user with zero coins and no user.
 */
public class ZansUserItem {
    public String utype = "2";  //用户类型 1 注册用户  2未注册用户
    public String coin = "0"; //赞助大饼数
    public GraphMaker user = null;
}
