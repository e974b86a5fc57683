/*
 * Fetches a page of items for one tag from the m_tag_list_get command, paged by skip with a limit
 * of 20. start posts tagid, skip and limit. For request type 266 while offline, it instead replays
 * the cached entry through onResult, or reports error 0 if none is stored. onResult saves results
 * not marked as cached only while tag and skip match the defaults. loadWithLoading arms a loading
 * dialog that onBefore shows for an Activity context and onAfter dismisses.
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

/**
 * 获取标签数据
 * 
 */
public class TagListRequest extends BaseRequest {

	private String command = "m_tag_list_get";
	private String tagId = "0";
	private String skip = "0";
	private String limit = "20";

	/**
	 * Built from the field defaults at initialization, giving "m_tag_list_get00". setTagId and
	 * setSkip do not update it, so a result is saved only when tagId followed by skip reads "00",
	 * as with the defaults.
	 */
	private String cacheKey = command + tagId + skip;
	private String requestKey = "";
	private boolean showLoading = false;

	public TagListRequest(Context context, ViewImpl viewimpl, boolean isLoadCache) {
		super(context, viewimpl, isLoadCache);
	}

	@Override
	public void onResult(ResponeInfo object, boolean isCache, int requestType) {
		super.onResult(object, isCache, requestType);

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
		requestKey = command + tagId + skip;
		if (type == 266 && !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
			Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
			// Offline, this replays that default entry whatever tag or skip is currently set.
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
				gmc.put("tagid", tagId);
				gmc.put("skip", skip);
				gmc.put("limit", limit);
				// Logs the plain gmc object before encoding.
				Logger.info(gmc);
				json.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
				ServerApi.postJsonWithCoin(context, type, json.toString(), this, false);
			} catch (JSONException e) {
				// 601 marks a JSON build failure and 602 an encoding failure.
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
		if (showLoading) {
			// Cleared so that only the first onAfter after loadWithLoading dismisses the dialog.
			showLoading = false;
			LoadingDialogManager.dismissLoading();
		}
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public void setSkip(String skip) {
		this.skip = skip;
	}

	/**
	 * Returns the skip value that the next start will send.
	 */
	public String getSkip() {
		return skip;
	}

}
