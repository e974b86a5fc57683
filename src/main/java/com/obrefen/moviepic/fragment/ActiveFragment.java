/*
 * Loads the studio events with 266 as the request code and shows each event as its title over its
 * subtitle.
 */
package com.obrefen.moviepic.fragment;

import com.obrefen.request.StudioActivityListRequest;

import org.json.JSONObject;

/**
 * 活动: the events of the studio, title and subtitle.
 */
public class ActiveFragment extends RowListFragment {

    @Override
    protected void load() {
        new StudioActivityListRequest(mContext, this, true).start(266);
    }

    @Override
    protected String rowText(JSONObject row) {
        return row.optString("title") + "\n" + row.optString("subtitle");
    }
}
