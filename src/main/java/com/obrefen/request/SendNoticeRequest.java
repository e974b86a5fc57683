/*
 * Sends a notice whose text is set by setContent, using the "u_send_notice" command with the text
 * inside the URL-encoded gmc object. The server's reply is passed directly to the view, and
 * nothing is cached.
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

public class SendNoticeRequest extends BaseRequest {

    private String gmCmd = "u_send_notice";
    /**
     * Empty until setContent is called, so a start before that sends an empty content value.
     */
    private String content = "";


    public SendNoticeRequest(Context context, ViewImpl mView, boolean flag) {
        super(context, mView, flag);
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void onResult(ResponeInfo info, boolean isCache, int requestCode) {
        // Bypasses super.onResult and hands the ResponeInfo object to the view.
        view.CommonDataComing(requestCode, info);
    }


    @Override
    public void start(int requestCode) {
        super.start(requestCode);
        JSONObject apiParams = null;
        try {
            apiParams = ApiUtils.buildGmParams();
            apiParams.put("gmcmd", gmCmd);
            JSONObject gmcParams = new JSONObject();
            gmcParams.put("content", content);
            // URLEncoder.encode with UTF-8 turns non-ASCII text in the content, such as Chinese
            // characters, into percent-encoded bytes.
            apiParams.put("gmc", URLEncoder.encode(gmcParams.toString(), "utf-8"));
            ServerApi.postJsonWithCoin(context, requestCode, apiParams.toString(), this, false);
        } catch (JSONException e) {
            // 601 marks a JSON error and 602 an encoding error, and either way nothing is sent.
            onError(601, requestCode);
        } catch (UnsupportedEncodingException e) {
            onError(602, requestCode);
        }
    }

    @Override
    public void onError(int errorCode, int requestCode) {
        super.onError(errorCode, requestCode);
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
