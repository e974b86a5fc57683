package com.obrefen.bean;

import java.util.ArrayList;
import java.util.List;

/** Holds the user's channels (the draggable grid) and the others while the editor is open. */
public class ChannelDataHolder {
    private static final ArrayList<ChannelItem> dragChannels = new ArrayList<ChannelItem>();
    private static final ArrayList<ChannelItem> otherChannels = new ArrayList<ChannelItem>();

    public static List<ChannelItem> getDragChannels() {
        return dragChannels;
    }

    public static List<ChannelItem> getOtherChannels() {
        return otherChannels;
    }
}
