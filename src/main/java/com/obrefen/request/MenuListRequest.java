/*
 * Posts a menu query whose command, menu id, skip and limit come from setters and default to empty
 * strings, so the caller must set them before start. The parameters travel as URL-encoded JSON in
 * gmc through postJsonWithCoin. Responses skip BaseRequest's parsing and reach the view as raw
 * ResponeInfo, with no caching and no offline fallback.
 */
package com.obrefen.request;

import android.content.Context;

import com.squareup.okhttp.Request;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuListRequest extends BaseRequest {
	/**
	 * Without a setCmd call, gmcmd is sent as an empty string.
	 */
	private String cmd = "";
	private String menuId = "";
	private String skip = "";
	private String limit = "";

	public MenuListRequest(Context context, ViewImpl view, boolean showLoadingDialog) {
		super(context, view, showLoadingDialog);
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public void setSkip(String skip) {
		this.skip = skip;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	@Override
	public void onResult(ResponeInfo responeInfo, boolean fromCache, int what) {
		// The view gets the response whatever its status and must check success itself.
		view.CommonDataComing(what, responeInfo);
	}

	@Override
	public void start(int what) {
		super.start(what);
		try {
			JSONObject jsObj = ApiUtils.buildGmParams();
			jsObj.put("gmcmd", cmd);
			JSONObject gmcObj = new JSONObject();
			// All three values are sent as strings, exactly as the setters stored them.
			gmcObj.put("menu_id", menuId);
			gmcObj.put("skip", skip);
			gmcObj.put("limit", limit);
			jsObj.put("gmc", URLEncoder.encode(gmcObj.toString(), "utf-8"));
			ServerApi.postJsonWithCoin(context, what, jsObj.toString(), this,false);
		} catch (JSONException e) {
			// Code 601 goes through BaseRequest.onError, which also sets hasError.
			onError(601, what);
		} catch (UnsupportedEncodingException e) {
		}
	}

	@Override
	public void onError(int errorCode, int what) {
		super.onError(errorCode, what);
	}

	@Override
	public void onBefore(Request request) {
		super.onBefore(request);
	}

	@Override
	public void onAfter() {
		super.onAfter();
	}
}
