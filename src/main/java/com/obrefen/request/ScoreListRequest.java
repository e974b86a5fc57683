/*
 * Pages through score entries for a movie with the "m_score_list" command, filtered by type and
 * paged by basetime with a limit of 20. The caller sets movie id, type and basetime, then calls
 * start or executeWithFlag. start rebuilds both cache keys from those fields, and onResult saves a
 * live response only for the first page. With request code 266 and no network, the cached first
 * page for the same movie and type is returned.
 */
package com.obrefen.request;

import android.content.Context;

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

public class ScoreListRequest extends BaseRequest {

    private String gmCmd = "m_score_list";

    private String type = "0";
    private String limit = "20";
    private String basetime = "0";
    private String movieId = "0";
    /**
     * Overwritten in each start, so this initial value is never used for reading or saving.
     */
    private String cacheKey = gmCmd + basetime + type;
    private String lastKey = "";

    public ScoreListRequest(Context context, ViewImpl mView, boolean flag) {
        super(context, mView, flag);
    }


    @Override
    public void onResult(ResponeInfo info, boolean isCache, int requestCode) {
        super.onResult(info, isCache, requestCode);
        if (cacheKey.equals(lastKey)) {
            if (!isCache) {
                FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(info), cacheKey);
            }
        }
    }

    /**
     * Sets the inherited isFirst before start runs.
     */
    public void executeWithFlag(int requestCode, boolean isfist) {
        this.isFirst = isfist;
        start(requestCode);
    }

    @Override
    public void start(int requestCode) {
        super.start(requestCode);
        // lastKey uses the real basetime while cacheKey puts "0" in its place, so they match only
        // on the first page. For example, movie "7", type "1" and basetime "0" give
        // "m_score_list701" for both. With basetime "1500", lastKey is "m_score_list715001" and
        // nothing is saved.
        lastKey = gmCmd + movieId + basetime + type;
        cacheKey = gmCmd + movieId + "0" + type;
        // Unlike the offline paths in the other requests, no toast is shown here.
        if (requestCode == 266 && !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
            String cache = FileCache.readCache(cacheKey);
            if (cache != null) {
                onResult(JsonUtils.getInstance().fromJson2(cache, ResponeInfo.class), true, requestCode);
            } else {
                onError(0, requestCode);
            }

        } else {
            JSONObject apiParams = null;
            try {
                apiParams = ApiUtils.buildGmParams();
                apiParams.put("gmcmd", gmCmd);
                JSONObject gmcParams = new JSONObject();
                gmcParams.put("movieid", movieId);
                gmcParams.put("limit", limit);
                gmcParams.put("type", type);
                gmcParams.put("basetime", basetime);
                apiParams.put("gmc", URLEncoder.encode(gmcParams.toString(), "utf-8"));
                ServerApi.postJsonWithCoin(context, requestCode, apiParams.toString(), this, false);
            } catch (JSONException e) {
                // 601 marks a JSON failure and 602 a UTF-8 encoding failure, and no post is made
                // in either case.
                onError(601, requestCode);
            } catch (UnsupportedEncodingException e) {
                onError(602, requestCode);
            }
        }
    }

    @Override
    public void onData(JSONObject data, int requestCode) throws JSONException {
        super.onData(data, requestCode);
    }

    @Override
    public void onError(int errorCode, int requestCode) {
        super.onError(errorCode, requestCode);
    }

    @Override
    public void onBefore(com.squareup.okhttp.Request request) {
        super.onBefore(request);
    }

    @Override
    public void onAfter() {
        super.onAfter();
    }

    public void setBasetime(String basetime) {
        this.basetime = basetime;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
