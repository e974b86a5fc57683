package com.obrefen.moviepic.fragment;

import com.obrefen.request.HomeTopicRequest;
import com.obrefen.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热门话题: the movies talked about most; a tap opens the movie.
 */
public class TopicFragment extends RowListFragment {

    @Override
    protected void load() {
        new HomeTopicRequest(mContext, this, true).start(266);
    }

    @Override
    protected JSONArray rowsOf(JSONObject content) {
        return content.optJSONArray("topics");
    }

    @Override
    protected String rowText(JSONObject row) {
        return row.optString("name");
    }

    @Override
    protected void onRowClick(JSONObject row) {
        AppUtils.fetchBaseInfoAndOpen(mContext, "1", row.optString("id"), true);
    }
}
