/*
 * Loads a page of system notifications for the current user with the "u_sys_notification_list"
 * command. The caller picks news type and subtype at construction and may change subtype and
 * basetime before each start. Every request asks for up to 20 items.
 */
package com.obrefen.request;

import android.content.Context;

import com.obrefen.WzmApplication;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListRequest extends BaseRequest {

	private String gmCmd = "u_sys_notification_list";
	/**
	 * Read once from the application's user info when the object is constructed, and every later
	 * start sends this same value.
	 */
	private String userId = WzmApplication.getInstance().getUserInfo().mInfo.userid;
	/**
	 * Sent as basetime, and stays "0" until setBasetime changes it.
	 */
	private String basetime = "0";
	private String newsType = "0";
	private String subtype = "0";

	public NotificationListRequest(Context cxt, ViewImpl mView, boolean isShowDialog, String newsType, String subtype) {
		super(cxt, mView, isShowDialog);
		this.newsType = newsType;
		this.subtype = subtype;
	}

	@Override
	public void onResult(ResponeInfo info, boolean isCache,int requestCode) {
		// Unlike most requests here, passes the view a JSON string made from info by JsonUtils
		// rather than the ResponeInfo object, and skips super.onResult.
		view.CommonDataComing(requestCode, JsonUtils.getInstance().toJson(info));
	}

	@Override
	public void start(int requestCode) {
		super.start(requestCode);
		JSONObject apiParams;
		try {
			apiParams = ApiUtils.buildGmParams();
			apiParams.put("gmcmd", gmCmd);
			JSONObject gmcParams = new JSONObject();
			gmcParams.put("ck_userid", userId);
			gmcParams.put("news_type", newsType);
			gmcParams.put("subtype", subtype);
			gmcParams.put("basetime", basetime);
			// Page size is fixed at "20" and has no setter.
			gmcParams.put("limit", "20");
			apiParams.put("gmc", URLEncoder.encode(gmcParams.toString(), "utf-8"));
			ServerApi.postJsonWithCoin(context, requestCode, apiParams.toString(), this, false);
		} catch (JSONException | UnsupportedEncodingException e) {

		}
	}

	public void setBasetime(String basetime) {
		this.basetime = basetime;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}
}
