/*
 * Requests home banner ads with the "home_banner_ads" command and keeps the last live response on
 * disk through FileCache. start does one of two things. When request code 11 is used with no
 * network, it answers from that file cache. Otherwise it posts a JSON body whose gmc field is a
 * URL-encoded JSON object. onResult passes the response to the base class and then saves it
 * asynchronously, unless it came from the cache.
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

public class HomeBannerAdsRequest extends BaseRequest {

    /**
     * Set to gmCmd by each start. onResult compares it with cacheKey before saving, and both hold
     * the same value here, so every live result is saved.
     */
    private String lastKey = "";
    private String gmCmd = "home_banner_ads";
    private String cacheKey = gmCmd;

    public HomeBannerAdsRequest(Context context, ViewImpl mView, boolean flag) {
        super(context, mView, flag);
    }

    /**
     * Stores isfist in the inherited isFirst field before starting, so the base class sees the
     * flag during this request.
     */
    public void executeWithFlag(int requestCode, boolean isfist) {
        this.isFirst = isfist;
        start(requestCode);
    }

    @Override
    public void start(int requestCode) {
        super.start(requestCode);
        lastKey = gmCmd;
        // Only request code 11 checks connectivity, and any other code posts even when offline.
        // Offline with no cached file, onError receives code 0.
        if(requestCode==11 &&!NetworkTools.isNetworkAvailable(WzmApplication.getInstance())){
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
                gmcParams.put("menu_type","gw2c");
                // The gmc object, {"menu_type":"gw2c"}, is serialised and URL-encoded with UTF-8
                // before being nested as a string field.
                apiParams.put("gmc", URLEncoder.encode(gmcParams.toString(), "utf-8"));
                ServerApi.postJsonWithCoinLong(context,requestCode, apiParams.toString(), this, false,3000L);
            } catch (JSONException e) {
                onError(601,requestCode);
            } catch (UnsupportedEncodingException e) {

            }
        }
    }

    @Override
    public void onResult(ResponeInfo info, boolean isCache,int requestCode) {
        super.onResult(info, isCache,requestCode);
        if (cacheKey.equals(lastKey)) {
            // Skips re-saving data that was just read from the cache.
            if (!isCache) {
                FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(info), cacheKey);
            }
        }
    }

    @Override
    public void onData(JSONObject data, int requestCode) throws JSONException {
        super.onData(data,requestCode);
    }

    @Override
    public void onError(int errorCode,int requestCode) {
        super.onError(errorCode,requestCode);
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
