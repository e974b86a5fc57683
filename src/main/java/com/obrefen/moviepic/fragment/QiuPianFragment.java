package com.obrefen.moviepic.fragment;

import com.obrefen.request.WantSeeListRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 求片: the movies users ask to be told in pictures, with their votes.
 */
public class QiuPianFragment extends RowListFragment {

    @Override
    protected void load() {
        new WantSeeListRequest(mContext, this, true).start(266);
    }

    @Override
    protected JSONArray rowsOf(JSONObject content) {
        return content.optJSONArray("wslist");
    }

    @Override
    protected String rowText(JSONObject row) {
        return row.optString("name") + "  " + row.optString("votes");
    }
}
