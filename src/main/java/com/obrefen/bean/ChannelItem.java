package com.obrefen.bean;

/** A channel in the channel editor. */
public class ChannelItem {
    public String id;
    public String name;
}
