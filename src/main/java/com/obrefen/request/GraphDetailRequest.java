/*
 * Fetches one graph detail by weiId, serving it from the file cache when an entry exists and
 * otherwise posting a w_graph_detail request. start looks up the cache first. A hit goes straight
 * to onResult flagged as cached, while a network result reaches onResult uncached and is written
 * back.
 */
package com.obrefen.request;

import android.content.Context;

import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.FileCache;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片详情
 */
public class GraphDetailRequest extends BaseRequest {
    private String command = "w_graph_detail";
    private String weiId = "";

    public GraphDetailRequest(Context context, ViewImpl viewImpl, boolean isFirst,String weiId) {
        super(context, viewImpl, isFirst);
        this.weiId = weiId;
    }



    @Override
    public void onResult(ResponeInfo result, boolean isFromCache, int flag) {
        super.onResult(result, isFromCache, flag);
        // Only network results are written back, because a cached result was just read from the
        // file and writing it again would change nothing.
        if (!isFromCache){
            //写入缓存
            FileCache.writeCache(JsonUtils.getInstance().toJson(result),command,weiId);
        }
    }

    public void requestWithLoading(int flag, boolean isShowLoading) {
        this.isFirst = isShowLoading;
        start(flag);
    }

    @Override
    public void start(int flag) {
        super.start(flag);

        // Every start checks the cache before the network, whatever the connection state, so once
        // an entry for weiId exists no request is posted. For weiId "42" the key read is
        // w_graph_detail42.
        String cacheString = FileCache.readCache(command+weiId);
        if (cacheString == null) {

            try {
                JSONObject jo = ApiUtils.buildGmParams();
                jo.put("gmcmd", command);
                JSONObject gmc = new JSONObject();
                gmc.put("weiid", weiId);
                String gmcString = gmc.toString();
                jo.put("gmc", URLEncoder.encode(gmcString, "utf-8"));
                ServerApi.postJsonWithCoin(context, flag, jo.toString(), this, true);
            } catch (JSONException e) {
                onError(1, flag);
            } catch (UnsupportedEncodingException e) {
                onError(2, flag);
            }

        } else {
            onResult(JsonUtils.getInstance().fromJson2(cacheString, ResponeInfo.class), true, flag);
        }
    }

}
