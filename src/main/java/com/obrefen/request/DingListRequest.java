/*
 * Fetches a list for the "u_ding_get" command. start posts limit, type and basetime as URL-encoded
 * JSON in "gmc", on top of the common gm parameters. There is no offline check and no cache.
 * onResult hands the response straight to the view without calling BaseRequest.onResult. JSON
 * errors report code 601 and encoding errors 602; the other overrides only delegate.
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

public class DingListRequest extends BaseRequest{
    private String action = "u_ding_get";
    /**
     * baseTime and type start empty, so each is sent as an empty string until its setter runs;
     * limit always stays "20".
     */
    private String baseTime = "";
    private String limit = "20";
    private String type = "";
    public DingListRequest(Context context, ViewImpl impl, boolean showLoadingDialog) {
        super(context, impl, showLoadingDialog);
    }

    public void setBaseTime(String baseTime) {
        this.baseTime = baseTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onResult(ResponeInfo respone, boolean isCache, int api) {
        // Because super.onResult is skipped, the view is the only receiver of the response.
        view.CommonDataComing(api, respone);
    }
    @Override
    public void start(int api) {
        super.start(api);
        try {
            JSONObject subObj = ApiUtils.buildGmParams();
            subObj.put("gmcmd", action);
            JSONObject object = new JSONObject();
            object.put("limit", limit);
            object.put("type",type);
            object.put("basetime", baseTime);
            subObj.put("gmc", URLEncoder.encode(object.toString(), "utf-8"));
            ServerApi.postJsonWithCoin(context, api, subObj.toString(), this, false);

        } catch (JSONException e) {
            onError(601, api);
        } catch (UnsupportedEncodingException e) {
            onError(602, api);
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
