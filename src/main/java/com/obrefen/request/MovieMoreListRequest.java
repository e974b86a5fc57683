/*
 * Loads a filtered, paged movie list. Package, tag, sort, basetime and skip are set through
 * setters before start, and limit is fixed at 20. start builds pendingKey from those fields, then
 * either shows a toast and reads the cache (flag 266 with no network) or posts
 * m_movie_more_list_v2. onResult saves uncached results only under the construction-time cacheKey.
 * requestWithLoading works with onBefore and onAfter to show and dismiss a loading dialog around
 * one request.
 */
package com.obrefen.request;

import android.app.Activity;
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
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieMoreListRequest extends BaseRequest {
    private String command = "m_movie_more_list_v2";
    private String packageId = "1";
    private String packageType = "1";
    private String tagId = "0";
    private String tagType = "0";
    private String sort = "0";
    private String basetime = "0";
    private String skip = "0";
    private String limit = "20";

    /**
     * Built once from the initial values, giving m_movie_more_list_v21100000. The setters never
     * rebuild it, and limit is not part of it. So a network result is saved only while every keyed
     * field still holds its initial value. After setSkip("20"), pendingKey ends in 20 and nothing
     * is saved.
     */
    private String cacheKey = command +packageId+packageType+tagId+tagType+sort+basetime+skip;
    private String pendingKey = "";
    private boolean showLoading = false;

    public MovieMoreListRequest(Context context, ViewImpl viewImpl, boolean isFirst) {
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

    /**
     * onAfter clears the flag after its first run, so it covers only one request.
     */
    public void requestWithLoading(int flag, boolean isShowLoading) {
        this.showLoading = isShowLoading;
        start(flag);
    }

    @Override
    public void start(int flag) {
        super.start(flag);
        // Rebuilt on each start so it reflects the setters called since construction.
        pendingKey = command +packageId+packageType+tagId+tagType+sort+basetime+skip;
        //flag为266且无网络时读取本地缓存
        if (flag == 266 && !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
            Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
            // The offline read uses pendingKey, so it returns only the entry for the current
            // parameters.
            String cacheString = FileCache.readCache(pendingKey);
            if (cacheString != null) {
                onResult(JsonUtils.getInstance().fromJson2(cacheString, ResponeInfo.class), true, flag);
            } else {
                onError(0, flag);
            }
        } else {
            // A JSON build failure is reported as 601 and an encoding failure as 602. In either
            // case no request is posted.
            try {
                JSONObject jo = ApiUtils.buildGmParams();
                jo.put("gmcmd", command);
                JSONObject gmc = new JSONObject();
                gmc.put("package_type", packageType);
                gmc.put("package_id", packageId);
                gmc.put("package_type", packageType);
                gmc.put("tag_id", tagId);
                gmc.put("tag_type", tagType);
                gmc.put("sort", sort);
                gmc.put("basetime", basetime);
                gmc.put("limit", limit);
                gmc.put("skip", skip);
                // Logs the parameter object before it is URL-encoded into gmc.
                Logger.info("params:" +gmc.toString());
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

    @Override
    public void onBefore(com.squareup.okhttp.Request request) {
        super.onBefore(request);
        // The dialog is shown only when requested and the context is an Activity, since
        // LoadingDialogManager.showLoading takes an Activity. With any other context the request
        // runs without a dialog.
        if (showLoading && context instanceof Activity) {
            LoadingDialogManager.showLoading((Activity) context, "载入中");
        }
    }

    @Override
    public void onAfter() {
        super.onAfter();
        if (showLoading) {
            showLoading = false;
            LoadingDialogManager.dismissLoading();
        }
    }

    /**
     * The setters only store the value. It takes effect at the next start, and none of them
     * changes cacheKey.
     */
    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setBasetime(String basetime) {
        this.basetime = basetime;
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }


    public String getBasetime() {
        return basetime;
    }
}
