/*
 * Requests the pop texts of one page of a wei movie through post and flattens the per-page answer
 * into one list of rows, each shown by its content.
 */
package com.obrefen.moviepic.fragment;

import com.obrefen.bean.WMovieInfo;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pop texts (弹幕) on the page "pindex" of the wei movie "mi".
 */
public class DanmakuListFragment extends RowListFragment {

    @Override
    protected void load() {
        // The arguments must carry "mi", since movie.id is read below.
        WMovieInfo movie = getArguments().getParcelable("mi");
        String page = getArguments().getString("pindex");
        try {
            JSONObject gmc = new JSONObject();
            gmc.put("weiid", movie.id);
            // The same page is given as minimum, maximum and index, so only that page is asked
            // for.
            gmc.put("page_min", page);
            gmc.put("page_max", page);
            gmc.put("page_index", page);
            gmc.put("basetime", "0");
            gmc.put("aid", "2");
            gmc.put("limit", "20");
            post("w_vol_poptxt", gmc);
        } catch (JSONException e) {
            showError(601, 266);
        }
    }

    /** The answer keeps the pop texts by page: {"poptxts": {"3": [...], ...}}. */
    @Override
    protected JSONArray rowsOf(JSONObject content) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONObject pages = content.optJSONObject("poptxts");
        if (pages != null) {
            // Each page's array is appended whole, e.g. page "3" with 2 texts and page "4" with 1
            // give 3 rows; a missing "poptxts" gives no rows.
            for (Iterator<String> keys = pages.keys(); keys.hasNext(); ) {
                JSONArray page = pages.getJSONArray(keys.next());
                for (int i = 0; i < page.length(); i++) {
                    rows.put(page.get(i));
                }
            }
        }
        return rows;
    }

    @Override
    protected String rowText(JSONObject row) {
        return row.optString("content");
    }
}
