package com.obrefen.bean;

public class RewardUser {
    public String userType = "2";
    public String coin = "0";
    public GraphMaker user;
}
