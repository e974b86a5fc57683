/*
 * Fetches tag lists by top type and tag id in pages of 20, caching each live response under a key
 * that start rebuilds from topType, tagId and skip. requestWithLoading sets a one-shot flag:
 * onBefore then also shows a LoadingDialogManager dialog when the context is an Activity, and
 * onAfter dismisses it and clears the flag. When what is 266 and the device is offline, start
 * replays the cached response; otherwise it posts the parameters as URL-encoded JSON. Parsed
 * results reach the view through BaseRequest.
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
import com.obrefen.util.FileCache;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class TagListRequest3 extends BaseRequest {

	private String cmd = "w_tag_list_get";

	private String topType = "0";
	private String tagId = "0";
	private String skip = "0";
	private String limit = "20";
	/**
	 * With all defaults this is "w_tag_list_get" + "0" + "0" + "0" = "w_tag_list_get000"; limit is
	 * not part of the key.
	 */
	private String cacheKey = cmd + topType + tagId + skip;
	private String lastKey = "";
	/**
	 * Set by requestWithLoading and cleared in onAfter; a plain start leaves it untouched.
	 */
	private boolean showLoading = false;

	public TagListRequest3(Context context, ViewImpl view, boolean showLoadingDialog) {
		super(context, view, showLoadingDialog);
	}

	@Override
	public void onResult(ResponeInfo responeInfo, boolean fromCache, int what) {
		super.onResult(responeInfo, fromCache, what);
		// Because start sets both keys to the same value, every live response is saved, each page
		// under its own key.
		if (cacheKey.equals(this.lastKey) && !fromCache) {
			FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(responeInfo), cacheKey);
		}
	}

	public void requestWithLoading(int what, boolean isLoading) {
		showLoading = isLoading;
		// The flag must be set before start so that onBefore, which runs for the network call, can
		// see it.
		start(what);
	}

	@Override
	public void start(int what) {
		super.start(what);
		lastKey = cmd + topType + tagId + skip;
		cacheKey = cmd + topType + tagId + skip;
		// Offline: fall back to the cached response if there is one
		if (what == 266 && !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
			Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
			String cacheJson = FileCache.readCache(cacheKey);
			if (cacheJson != null) {
				// Replayed with fromCache true, so onResult does not rewrite the entry.
				onResult(JsonUtils.getInstance().fromJson2(cacheJson, ResponeInfo.class), true, what);
			} else {
				// With no cached entry, the view gets error code 0.
				onError(0, what);
			}
		} else {
			try {
				JSONObject jsObj = ApiUtils.buildGmParams();
				jsObj.put("gmcmd", cmd);
				JSONObject gmcObj = new JSONObject();
				gmcObj.put("tagid", tagId);
				gmcObj.put("toptype", topType);
				gmcObj.put("skip", skip);
				gmcObj.put("limit", limit);
				// Logs the query before it is URL-encoded into gmc.
				Logger.info(gmcObj);
				jsObj.put("gmc", URLEncoder.encode(gmcObj.toString(), "utf-8"));
				ServerApi.postJsonWithCoin(context, what, jsObj.toString(), this,false);
			} catch (JSONException e) {
				onError(601, what);
			} catch (UnsupportedEncodingException e) {
				onError(602, what);
			}
		}

	}

	@Override
	public void onData(JSONObject json, int what) throws JSONException {
		super.onData(json, what);
	}

	@Override
	public void onError(int errorCode, int what) {
		super.onError(errorCode, what);
	}

	@Override
	public void onBefore(Request request) {
		super.onBefore(request);
		if (showLoading) {
			// Only an Activity can host this dialog; for any other context none is shown, though
			// onAfter still calls dismissLoading.
			if (context instanceof Activity) {
				LoadingDialogManager.showLoading((Activity) context, "载入中");
			}
		}
	}

	@Override
	public void onAfter() {
		super.onAfter();
		if (showLoading) {
			// Cleared before dismissing, so a later plain start shows no extra dialog.
			showLoading = false;
			LoadingDialogManager.dismissLoading();
		}
	}

	/**
	 * The setters take effect on the next start and change both the request and its cache key.
	 */
	public void setTopType(String topType) {
		this.topType = topType;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public void setSkip(String skip) {
		this.skip = skip;
	}

}
