/*
 * Fetches one page of a timeline for a menu. Callers set the menu id, skip and limit as strings
 * before start. start builds gm parameters whose gmc entry holds these three fields as URL-encoded
 * JSON and posts them. Results go to the view's CommonDataComing.
 */
package com.obrefen.request;

import android.content.Context;

import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieTimelineRequest extends BaseRequest {
	private String command = "movie_timeline_list";
	/**
	 * All three default to empty strings, which are sent as they are if no setter is called.
	 */
	private String skip = "";
	private String menuId = "";
	private String limit = "";

	public MovieTimelineRequest(Context context, ViewImpl myView,
			boolean showLoadingDialog) {
		super(context, myView, showLoadingDialog);
	}

	public void setSkip(String skip) {
		this.skip = skip;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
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
			jsonGmc.put("menu_id", menuId);
			jsonGmc.put("skip", skip);
			jsonGmc.put("limit", limit);

			// For example, menu id "5", skip "0" and limit "20" give
			// {"menu_id":"5","skip":"0","limit":"20"}, which is URL-encoded into the gmc string.
			json.put("gmc", URLEncoder.encode(jsonGmc.toString(), "utf-8"));

			ServerApi.postJsonWithCoin(context, commitCode, json.toString(),
					this, false);
		} catch (JSONException e) {
			// A failure while building the JSON is reported as error id 601.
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
	}

	@Override
	public void onAfter() {
		super.onAfter();
	}
}
