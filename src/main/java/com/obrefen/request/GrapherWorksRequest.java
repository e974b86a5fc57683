/*
 * Fetches works by one author from the u_grapher_works_get command. It sends author id, basetime,
 * limit, type, skip and sort as a URL-encoded gmc JSON object. Each field starts as an empty
 * string and is sent that way unless its setter runs before start. Responses go straight to the
 * view's CommonDataComing without caching. loadWithLoading arms a loading dialog that onBefore
 * shows and onAfter dismisses.
 */
package com.obrefen.request;

import android.app.Activity;
import android.content.Context;

import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GrapherWorksRequest extends BaseRequest {

	private String command = "u_grapher_works_get";
	private String authorId = "";
	private String basetime = "";
	private String limit = "";
	/**
	 * A string filter sent as gmc "type". It is separate from the int request type that start and
	 * the callbacks receive.
	 */
	private String type = "";
	private String skip = "";
	private String sort = "";
	private boolean showLoading = false;

	public GrapherWorksRequest(Context context, ViewImpl viewimpl, boolean isLoadCache) {
		super(context, viewimpl, isLoadCache);
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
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

	public void setSkip(String skip) {
		this.skip = skip;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	@Override
	public void onResult(ResponeInfo object, boolean isCache, int requestType) {
		view.CommonDataComing(requestType, object);
	}

	public void loadWithLoading(int type, boolean isShowLoading) {
		this.showLoading = isShowLoading;
		start(type);
	}

	@Override
	public void start(int type) {
		super.start(type);
		try {
			JSONObject json = ApiUtils.buildGmParams();
			json.put("gmcmd", command);
			JSONObject gmc = new JSONObject();
			gmc.put("authorid", authorId);
			gmc.put("basetime", basetime);
			gmc.put("limit", limit);
			// this.type is required because start's int parameter of the same name shadows the
			// field; that parameter goes to postJsonWithCoin as the request type.
			gmc.put("type", this.type);
			gmc.put("skip", skip);
			gmc.put("sort", sort);
			// Logs the plain gmc JSON before it is URL-encoded.
			Logger.info(gmc.toString());
			json.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
			ServerApi.postJsonWithCoin(context, type, json.toString(), this, false);
		} catch (JSONException e) {
			// 601 marks a JSON build failure and 602 an encoding failure.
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
		// The loading dialog needs an Activity, so other contexts show none. The flag is cleared
		// on the next onAfter.
		if (showLoading && context instanceof Activity) {
			LoadingDialogManager.showLoading((Activity) context, "载入中");
		}
	}

	@Override
	public void onAfter() {
		super.onAfter();
		if (showLoading) {
			showLoading = false;
			LoadingDialogManager.dismissLoading();
		}
	}
}
