/*
 * Loads one page of the home topic list, chosen by basetime, with a limit of 20, and caches the
 * first page on disk. start rebuilds pendingKey from the current basetime. It then either shows an
 * out-of-service toast and reads the cache (flag 266 with no network) or posts m_home_topic.
 * onResult saves an uncached result only while pendingKey equals cacheKey.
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

public class HomeTopicRequest extends BaseRequest {
    private String command = "m_home_topic";
    private String basetime = "0";
    private String limit = "20";

    /**
     * Built once at construction from the defaults, giving m_home_topic020, and setBasetime does
     * not rebuild it. With basetime "1500", pendingKey becomes m_home_topic150020, so that page is
     * not saved.
     */
    private String cacheKey = command+basetime+limit;
    private String pendingKey = "";

    public HomeTopicRequest(Context context, ViewImpl viewImpl, boolean isFirst) {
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
        pendingKey =command+basetime+limit;
        //flag为266且无网络时读取本地缓存
        if (flag == 266 && !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
            Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
            // The offline read uses cacheKey, so it returns the default-basetime entry whatever
            // basetime is set.
            String cacheString = FileCache.readCache(cacheKey);
            if (cacheString != null) {
                onResult(JsonUtils.getInstance().fromJson2(cacheString, ResponeInfo.class), true, flag);
            } else {
                onError(0, flag);
            }
        } else {
            // Error codes here are 1 for JSON failures and 2 for encoding failures.
            try {
                JSONObject jo = ApiUtils.buildGmParams();
                jo.put("gmcmd", command);
                JSONObject gmc = new JSONObject();
                gmc.put("limit", limit);
                gmc.put("basetime", basetime);
                String gmcString = gmc.toString();
                jo.put("gmc", URLEncoder.encode(gmcString, "utf-8"));
                ServerApi.postJsonWithCoin(context, flag, jo.toString(), this, false);
            } catch (JSONException e) {
                onError(1, flag);
            } catch (UnsupportedEncodingException e) {
                onError(2, flag);
            }
        }
    }



    public void setBasetime(String basetime) {
        this.basetime = basetime;
    }
}
