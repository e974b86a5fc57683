/*
 * Requests home-page recommendations for the menu ids currently checked in the app, sends them
 * with a refresh flag, and keeps the last live response in a file cache keyed by the command plus
 * those ids. start re-reads the ids and rebuilds the key on every call, so each request follows
 * the current selection. For request code 266 with no network, it replays the cached response
 * through onResult or reports error 0. loadDataWithMode and loadDataSilently set a per-call flag
 * and then call start. When mode 1 was chosen, onBefore and onAfter show and then dismiss a
 * loading dialog around the network call.
 */
package com.obrefen.request;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.obrefen.WzmApplication;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.FileCache;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页推荐
 */
public class HomeRecommendRequest extends BaseRequest {

    /**
     * Sent as gmcmd and used as the prefix of both cache keys.
     */
    private String command = "home_recommend";
    private String items = null;
    private String refresh = "0";
    /**
     * The constructor sets this to the command plus the checked ids, and every start resets it to
     * the same string as requestKey.
     */
    private String cacheKey;
    private String requestKey = "";
    /**
     * Mode 1 applies to one network call only, because onAfter resets it to 0.
     */
    private int loadingMode = 0; //0:普通加载，1：显示加载框

    public HomeRecommendRequest(Context context, ViewImpl viewImpl, boolean loadMore) {
        super(context, viewImpl, loadMore);
        items = AppUtils.getCheckedMenuIds(context);
        cacheKey = command + items;

    }

    public void setRefresh(String refresh){
        this.refresh = refresh;
    }

    @Override
    public void onResult(ResponeInfo resultInfo, boolean isCacheData, int requestCode) {
        super.onResult(resultInfo, isCacheData, requestCode);
        // Only live responses are written, so replaying a cache entry never rewrites it. start
        // sets both keys to the same string, so this check passes after any start.
        if (cacheKey.equals(requestKey) && !isCacheData) {
            FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(resultInfo), cacheKey);
        }


    }
    public void loadDataWithMode(int requestCode, int loadingMode) {

        this.loadingMode = loadingMode;
        start(requestCode);
    }



    @Override
    public void start(int requestCode) {
        super.start(requestCode);
        // Re-read on each start so menu changes made after construction are picked up; if the ids
        // string were "12", both keys would become "home_recommend12".
        items = AppUtils.getCheckedMenuIds(context);
        Logger.info("items:" + items);
        requestKey = command + items;
        cacheKey = requestKey;

        // 请求码 266 且无网络时读取本地缓存
        if (requestCode == 266 && !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
            Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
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
                gmc.put("items", items);

                gmc.put("refresh", refresh);
                // The inner gmc object is serialized, URL-encoded as UTF-8 and nested as a string
                // field of the outer params.
                gmParams.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
                ServerApi.postJsonWithCoinLong(context, requestCode, gmParams.toString(), this, false,
                        3000L);
            } catch (JSONException je) {

                // A JSON building failure is reported as 601 and an encoding failure as 602. In
                // both cases nothing is posted.
                onError(601, requestCode);
            } catch (UnsupportedEncodingException ue) {
                onError(602, requestCode);
            }
        }
    }

    /**
     * Stores the argument in the inherited isFirst before starting; loadingMode keeps its current
     * value.
     */
    public void loadDataSilently(int requestCode, boolean isLoadMore) {
        this.isFirst = isLoadMore;
        start(requestCode);
    }

    @Override
    public void onError(int errorCode, int requestCode) {
        super.onError(errorCode, requestCode);
    }


    @Override
    public void onBefore(Request request) {
        super.onBefore(request);

        // The dialog is shown only when the context is an Activity; other contexts get no dialog.
        if (loadingMode == 1) {
            if (context instanceof Activity) {
                LoadingDialogManager.showLoading((Activity) context, "推荐中");
            }
        }
    }

    @Override
    public void onAfter() {
        super.onAfter();

        if (loadingMode == 1) {
            // Reset before dismissing so the next start runs without a dialog unless
            // loadDataWithMode asks again.
            this.loadingMode = 0;
            LoadingDialogManager.dismissLoading();
        }
    }
}
