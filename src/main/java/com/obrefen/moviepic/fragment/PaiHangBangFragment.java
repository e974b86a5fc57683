/*
 * Loads the ranking menus with the top_get_menu command and lists each by name.
 */
package com.obrefen.moviepic.fragment;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.RankingListActivity;
import com.obrefen.request.ColumnMenuRequest;
import com.obrefen.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行榜: the ranking lists; a tap opens the rankings.
 */
public class PaiHangBangFragment extends RowListFragment {

    @Override
    protected void load() {
        ColumnMenuRequest request = new ColumnMenuRequest(mContext, this, false);
        request.setCommand("top_get_menu");
        request.start(266);
    }

    @Override
    protected JSONArray rowsOf(JSONObject content) {
        // The menus sit under "menus" rather than the default "list".
        return content.optJSONArray("menus");
    }

    @Override
    protected String rowText(JSONObject row) {
        return row.optString("name");
    }

    @Override
    protected void onRowClick(JSONObject row) {
        // Every row opens the same ranking screen with no extras, so the tapped row does not
        // choose what it shows.
        AppUtils.startActivityWithAnim(mContext, RankingListActivity.class, null, R.anim.push_left_in, 0, false);
    }
}
