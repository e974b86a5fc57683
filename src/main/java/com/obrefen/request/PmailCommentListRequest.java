/*
 * Fetches one user's pmail comment list, 20 entries per page with desc set to "1", paged by a base
 * time and a direction that the caller sets before calling start. onResult hands the response to
 * the view as JSON text instead of going through the base class result handling.
 */
package com.obrefen.request;

import android.content.Context;

import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PmailCommentListRequest extends BaseRequest {
    private String command = "u_pmail_comment_list";
    /**
     * Always replaced by the constructor argument and sent as ck_userid.
     */
    private String userId = "0";
    /**
     * basetime and direction both start at "0"; call the setters before start to ask for another
     * page.
     */
    private String basetime = "0";
    private String direction = "0";

    public PmailCommentListRequest(Context context, ViewImpl viewImpl, boolean loadMore, String userId) {
        super(context, viewImpl, loadMore);
        this.userId = userId;
    }

    @Override
    public void onResult(ResponeInfo resultInfo, boolean isCacheData, int requestCode) {
        // super.onResult is not called, and the view receives the response serialized back to a
        // JSON string rather than the object.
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
            gmc.put("ckdir", direction);
            gmc.put("basetime", basetime);
            gmc.put("limit", "20");
            gmc.put("desc", "1");
            // The inner object is URL-encoded as UTF-8 and nested as the gmc string of the outer
            // params.
            gmParams.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
            ServerApi.postJsonWithCoin(context, requestCode, gmParams.toString(), this, false);
        } catch (JSONException je) {

        } catch (UnsupportedEncodingException ue) {

        }
    }

    public void setBaseTime(String basetime) {
        this.basetime = basetime;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
