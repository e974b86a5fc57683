/*
 * Posts a generic paged list request whose command, skip and limit are all set by the caller, and
 * hands the response straight to the view. start builds the gm body without consulting any cache,
 * and onResult does not call BaseRequest.onResult.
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

public class PagedRequest extends BaseRequest {
    private String command;
    private String skip;
    private String limit;

    /**
     * All three fields start empty, so setCommand must be called before start or the body carries
     * an empty gmcmd.
     */
    public PagedRequest(Context context, ViewImpl viewImpl, boolean isFirst) {
        super(context, viewImpl, isFirst);
        command = "";
        skip = "";
        limit = "";
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    @Override
    public void onResult(ResponeInfo result, boolean isFromCache, int flag) {
        // Delivers the result through view.CommonDataComing with the request flag, without calling
        // super.onResult and without writing any cache.
        view.CommonDataComing(flag, result);
    }

    @Override
    public void start(int flag) {
        super.start(flag);
        // skip and limit go into gmc as the strings given. JSON and encoding failures are reported
        // as 601 and 602.
        try {
            JSONObject jo = ApiUtils.buildGmParams();
            jo.put("gmcmd", command);
            JSONObject gmc = new JSONObject();
            gmc.put("skip", skip);
            gmc.put("limit", limit);
            String gmcString = gmc.toString();
            jo.put("gmc", URLEncoder.encode(gmcString, "utf-8"));

            ServerApi.postJsonWithCoin(context, flag, jo.toString(), this, false);

        } catch (JSONException e) {
            onError(601, flag);
        } catch (UnsupportedEncodingException e) {
            onError(602, flag);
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
