package com.obrefen.moviepic.fragment;

import com.obrefen.bean.GraphMaker;
import com.obrefen.request.PmailCommentListRequest;

import org.json.JSONObject;

/**
 * The private mail exchanged with the user of the "gmaker" argument.
 */
public class UserMailFragment extends RowListFragment {

    @Override
    protected void load() {
        GraphMaker maker = getArguments().getParcelable("gmaker");
        new PmailCommentListRequest(mContext, this, true, maker.id).start(266);
    }

    @Override
    protected String rowText(JSONObject row) {
        return row.optString("add_time_show") + "\n" + row.optString("content");
    }
}
