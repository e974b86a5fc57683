package com.obrefen.moviepic.fragment;

import com.obrefen.request.RandomSeeRequest;
import com.obrefen.util.AppUtils;

import org.json.JSONObject;

/**
 * 随便看看: random picks, each told by its intro; a tap opens the movie it comes from.
 */
public class RandomSeeFragment extends RowListFragment {

    @Override
    protected void load() {
        new RandomSeeRequest(mContext, this, true).start(266);
    }

    @Override
    protected String rowText(JSONObject row) {
        return row.optString("intro");
    }

    @Override
    protected void onRowClick(JSONObject row) {
        JSONObject movie = row.optJSONObject("movie");
        if (movie != null) {
            AppUtils.fetchBaseInfoAndOpen(mContext, "1", movie.optString("id"), true);
        }
    }
}
