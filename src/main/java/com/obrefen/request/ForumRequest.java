/*
 * Loads forum listings and can show a loading dialog for a single request. Callers set sort, tv,
 * skip and baseTime, then call start or loadWithDialog. start records lastKey, then either serves
 * a cached response (api 266 without network) or posts the parameters in "gmc". The loading flag
 * set by loadWithDialog is read in onBefore to show the dialog, and onAfter clears it and
 * dismisses the dialog. onResult writes fresh responses to FileCache only while lastKey matches
 * cacheKey.
 */
package com.obrefen.request;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.obrefen.WzmApplication;
import com.obrefen.bean.ResponeInfo;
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

public class ForumRequest extends BaseRequest
{

    private String action = "m_forum", baseTime = "0", sort = "0", skip = "0", limit = "20", tv = "0";
    /**
     * Built once from the defaults: "m_forum" + tv "0" + sort "0" + skip "0" gives "m_forum000".
     * baseTime is not part of either key, so changing only baseTime never stops a save.
     */
    private String cacheKey = action + tv + sort + skip;
    private String lastKey = "";
    /**
     * Set just before start so that onBefore sees it, and reset in onAfter.
     */
    private boolean loading = false;

    public ForumRequest(Context context, ViewImpl impl, boolean showLoadingDialog)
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

    public void loadWithDialog(int api, boolean flag)
    {
        // The flag must be assigned before start, because onBefore reads it when the request goes
        // out.
        loading = flag;
        start(api);
    }

    public void loadWithDialog(int api, boolean flag, boolean showLoadingDialog)
    {
        loading = flag;
        // showLoadingDialog is only ever switched on here. Passing false leaves the constructor's
        // value, or any earlier true, in place.
        if(showLoadingDialog)
        {
            this.showLoadingDialog = true;
        }
        start(api);
    }

    @Override
    public void start(int api)
    {
        super.start(api);
        lastKey = action + tv + sort + skip;
        if (api == 266 && !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
            Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
            // This reads by lastKey, the key for the current tv, sort and skip, not by the fixed
            // cacheKey.
            String cacheData = FileCache.readCache(lastKey);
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
                object.put("sort", sort);
                object.put("tv", tv);
                object.put("basetime", baseTime);
                object.put("skip", skip);
                object.put("limit", limit);

                subObj.put("gmc", URLEncoder.encode(object.toString(), "utf-8"));
                ServerApi.postJsonWithCoin(context, api, subObj.toString(), this, false);

            } catch (JSONException e) {
                onError(601, api);
            } catch (UnsupportedEncodingException e) {
                onError(602, api);
            }
        }
    }

    @Override
    public void onData(JSONObject data, int api) throws JSONException {
        super.onData(data, api);
    }

    @Override
    public void onError(int code, int api) {
        super.onError(code, api);
    }

    @Override
    public void onBefore(com.squareup.okhttp.Request request) {
        super.onBefore(request);
        // The dialog needs an Activity. With any other Context nothing is shown, though onAfter
        // still clears the flag.
        if(loading && context instanceof Activity)
        {
            LoadingDialogManager.showLoading((Activity)context, "载入中");
        }
    }

    @Override
    public void onAfter() {
        super.onAfter();
        if(loading)
        {
            // The flag is cleared before dismissing, so a later plain start shows no dialog.
            loading = false;
            LoadingDialogManager.dismissLoading();
        }
    }

    public void setBaseTime(String baseTime) {
        this.baseTime = baseTime;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setTv(String tv) {
        this.tv = tv;
    }

    public void setSkip(String skip)
    {
        this.skip = skip;
    }
}
