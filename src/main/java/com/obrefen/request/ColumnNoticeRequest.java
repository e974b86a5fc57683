/*
 * Requests column notices by posting only the common gm parameters and the "column_zheng_gao"
 * command, with no "gmc" payload. onResult hands the response straight to the view's
 * CommonDataComing without calling BaseRequest.onResult, so whatever that method does is skipped.
 * The error, before and after hooks only delegate to BaseRequest.
 */
package com.obrefen.request;

import android.content.Context;

import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ColumnNoticeRequest extends BaseRequest {
    private String action = "column_zheng_gao";

    public ColumnNoticeRequest(Context context, ViewImpl impl, boolean showLoadingDialog) {
        super(context, impl, showLoadingDialog);
    }

    @Override
    public void onResult(ResponeInfo respone, boolean isCache, int api) {
        // api is passed along with the response so a view serving several requests can tell which
        // one answered.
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
            // A JSONException while building the parameters is reported as code 601.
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
