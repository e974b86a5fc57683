/*
 * Fetches the top searches, with the limit sent as 15, using the "s_top_search" command, and keeps
 * the last live response in FileCache under "s_top_search15". With request code 266 and no
 * network, start shows a toast and replays that cache, or reports error 0 when none exists.
 * Otherwise it posts the request.
 */
package com.obrefen.request;

import android.content.Context;
import android.widget.Toast;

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

public class TopSearchRequest extends BaseRequest {

    private String gmCmd = "s_top_search";
    private String limit = "15";
    /**
     * Always "s_top_search15", since limit never changes.
     */
    private String cacheKey = gmCmd + limit;

    public TopSearchRequest(Context context, ViewImpl mView, boolean flag) {
        super(context, mView, flag);
    }

    @Override
    public void onResult(ResponeInfo info, boolean isCache, int requestCode) {
        super.onResult(info, isCache, requestCode);
        // No key comparison is needed here because there is no paging, so every live result
        // replaces the stored one.
        if (!isCache) {
            FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(info), cacheKey);
        }
    }

    @Override
    public void start(int requestCode) {
        super.start(requestCode);
        // Any other request code posts even when the network is unavailable.
        if(requestCode==266 && !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())){
            Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
            String cache = FileCache.readCache(cacheKey);
            if (cache != null) {
                onResult(JsonUtils.getInstance().fromJson2(cache, ResponeInfo.class), true,requestCode);
            }else{
                onError(0,requestCode);
            }

        }else{
            JSONObject apiParams = null;
            try {
                apiParams = ApiUtils.buildGmParams();
                apiParams.put("gmcmd", gmCmd);
                JSONObject gmcParams = new JSONObject();
                gmcParams.put("limit", limit);
                apiParams.put("gmc", URLEncoder.encode(gmcParams.toString(), "utf-8"));
                ServerApi.postJsonWithCoin(context,requestCode, apiParams.toString(), this, false);
            } catch (JSONException e) {
                // 1 marks a JSON failure and 2 a UTF-8 encoding failure, and no post is made.
                onError(1,requestCode);
            } catch (UnsupportedEncodingException e) {
                onError(2,requestCode);
            }
        }
    }
}
