package com.obrefen.moviepic.fragment;

import com.obrefen.request.PmailShieldUserListRequest;
import com.obrefen.util.AppUtils;

import org.json.JSONObject;

/**
 * 屏蔽列表: the users whose private mail is shielded; a tap opens the user's page.
 */
public class PBListFragment extends RowListFragment {

    @Override
    protected void load() {
        new PmailShieldUserListRequest(mContext, this, true).start(266);
    }

    @Override
    protected String rowText(JSONObject row) {
        return row.optString("name");
    }

    @Override
    protected void onRowClick(JSONObject row) {
        AppUtils.openUserCenter(mContext, row.optString("id"));
    }
}
