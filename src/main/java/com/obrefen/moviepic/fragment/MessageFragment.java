package com.obrefen.moviepic.fragment;

import com.obrefen.bean.GraphMaker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言板: the messages left on the board of the user of the "gmaker" argument, newest first.
 */
public class MessageFragment extends RowListFragment {

    @Override
    protected void load() {
        GraphMaker maker = getArguments().getParcelable("gmaker");
        try {
            JSONObject gmc = new JSONObject();
            gmc.put("ck_userid", maker.id);
            gmc.put("limit", "20");
            gmc.put("load", "1");
            gmc.put("basetime", "0");
            post("u_comment_list", gmc);
        } catch (JSONException e) {
            showError(601, 266);
        }
    }

    @Override
    protected JSONArray rowsOf(JSONObject content) {
        return content.optJSONArray("comments");
    }

    @Override
    protected String rowText(JSONObject row) {
        JSONObject user = row.optJSONObject("user");
        return (user != null ? user.optString("name") + ": " : "") + row.optString("content");
    }
}
