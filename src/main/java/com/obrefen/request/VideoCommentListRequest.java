/*
 * Requests one page of comments for a video, with video id, skip, limit and sort set through
 * setters, and passes the response straight to the view. requestWithLoading sets showLoading and
 * calls start. onBefore then shows a loading dialog, and onAfter dismisses it and clears the flag,
 * so the dialog covers only that request.
 */
package com.obrefen.request;

import android.app.Activity;
import android.content.Context;

import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCommentListRequest extends BaseRequest {
    private String command = "video_comment_list";
    /**
     * All parameters start empty and are sent as given, so callers set them before start.
     */
    private String videoId = "";
    private String skip = "";
    private String limit = "";
    private String sort = "";
    private boolean showLoading = false;

    public VideoCommentListRequest(Context context, ViewImpl viewImpl, boolean isFirst) {
        super(context, viewImpl, isFirst);
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setSort(String sort){
        this.sort = sort;
    }

    @Override
    public void onResult(ResponeInfo result, boolean isFromCache, int flag) {
        // No cache is read or written, and super.onResult is not called.
        view.CommonDataComing(flag, result);
    }

    /**
     * The flag is stored before start so the onBefore and onAfter overrides see it for this
     * call.
     */
    public void requestWithLoading(int flag, boolean isShowLoading) {
        this.showLoading = isShowLoading;
        start(flag);
    }

    @Override
    public void start(int flag) {
        super.start(flag);
        // Each field goes into gmc as a string. JSON and encoding failures are reported as 601 and
        // 602, and nothing is posted.
        try {
            JSONObject jo = ApiUtils.buildGmParams();
            jo.put("gmcmd", command);
            JSONObject gmc = new JSONObject();
            gmc.put("video_id", videoId);
            gmc.put("skip", skip);
            gmc.put("limit", limit);
            gmc.put("sort", sort);
            String gmcString = gmc.toString();
            jo.put("gmc", URLEncoder.encode(gmcString, "utf-8"));
            ServerApi.postJsonWithCoin(context, flag, jo.toString(), this, false);
        } catch (JSONException e) {
            onError(601, flag);
        } catch (UnsupportedEncodingException e) {
            onError(602, flag);
        }
    }

    @Override
    public void onError(int code, int flag) {
        super.onError(code, flag);
    }

    @Override
    public void onBefore(com.squareup.okhttp.Request request) {
        super.onBefore(request);
        // The dialog needs an Activity context. With any other context the request proceeds
        // without one, and onAfter still calls dismissLoading when showLoading is set.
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
}
