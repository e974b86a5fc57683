/*
 * Requests a page of ding notices from the user_ding_notices command, with skip and limit
 * defaulting to "0" and "20". Nothing is cached: onResult skips the base handler and passes the
 * response straight to the view's CommonDataComing, together with the request type.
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

/**
 * 获取顶通知
 */
public class DingNoticesRequest extends BaseRequest {

	private String command = "user_ding_notices";// 接口
	private String skip = "0";
	private String limit = "20";

	public DingNoticesRequest(Context context, ViewImpl viewimpl, boolean isLoadCache) {
		super(context, viewimpl, isLoadCache);
	}

	/**
	 * start reads the paging values when it runs, so the setters must be called before start to
	 * affect that request.
	 */
	public void setSkip(String skip) {
		this.skip = skip;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	@Override
	public void onResult(ResponeInfo object, boolean isCache, int requestType) {
		view.CommonDataComing(requestType, object);
	}

	@Override
	public void start(int type) {
		super.start(type);
		try {
			JSONObject json = ApiUtils.buildGmParams();
			json.put("gmcmd", command);
			JSONObject gmc = new JSONObject();
			gmc.put("skip", skip);
			gmc.put("limit", limit);
			json.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
			ServerApi.postJsonWithCoin(context, type, json.toString(), this, false);
		} catch (JSONException e) {
			// A JSON build failure is reported as error 601, and no request is sent.
			onError(601, type);
		} catch (UnsupportedEncodingException e) {
		}
	}

	@Override
	public void onError(int errorstatus, int requestType) {
		super.onError(errorstatus, requestType);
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
