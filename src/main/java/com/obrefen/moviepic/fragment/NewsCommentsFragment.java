/*
 * Asks for the comments of the paper passed as "news" and shows each as the author's name, a colon
 * and the text.
 */
package com.obrefen.moviepic.fragment;

import com.obrefen.bean.V3NewItem;
import com.obrefen.request.CommentListRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The comments on the paper of the "news" argument.
 */
public class NewsCommentsFragment extends RowListFragment {

    @Override
    protected void load() {
        V3NewItem item = getArguments().getParcelable("news");
        CommentListRequest request = new CommentListRequest(mContext, this, true);
        request.setPaperId(item.news.id);
        request.start(266);
    }

    @Override
    protected JSONArray rowsOf(JSONObject content) {
        // A missing "comments" array gives null, which the base class treats as no rows.
        return content.optJSONArray("comments");
    }

    @Override
    protected String rowText(JSONObject row) {
        JSONObject user = row.optJSONObject("user");
        // A comment without a user object shows only its text.
        return (user != null ? user.optString("name") + ": " : "") + row.optString("content");
    }
}
