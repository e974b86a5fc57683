/*
 * Fetches a scheduling page by base time, 20 entries per page, and caches live responses only
 * while the base time is still "0". For request code 266 with no network, it replays the cache or
 * reports error 0. A JSON building failure is reported as 601 and an encoding failure as 602. The
 * lifecycle overrides only delegate to the base class.
 */
package com.obrefen.request;

import android.content.Context;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.obrefen.WzmApplication;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.tools.Logger;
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

public class SchedulingRequest extends BaseRequest {
    private String command = "m_scheduling";
    private String basetime = "0";
    private String limit = "20";
    /**
     * Computed once as "m_scheduling0"; setBaseTime does not update it.
     */
    private String cacheKey = command + basetime;
    private String requestKey = "";

    public SchedulingRequest(Context context, ViewImpl viewImpl, boolean loadMore) {
        super(context, viewImpl, loadMore);
    }

    @Override
    public void onResult(ResponeInfo resultInfo, boolean isCacheData, int requestCode) {
        super.onResult(resultInfo, isCacheData, requestCode);
        // Only responses fetched with basetime "0" are saved. After setBaseTime("x"), requestKey
        // is "m_schedulingx" and the save is skipped.
        if (cacheKey.equals(requestKey) && !isCacheData) {
            FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(resultInfo), cacheKey);
        }
    }

    /**
     * Sets the inherited isFirst from the argument, then starts normally.
     */
    public void loadDataSilently(int requestCode, boolean isLoadMore) {
        this.isFirst = isLoadMore;
        start(requestCode);
    }

    @Override
    public void start(int requestCode) {
        super.start(requestCode);
        // Recomputed on every start, so it tracks the current basetime while cacheKey does not.
        requestKey = command + basetime;
        // 请求码 266 且无网络时读取本地缓存
        if (requestCode == 266 && !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
            Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
            // Offline reads always use the first-page key.
            String cache = FileCache.readCache(cacheKey);
            if (cache != null) {
                ResponeInfo resultInfo = JsonUtils.getInstance().fromJson2(cache, ResponeInfo.class);
                onResult(resultInfo, true, requestCode);
            } else {
                onError(0, requestCode);
            }

        } else {

            try {
                JSONObject gmParams = ApiUtils.buildGmParams();
                gmParams.put("gmcmd", command);
                JSONObject gmc = new JSONObject();
                gmc.put("basetime", basetime);
                gmc.put("limit", limit);
                // Logs the gmc JSON before URL encoding.
                Logger.info(gmc.toString());
                gmParams.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
                ServerApi.postJsonWithCoin(context, requestCode, gmParams.toString(), this, false);
            } catch (JSONException je) {

                onError(601, requestCode);
            } catch (UnsupportedEncodingException ue) {
                onError(602, requestCode);
            }
        }
    }

    @Override
    public void onData(JSONObject data, int requestCode) throws JSONException {
        super.onData(data, requestCode);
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

    /**
     * Takes effect on the next start and leaves the cache key unchanged.
     */
    public void setBaseTime(String basetime) {
        this.basetime = basetime;
    }
}
