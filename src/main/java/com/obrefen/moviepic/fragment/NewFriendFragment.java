package com.obrefen.moviepic.fragment;

import com.obrefen.request.NotificationListRequest;

import org.json.JSONObject;

/**
 * 新的朋友: the notices of users who began to follow the user (news type "3").
 */
public class NewFriendFragment extends RowListFragment {

    @Override
    protected void load() {
        new NotificationListRequest(mContext, this, true, "3", "0").start(266);
    }

    @Override
    protected String rowText(JSONObject row) {
        return row.optString("show_time") + "\n" + row.optString("content");
    }
}
