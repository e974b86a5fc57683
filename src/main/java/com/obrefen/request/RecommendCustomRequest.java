/*
 * Loads the custom recommendation list for the menu ids the user has checked, caching each
 * selection's latest result under its own key. start rereads the checked ids from AppUtils and
 * resets both pendingKey and cacheKey to command plus ids. It then either reads that entry (flag
 * 266 with no network) or posts the ids through postJsonWithCoinLong with 3000L. onResult saves
 * uncached results when the two keys match.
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
import com.obrefen.util.AppUtils;
import com.obrefen.util.FileCache;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendCustomRequest extends BaseRequest {
    private String command = "m_recommend_custom_v2";
    private String items = null;

    private String cacheKey;
    private String pendingKey = "";

    public RecommendCustomRequest(Context context, ViewImpl viewImpl, boolean isFirst) {
        super(context, viewImpl, isFirst);
        // The key is built from the checked menu ids read at construction. start reads the ids
        // again and refreshes cacheKey.
        items = AppUtils.getCheckedMenuIds(context);
        cacheKey = command + items;
    }

    @Override
    public void onResult(ResponeInfo result, boolean isFromCache, int flag) {
        super.onResult(result, isFromCache, flag);
        // pendingKey stays empty until start runs, so a result delivered before then is not saved.
        // After start the two keys are equal, so every uncached result is saved under the current
        // selection.
        if (cacheKey.equals(pendingKey)){
            if (!isFromCache){
                FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(result),cacheKey);
            }
        }
    }

    @Override
    public void start(int flag) {
        super.start(flag);
        items = AppUtils.getCheckedMenuIds(context);
        Logger.info("items:"+items);
        // Results are saved under the checked ids read here. If the ids are null, both keys read
        // m_recommend_custom_v2null.
        pendingKey = command + items;
        cacheKey = pendingKey;
        //flag为266且无网络时读取本地缓存
        if (flag == 266 && !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
            Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
            // Offline reads use the current selection's key.
            String cacheString = FileCache.readCache(cacheKey);
            if (cacheString != null) {
                onResult(JsonUtils.getInstance().fromJson2(cacheString, ResponeInfo.class), true, flag);
            } else {
                // When flag is 266, there is no network and this selection has no entry, the error
                // is reported as code 0.
                onError(0, flag);
            }
        } else {
            // Build failures are reported as 601 for JSON and 602 for encoding, and no request is
            // sent.
            try {
                JSONObject jo = ApiUtils.buildGmParams();
                jo.put("gmcmd", command);
                JSONObject gmc = new JSONObject();
                gmc.put("items", items);
                String gmcString = gmc.toString();
                jo.put("gmc", URLEncoder.encode(gmcString, "utf-8"));
                ServerApi.postJsonWithCoinLong(context, flag, jo.toString(), this, false,3000L);
            } catch (JSONException e) {
                onError(601, flag);
            } catch (UnsupportedEncodingException e) {
                onError(602, flag);
            }
        }
    }

    /**
     * Overwrites the inherited isFirst with the loading choice before start. This class never
     * reads isFirst itself, so its effect lies in BaseRequest.
     */
    public void requestWithLoading(int flag, boolean isShowLoading) {
        this.isFirst = isShowLoading;
        start(flag);
    }

    /**
     * onData, onError, onBefore and onAfter only delegate to BaseRequest.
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
