/*
 * Posts the u_keep_get command with basetime, limit and type taken from the setters; any field
 * never set is sent as an empty string. There is no cache and no loading dialog. onResult passes
 * the response straight to the view's CommonDataComing, and the lifecycle overrides only call the
 * base class.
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

public class KeepGetRequest extends BaseRequest {

	private String command = "u_keep_get";
	private String basetime = "";
	private String limit = "";
	/**
	 * A string filter sent as gmc "type", distinct from the int request type passed to start.
	 */
	private String type = "";
	@SuppressWarnings("unused")
	private Object owner;

	public KeepGetRequest(Context context, ViewImpl viewimpl, boolean isLoadCache, Object owner) {
		super(context, viewimpl, isLoadCache);
		this.owner = owner;
	}

	public void setBasetime(String basetime) {
		this.basetime = basetime;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public void setType(String type) {
		this.type = type;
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
			// The field is read through this.type because start's int parameter has the same name
			// and is forwarded as the request type.
			gmc.put("type", this.type);
			json.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
			ServerApi.postJsonWithCoin(context, type, json.toString(), this, false);
		} catch (JSONException e) {
			onError(601, type);
		} catch (UnsupportedEncodingException e) {
			onError(602, type);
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
