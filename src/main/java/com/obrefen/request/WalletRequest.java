/*
 * Posts a signed wallet query, using pmt_my_wallet unless setCommand replaces it, and passes the
 * response straight to the view.
 */
package com.obrefen.request;

import android.content.Context;

import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 */
public class WalletRequest extends BaseRequest {
    private String command = "pmt_my_wallet";

    public WalletRequest(Context context, ViewImpl viewImpl, boolean isFirst) {
        super(context, viewImpl, isFirst);
    }

    public void setCommand(String command) {
        this.command = command;
    }

    @Override
    public void onResult(ResponeInfo result, boolean isFromCache, int flag) {
        view.CommonDataComing(flag, result);
    }

    @Override
    public void start(int flag) {
        super.start(flag);
        try {
            JSONObject jo = ApiUtils.buildGmParams();
            jo.put("gmcmd", command);
            // The signature is taken from jo while it holds only the base params and gmcmd. gmsign
            // and gmc are put afterwards, so neither is in the object passed to signGmParams.
            String sign = ApiUtils.signGmParams(jo);
            jo.put("gmsign", sign);
            // gmc is the literal "0" rather than an encoded JSON body, so no encoding step runs.
            // Only JSONException is caught, and it is reported as 601.
            jo.put("gmc", "0");
            ServerApi.postJsonWithCoinAlt(context, flag, jo.toString(), this, false);
        } catch (JSONException e) {
            onError(601, flag);
        }
    }

    @Override
    public void onError(int code, int flag) {
        super.onError(code, flag);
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
