/*
 * Loads comments for one paper and keeps an on-disk copy of the response for the default
 * parameters. start records the current parameters in lastKey. It then either serves the cached
 * copy (api 266 with no network) or posts paperid, load, basetime and limit as URL-encoded "gmc".
 * onResult passes the response to BaseRequest and writes it to FileCache only when it came from
 * the network and lastKey still equals cacheKey.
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

public class CommentListRequest extends BaseRequest
{

    private String action = "p_comments_get", paperId = "0", load = "1", baseTime = "0", limit="10";
    /**
     * Fixed at construction from the default values: "p_comments_get" + "0" + "1" + "0" gives
     * "p_comments_get010". The setters never change it.
     */
    private String cacheKey = action + paperId + load + baseTime;
    /**
     * Rebuilt on every start from the current values. After setPaperId("42") it becomes
     * "p_comments_get4210", which no longer matches cacheKey, so that response is not saved.
     */
    private String lastKey = "";
    public CommentListRequest(Context context, ViewImpl impl, boolean showLoadingDialog)
    {
        super(context, impl, showLoadingDialog);
    }

    @Override
    public void onResult(ResponeInfo respone, boolean isCache, int api) {
        super.onResult(respone, isCache, api);
        // The isCache test keeps a response that was read from the cache from being written back
        // to it.
        if(cacheKey.equals(lastKey) && !isCache)
        {
            FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(respone), cacheKey);
        }
    }
    @Override
    public void start(int api)
    {
        super.start(api);
        lastKey = action + paperId + load + baseTime;
                if (api == 266 && !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
                    Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
                    // This reads by cacheKey, not lastKey, so offline it returns the stored
                    // default-parameter response whatever paperId or baseTime is set.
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
                        object.put("paperid", paperId);
                        object.put("load", load);
                        object.put("basetime", baseTime);
                        object.put("limit", limit);

                        // Logs the inner JSON before it is URL-encoded.
                        Logger.info(object.toString());
                        subObj.put("gmc", URLEncoder.encode(object.toString(), "utf-8"));
                        ServerApi.postJsonWithCoin(context, api, subObj.toString(), this, false);

                    } catch (JSONException e) {
                        onError(601, api);
                    } catch (UnsupportedEncodingException e) {
                        onError(602, api);
                    }
                }
    }

    public String getBaseTime() {
        return baseTime;
    }

    public void setPaperId(String paperId)
    {
        this.paperId = paperId;
    }

    public void setBaseTime(String baseTime)
    {
        this.baseTime = baseTime;
    }
}
