/*
 * Loads the hot studio list, four items at a time, with an offline fallback. start records
 * lastKey. Without a network, api 276 only shows a toast and reports code 0, while any other api
 * serves the saved response, or reports code 0 and shows a toast. With a network it posts limit
 * and skip as URL-encoded "gmc". onResult sends the response straight to the view, then saves
 * fresh responses under cacheKey when lastKey matches it.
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

public class StudioHotListRequest extends BaseRequest{
    private String action = "studio_hot_list";
    private String limit = "4";
    private String skip = "0";
    /**
     * "studio_hot_list" + "4" + "0" gives "studio_hot_list40". limit has no setter, so only
     * setSkip can make lastKey differ, for example "studio_hot_list44" after setSkip("4").
     */
    private String cacheKey = action + limit + skip;
    private String lastKey = "";
    public StudioHotListRequest(Context context, ViewImpl impl, boolean showLoadingDialog)
    {
        super(context, impl, showLoadingDialog);
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }

    @Override
    public void onResult(ResponeInfo respone, boolean isCache, int api) {
        // The view gets the response before the save, for cached and fresh responses alike.
        view.CommonDataComing(api, respone);
        if(cacheKey.equals(lastKey) && !isCache)
        {
            FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(respone), cacheKey);
        }
    }
    @Override
    public void start(int api) {
        super.start(api);
        lastKey = action + limit + skip;
        // The network is checked for every api here, not just for one api value.
        if(!NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
            if(api == 276) {
                Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
                onError(0, api);
            }
            else {
                // This reads by cacheKey, so offline it returns the saved response for skip "0"
                // whatever skip is set.
                String cacheData = FileCache.readCache(cacheKey);
                if (null != cacheData) {
                    onResult(JsonUtils.getInstance().fromJson2(cacheData, ResponeInfo.class), true, api);
                } else {
                    onError(0, api);
                    Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else {
            try {
                JSONObject subObj = ApiUtils.buildGmParams();
                subObj.put("gmcmd", action);
                JSONObject object = new JSONObject();
                object.put("limit", limit);
                object.put("skip", skip);
                subObj.put("gmc", URLEncoder.encode(object.toString(), "utf-8"));
                ServerApi.postJsonWithCoin(context, api, subObj.toString(), this, false);

            } catch (JSONException e) {
                onError(601, api);
            } catch (UnsupportedEncodingException e) {
            }
        }
    }

    @Override
    public void onError(int code, int api) {
        super.onError(code, api);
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
