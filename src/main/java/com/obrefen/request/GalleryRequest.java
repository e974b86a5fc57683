/*
 * Loads gallery pages for the "w_base_gallery" command. cacheKey is fixed from the defaults,
 * lastKey is rebuilt on each start, and onResult saves a network response only when the two match.
 * When api is 266 and there is no network, start shows a toast and serves the saved default
 * response, or reports code 0 if none exists. Otherwise it posts basetime, skip, limit and keyword
 * as URL-encoded "gmc". JSON failures report code 1 and encoding failures code 2.
 */
package com.obrefen.request;

import android.content.Context;
import android.widget.Toast;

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

public class GalleryRequest extends BaseRequest{
    private String action = "w_base_gallery";
    private String limit = "20";
    private String skip = "0";
    private String baseTime = "0";
    /**
     * keyword has no setter, so "0" is always sent and is always part of both keys.
     */
    private String keyword = "0";
    /**
     * "w_base_gallery" + "0" + "0" + "0" gives "w_base_gallery000". After setSkip("20"), lastKey
     * is "w_base_gallery0200", so nothing is saved.
     */
    private String cacheKey = action + keyword + skip + baseTime;
    private String lastKey = "";


    public GalleryRequest(Context context, ViewImpl impl, boolean showLoadingDialog)
    {
        super(context, impl, showLoadingDialog);
    }

    @Override
    public void onResult(ResponeInfo respone, boolean isCache, int api) {
        super.onResult(respone, isCache, api);
        if(cacheKey.equals(lastKey) && !isCache)
        {
            FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(respone), cacheKey);
        }
    }

    @Override
    public void start(int api)
    {
        super.start(api);
        lastKey = action + keyword + skip + baseTime;
        if (api == 266 && !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
            Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
            // This reads by cacheKey, so offline it returns the default page whatever skip or
            // baseTime is set.
            String cacheData = FileCache.readCache(cacheKey);
            if (cacheData != null) {
                onResult(JsonUtils.getInstance().fromJson2(cacheData,ResponeInfo.class), true, api);
            } else {
                onError(0, api);
            }
        } else {
            try {
                JSONObject subObj = ApiUtils.buildGmParams();
                subObj.put("gmcmd", action);
                JSONObject object = new JSONObject();
                object.put("basetime", baseTime);
                object.put("skip", skip);
                object.put("limit", limit);
                object.put("keyword", keyword);
                subObj.put("gmc", URLEncoder.encode(object.toString(), "utf-8"));
                // Logs the outer object, including the already-encoded "gmc" string.
                Logger.info(subObj.toString());
                ServerApi.postJsonWithCoin(context, api, subObj.toString(), this, false);

            } catch (JSONException e) {
                onError(1, api);
            } catch (UnsupportedEncodingException e) {
                onError(2, api);
            }
        }
    }

    @Override
    public void onError(int code, int api) {
        super.onError(code, api);
    }

    public void setBaseTime(String baseTime) {
        this.baseTime = baseTime;
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }
}
