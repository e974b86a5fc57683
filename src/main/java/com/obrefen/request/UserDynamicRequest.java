/*
 * Posts the "user_dongtai" command with six fields set by the caller: from, fromUserId, baseTime,
 * filter, skip and limit. start sends all six as URL-encoded "gmc", with no network check or
 * cache. onResult sends the response straight to the view without calling BaseRequest.onResult. A
 * JSONException while building parameters reports code 601; the other overrides only delegate to
 * BaseRequest.
 */
package com.obrefen.request;

import android.content.Context;

import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDynamicRequest extends BaseRequest {

    private String action = "user_dongtai";
    /**
     * Every field starts empty and is sent as an empty string until its setter runs. None of them
     * is checked before sending.
     */
    private String from = "";
    private String fromUserId = "";
    private String baseTime = "";
    private String filter = "";
    private String skip = "";
    private String limit = "";

    public UserDynamicRequest(Context context, ViewImpl impl, boolean showLoadingDialog) {
        super(context, impl, showLoadingDialog);
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }

    public void setBaseTime(String baseTime) {
        this.baseTime = baseTime;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    @Override
    public void onResult(ResponeInfo respone, boolean isCache, int api) {
        view.CommonDataComing(api, respone);
    }
    @Override
    public void start(int api) {
        super.start(api);
        try {
            JSONObject subObj = ApiUtils.buildGmParams();
            subObj.put("gmcmd", action);
            JSONObject object = new JSONObject();
            // The JSON key is "from_userid", not the field name, so a caller matching server keys
            // must use setFromUserId.
            object.put("from_userid", fromUserId);
            object.put("from", from);
            object.put("basetime", baseTime);
            object.put("filter", filter);
            object.put("skip", skip);
            object.put("limit", limit);
            // Like the other requests, the inner object is URL-encoded and carried as a string
            // value inside the outer JSON.
            subObj.put("gmc", URLEncoder.encode(object.toString(), "utf-8"));
            ServerApi.postJsonWithCoin(context, api, subObj.toString(), this, false);

        } catch (JSONException e) {
            onError(601, api);
        } catch (UnsupportedEncodingException e) {
        }
    }

    @Override
    public void onError(int code, int api) {
        super.onError(code, api);
    }

    @Override
    public void onBefore(com.squareup.okhttp.Request request) {
        super.onBefore(request);
    }

    @Override
    public void onAfter() {
        super.onAfter();

    }
}
