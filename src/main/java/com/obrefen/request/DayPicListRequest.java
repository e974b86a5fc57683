/*
 * Loads a page of the daily picture list from the server's p_day_pic_list command, paging by
 * basetime with a fixed limit of 20. start posts the request. For request type 266 while offline,
 * it instead shows a toast and replays the cached first page through onResult, or reports error 0
 * if nothing is stored. onResult saves results not marked as cached when they belong to the first
 * page. loadWithLoading arms a loading dialog that onBefore shows and onAfter dismisses.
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

public class DayPicListRequest extends BaseRequest {

	private String command = "p_day_pic_list";
	private String basetime = "0";
	private String limit = "20";
	/**
	 * Computed at field initialization from the default basetime, so the key is "p_day_pic_list0"
	 * and setBasetime never changes it.
	 */
	private String cacheKey = command + basetime;
	private String requestKey = "";
	private boolean showLoading = false;

	public DayPicListRequest(Context context, ViewImpl viewimpl, boolean isLoadCache) {
		super(context, viewimpl, isLoadCache);
	}

	@Override
	public void onResult(ResponeInfo object, boolean isCache, int requestType) {
		super.onResult(object, isCache, requestType);

		// Once setBasetime moves to another page, requestKey differs and the result is not saved.
		if (cacheKey.equals(requestKey) && !isCache) {
			FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(object), cacheKey);
		}
	}

	public void loadWithLoading(int type, boolean isShowLoading) {
		this.showLoading = isShowLoading;
		start(type);
	}

	@Override
	public void start(int type) {
		super.start(type);
		requestKey = command + basetime;
		if (type == 266 && !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
			Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
			// Reads cacheKey rather than requestKey, so offline callers get the first page
			// whatever basetime is set.
			String cacheData = FileCache.readCache(cacheKey);

			if (cacheData != null) {
				ResponeInfo responeInfo = JsonUtils.getInstance().fromJson2(cacheData, ResponeInfo.class);
				onResult(responeInfo, true, type);
			} else {
				onError(0, type);
			}
		} else {
			try {
				JSONObject json = ApiUtils.buildGmParams();
				json.put("gmcmd", command);
				JSONObject gmc = new JSONObject();
				gmc.put("basetime", basetime);
				gmc.put("limit", limit);
				json.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
				ServerApi.postJsonWithCoin(context, type, json.toString(), this, false);
			} catch (JSONException e) {
				// JSON failures report 601 and encoding failures report 602 through this class's
				// onError, which defers to the base.
				onError(601, type);
			} catch (UnsupportedEncodingException e) {
				onError(602, type);
			}
		}
	}

	@Override
	public void onData(JSONObject data, int requestType) throws JSONException {
		super.onData(data, requestType);
	}

	@Override
	public void onError(int errorstatus, int requestType) {
		super.onError(errorstatus, requestType);
	}

	@Override
	public void onBefore(com.squareup.okhttp.Request request) {
		super.onBefore(request);
		if (showLoading && context instanceof Activity) {
			LoadingDialogManager.showLoading((Activity) context, "载入中");
		}
	}

	@Override
	public void onAfter() {
		super.onAfter();
		// Cleared before dismissing, so a second onAfter without a new loadWithLoading leaves the
		// dialog manager alone.
		if (showLoading) {
			showLoading = false;
			LoadingDialogManager.dismissLoading();
		}
	}

	public void setBasetime(String basetime) {
		this.basetime = basetime;
	}

	public String getBasetime() {
		return basetime;
	}
}
