/*
 * Sends the "user_news" command with only the common gm parameters and no "gmc" payload, so it has
 * no setters and keeps no per-call state. The response goes straight to the view's
 * CommonDataComing without BaseRequest.onResult. A JSONException while building parameters reports
 * code 601, and the other overrides only delegate to BaseRequest.
 */
package com.obrefen.request;

import android.content.Context;

import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNewsRequest extends BaseRequest{
    private String action = "user_news";
    public UserNewsRequest(Context context, ViewImpl impl, boolean showLoadingDialog) {
        super(context, impl, showLoadingDialog);
    }

    @Override
    public void onResult(ResponeInfo respone, boolean isCache, int api) {
        // The api value travels with the response so the view can tell this reply apart from other
        // requests.
        view.CommonDataComing(api, respone);
    }
    @Override
    public void start(int api) {
        super.start(api);
        try {
            JSONObject subObj = ApiUtils.buildGmParams();
            subObj.put("gmcmd", action);
            ServerApi.postJsonWithCoin(context, api, subObj.toString(), this, false);

        } catch (JSONException e) {
            onError(601, api);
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
