package com.obrefen.moviepic.fragment;

import com.obrefen.request.GuessLikeRequest;
import com.obrefen.util.AppUtils;

import org.json.JSONObject;

/**
 * 猜你喜欢: the movies the server guesses for the user; a tap opens the movie.
 */
public class GuessLikeFragment extends RowListFragment {

    @Override
    protected void load() {
        new GuessLikeRequest(mContext, this, true).start(266);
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
