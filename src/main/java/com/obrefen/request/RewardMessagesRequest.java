/*
 * Requests reward message updates through the u_reward_messages command, posting basetime and
 * limit inside a URL-encoded gmc object. onResult sends the response straight to the view's
 * CommonDataComing without caching, and the other overrides only delegate to the base class.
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
 * 打赏消息更新请求链接
 * 
 */
public class RewardMessagesRequest extends BaseRequest{

	private String command = "u_reward_messages";// 接口
	/**
	 * The default "0" is sent until setBasetime is called.
	 */
	private String basetime = "0";
	/**
	 * Null until setLimit runs. org.json's put with a null value removes the key, so gmc then
	 * carries no limit entry.
	 */
	private String limit;
	
	public RewardMessagesRequest(Context context, ViewImpl viewimpl, boolean isLoadCache) {
		super(context, viewimpl, isLoadCache);
	}

	public void setBasetime(String basetime) {
		this.basetime = basetime;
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
			gmc.put("basetime", basetime);
			gmc.put("limit", limit);
			json.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
			ServerApi.postJsonWithCoin(context, type, json.toString(), this, false);
		} catch (JSONException e) {
			// A JSON build failure reports 601, and no request is sent.
			onError(601, type);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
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
