/*
 * Fetches the studio index with only gmcmd and caches every live response under "studio_index". It
 * falls back to that cache whenever the network is unavailable, for any request code. onResult
 * passes the raw ResponeInfo to the view before saving.
 */
package com.obrefen.request;

import android.content.Context;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.obrefen.WzmApplication;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.FileCache;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

public class StudioIndexRequest extends BaseRequest {
    private String command = "studio_index";
    private String requestKey = "";
    private String cacheKey = command;
    public StudioIndexRequest(Context context, ViewImpl viewImpl, boolean loadMore) {
        super(context, viewImpl, loadMore);
    }

    @Override
    public void onResult(ResponeInfo resultInfo, boolean isCacheData, int requestCode) {
        // super.onResult is not called. The view is notified first, then the live response is
        // saved.
        view.CommonDataComing(requestCode, resultInfo);
        if (cacheKey.equals(requestKey) && !isCacheData) {
            FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(resultInfo), cacheKey);
        }
    }

    @Override
    public void start(int requestCode) {
        super.start(requestCode);
        // Set equal to cacheKey on every start, so the equals check in onResult passes once start
        // has run.
        requestKey = command;
        // 无网络时读取本地缓存
        if (!NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
            Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
            String cache = FileCache.readCache(cacheKey);
            if (cache != null) {
                ResponeInfo resultInfo = JsonUtils.getInstance().fromJson2(cache, ResponeInfo.class);
                onResult(resultInfo, true, requestCode);
            } else {
                onError(0, requestCode);
            }

        }
        else {
            try {
                JSONObject gmParams = ApiUtils.buildGmParams();
                gmParams.put("gmcmd", command);
                ServerApi.postJsonWithCoin(context, requestCode, gmParams.toString(), this, false);
            } catch (JSONException je) {

                // A JSON building failure is reported as 601.
                onError(601, requestCode);
            }
        }

    }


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
