/*
 * Posts a report with fixed type "5" and function "USER", plus the ids, cause and reason the
 * caller set through the setters. The raw ResponeInfo is passed to the view. A JSON building
 * failure is reported as 601 and an encoding failure as 602, and neither is posted.
 */
package com.obrefen.request;

import android.content.Context;

import com.squareup.okhttp.Request;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PubAlertRequest extends BaseRequest {
    private String command = "pub_alert";
    /**
     * No setter exists, so every request sends alert_type "5".
     */
    private String alertType = "5";
    private String alertTypeId = "";
    private String alertCause = "";
    private String alertReason = "";
    /**
     * Likewise fixed: every request sends alert_fun "USER".
     */
    private String alertFun = "USER";
    private String alertFunId = "";


    public PubAlertRequest(Context context, ViewImpl viewImpl, boolean loadMore) {
        super(context, viewImpl, loadMore);

    }

    public void setAlertFunId(String alertFunId) {
        this.alertFunId = alertFunId;
    }

    public void setAlertTypeId(String alertTypeId) {
        this.alertTypeId = alertTypeId;
    }

    public void setAlertCause(String alertCause) {
        this.alertCause = alertCause;
    }

    public void setAlertReason(String alertReason) {
        this.alertReason = alertReason;
    }

    @Override
    public void onResult(ResponeInfo resultInfo, boolean isCacheData, int requestCode) {

        // Passes the ResponeInfo object itself, unlike the pmail list requests that pass JSON
        // text. super.onResult is not called.
        view.CommonDataComing(requestCode, resultInfo);
    }


    @Override
    public void start(int requestCode) {
        super.start(requestCode);

        try {
            JSONObject gmParams = ApiUtils.buildGmParams();
            gmParams.put("gmcmd", command);

            JSONObject gmc = new JSONObject();
            gmc.put("alert_type", alertType);
            gmc.put("alert_type_id", alertTypeId);
            gmc.put("alert_fun", alertFun);
            gmc.put("alert_fun_id", alertFunId);
            gmc.put("alert_cause", alertCause);
            gmc.put("alert_reason", alertReason);
            // Logs the unencoded gmc JSON before it is URL-encoded.
            Logger.info(gmc.toString());
            gmParams.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));

            ServerApi.postJsonWithCoin(context, requestCode, gmParams.toString(), this, false);

        } catch (JSONException je) {

            onError(601, requestCode);

        } catch (UnsupportedEncodingException ue) {

            onError(602, requestCode);
        }

    }

    /**
     * These overrides only delegate to the base class and add no behavior.
     */
    @Override
    public void onError(int errorCode, int requestCode) {
        super.onError(errorCode, requestCode);
    }

    @Override
    public void onBefore(Request request) {
        super.onBefore(request);
    }

    @Override
    public void onAfter() {
        super.onAfter();
    }
}
