/*
 * Loads the movie filter menu for one package type and caches the result for the default type.
 * start rebuilds pendingKey from packageType. It then shows a toast and reads the cache when flag
 * is 266 and there is no network, or otherwise posts m_movie_more_menu_v2 with only package_type
 * in the body. onResult saves uncached results while pendingKey still equals cacheKey.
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

public class MovieMoreMenuRequest extends BaseRequest {
    private String command = "m_movie_more_menu_v2";
    private String packageId = "1";
    private String packageType = "1";

    /**
     * Fixed at construction as m_movie_more_menu_v21, and setPackageType does not rebuild it.
     * After setPackageType("2"), pendingKey is m_movie_more_menu_v22, so results for that type are
     * not saved.
     */
    private String cacheKey = command+packageType;
    private String pendingKey = "";

    public MovieMoreMenuRequest(Context context, ViewImpl viewImpl, boolean isFirst) {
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
        pendingKey = command+packageType;
        //flag为266且无网络时读取本地缓存
        if (flag == 266 && !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
            Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
            // Offline reads use the entry for the current packageType.
            String cacheString = FileCache.readCache(pendingKey);
            if (cacheString != null) {
                onResult(JsonUtils.getInstance().fromJson2(cacheString, ResponeInfo.class), true, flag);
            } else {
                // A missing offline entry is reported as error code 0.
                onError(0, flag);
            }
        } else {
            // Build failures are reported as 601 (JSON) or 602 (encoding), and nothing is posted.
            try {
                JSONObject jo = ApiUtils.buildGmParams();
                jo.put("gmcmd", command);
                JSONObject gmc = new JSONObject();
                gmc.put("package_type", packageType);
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

    @Override
    public void onError(int code, int flag) {
        super.onError(code, flag);
    }


    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    /**
     * Takes effect at the next start, which sends it as package_type and uses it in the pending
     * key.
     */
    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }
}
