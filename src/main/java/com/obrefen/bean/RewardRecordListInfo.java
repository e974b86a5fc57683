/*
 * Wraps a list of reward records that starts empty, not null.
 */
package com.obrefen.bean;

import java.util.ArrayList;

public class RewardRecordListInfo {
    public ArrayList<RecordListItem> list = new ArrayList<RecordListItem>();
}
