/*
 * Fetches the shielded-user pmail list, 20 entries per page from the base time set by the caller,
 * for the user taken from the application's user info. The response goes to the view as JSON text,
 * and the base result handling is skipped.
 */
package com.obrefen.request;

import android.content.Context;

import com.obrefen.WzmApplication;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PmailShieldUserListRequest extends BaseRequest {

    private String command = "u_pmail_shield_user_list";
    /**
     * Read once, when the object is built, from the application's user info. A later change to
     * that info does not reach this instance, and the chain needs user info to be present at
     * construction.
     */
    private String userId = WzmApplication.getInstance().getUserInfo().mInfo.userid;
    private String basetime = "0";

    public PmailShieldUserListRequest(Context context, ViewImpl viewImpl, boolean loadMore) {
        super(context, viewImpl, loadMore);

    }

    @Override
    public void onResult(ResponeInfo resultInfo, boolean isCacheData, int requestCode) {
        // super.onResult is not called; the view gets the response re-serialized to JSON.
        view.CommonDataComing(requestCode, JsonUtils.getInstance().toJson(resultInfo));
    }


    @Override
    public void start(int requestCode) {
        super.start(requestCode);

        try {
            JSONObject gmParams = ApiUtils.buildGmParams();
            gmParams.put("gmcmd", command);

            JSONObject gmc = new JSONObject();
            gmc.put("ck_userid", userId);
            gmc.put("basetime", basetime);
            gmc.put("limit", "20");
            // The gmc object is URL-encoded as UTF-8 and nested as a string in the outer params.
            gmParams.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));

            ServerApi.postJsonWithCoin(context, requestCode, gmParams.toString(), this, false);
        } catch (JSONException je) {

        } catch (UnsupportedEncodingException ue) {

        }
    }

    public void setBaseTime(String basetime) {
        this.basetime = basetime;
    }
}
