/*
 * Requests the videos related to one video, limited in number by a caller-supplied limit. Callers
 * set the video id and limit as strings before start. start nests them as URL-encoded JSON in the
 * gmc entry and posts through postJsonWithCoin. Results go unchanged to the view's
 * CommonDataComing, keyed by the commit code.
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

public class VideoRelevantRequest extends BaseRequest {
	private String command = "video_relevant_list";
	/**
	 * Both default to empty strings and are sent as they are if no setter runs.
	 */
	private String limit = "";
	private String videoId = "";
	private boolean loading = false;

	public VideoRelevantRequest(Context context, ViewImpl myView,
			boolean showLoadingDialog) {
		super(context, myView, showLoadingDialog);
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	@Override
	public void onResult(ResponeInfo responeInfo, boolean isCache,
			int callBackCode) {
		view.CommonDataComing(callBackCode, responeInfo);
	}

	@Override
	public void start(int commitCode) {
		super.start(commitCode);
		try {
			JSONObject json = ApiUtils.buildGmParams();
			json.put("gmcmd", command);

			JSONObject jsonGmc = new JSONObject();
			jsonGmc.put("limit", limit);
			jsonGmc.put("video_id", videoId);

			// For example, limit "10" and video id "7" give {"limit":"10","video_id":"7"}, which
			// is URL-encoded into the gmc string.
			json.put("gmc", URLEncoder.encode(jsonGmc.toString(), "utf-8"));

			ServerApi.postJsonWithCoin(context, commitCode, json.toString(),
					this, false);
		} catch (JSONException e) {
			// A failure while building the JSON is reported as error id 601 with the same commit
			// code.
			onError(601, commitCode);
		} catch (UnsupportedEncodingException e) {
		}
	}

	@Override
	public void onError(int errorId, int commitCode) {
		super.onError(errorId, commitCode);
	}

	@Override
	public void onBefore(com.squareup.okhttp.Request request) {
		super.onBefore(request);
		if (loading) {
			if (context instanceof Activity) {
				LoadingDialogManager.showLoading((Activity) context, "载入中");
			}
		}
	}

	@Override
	public void onAfter() {
		super.onAfter();
		if (loading) {
			loading = false;
			LoadingDialogManager.dismissLoading();
		}
	}
}
