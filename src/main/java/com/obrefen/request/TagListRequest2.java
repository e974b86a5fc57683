/*
 * Loads tag lists for "p_tag_list_get" and can show a loading dialog for a single request. Callers
 * set type, tagId and skip, then call start or loadWithDialog. start rebuilds lastKey and either
 * serves the default-key cache (api 266 without network) or posts tagid, skip and limit as
 * URL-encoded "gmc". The flag from loadWithDialog is read in onBefore to show a dialog on an
 * Activity and cleared in onAfter. onResult saves only fresh responses whose lastKey still equals
 * cacheKey.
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

public class TagListRequest2 extends BaseRequest
{

    /**
     * type goes into both keys but is never put in the request body, so it affects only caching.
     */
    private String action = "p_tag_list_get", type = "0", tagId = "0", skip = "0", limit = "20";
    /**
     * "p_tag_list_get" + "0" + "0" + "0" gives "p_tag_list_get000". After setTagId("7"), lastKey
     * is "p_tag_list_get700", so that response is not saved.
     */
    private String cacheKey = action + type + tagId + skip;
    private String lastKey = "";
    private boolean loading = false;

    public TagListRequest2(Context context, ViewImpl impl, boolean showLoadingDialog)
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

    /**
     * The flag stays set until onAfter clears it, so it applies to a single request.
     */
    public void loadWithDialog(int api, boolean flag)
    {
        // Assigned before start so that onBefore sees it.
        loading = flag;
        start(api);
    }

    @Override
    public void start(int api)
    {
        super.start(api);
        lastKey = action + type + tagId + skip;
        if (api == 266 && !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
            Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
            // This reads by cacheKey, so offline it returns the response for the default type, tag
            // and skip whatever has been set.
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
                object.put("tagid", tagId);
                object.put("skip", skip);
                object.put("limit", limit);
                // Logs the inner JSON before it is encoded.
                Logger.info(object);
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
        // Only an Activity context can host the dialog. Otherwise nothing is shown, though onAfter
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
            // The flag is cleared before dismissing, so a later start without loadWithDialog shows
            // no dialog.
            loading = false;
            LoadingDialogManager.dismissLoading();
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }
}
