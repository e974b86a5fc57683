/*
 * Wraps a list of reward messages that starts empty rather than null.
 */
package com.obrefen.bean;

import java.util.ArrayList;

public class MsgCenterRewardBean {
    public ArrayList<MsgCenterRewardItem> messages = new ArrayList<MsgCenterRewardItem>();
}
