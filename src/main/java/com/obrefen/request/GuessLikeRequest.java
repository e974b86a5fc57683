/*
 * Loads the guess-like list with a fixed limit of 20 and keeps the latest network result in the
 * file cache under m_guess_like. start records the pending key, then reads the cache when flag is
 * 266 and there is no network, or otherwise posts the request. onResult saves only uncached
 * results whose pending key matches. The other overrides just delegate to BaseRequest.
 */
package com.obrefen.request;

import android.content.Context;

import com.obrefen.WzmApplication;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.FileCache;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GuessLikeRequest extends BaseRequest {
    private String command = "m_guess_like";
    private String limit = "20";

    /**
     * cacheKey never changes, and pendingKey stays empty until start runs, so a result delivered
     * before any start is not saved.
     */
    private String cacheKey = command;
    private String pendingKey = "";

    public GuessLikeRequest(Context context, ViewImpl viewImpl, boolean isFirst) {
        super(context, viewImpl, isFirst);
    }

    @Override
    public void onResult(ResponeInfo result, boolean isFromCache, int flag) {
        super.onResult(result, isFromCache, flag);
        if (cacheKey.equals(pendingKey)){
            if (!isFromCache){
                FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(result),cacheKey);
            }
        }
    }

    @Override
    public void start(int flag) {
        super.start(flag);
        pendingKey = command;
        //flag为266且无网络时读取本地缓存
        if (flag == 266 && !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
            String cacheString = FileCache.readCache(cacheKey);
            if (cacheString != null) {
                onResult(JsonUtils.getInstance().fromJson2(cacheString,ResponeInfo.class), true, flag);
            } else {
                onError(0, flag);
            }
        } else {
            // If building the body fails, the error is reported as 601 for JSON or 602 for
            // encoding, and nothing is posted.
            try {
                JSONObject jo = ApiUtils.buildGmParams();
                jo.put("gmcmd", command);
                JSONObject gmc = new JSONObject();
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
    }

    /**
     * onData, onError, onBefore and onAfter below only call BaseRequest.
     */
    @Override
    public void onData(JSONObject result, int flag) throws JSONException {
        super.onData(result, flag);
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
