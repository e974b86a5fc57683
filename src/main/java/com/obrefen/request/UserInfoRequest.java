/*
 * Posts the user_info command with only the shared parameters from ApiUtils.buildGmParams and no
 * gmc payload, then hands the response straight to the view's CommonDataComing without caching.
 */
package com.obrefen.request;

import android.content.Context;

import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoRequest extends BaseRequest {

	/**
	 * The only value this request adds to the shared parameters, sent as gmcmd.
	 */
	private String command = "user_info";

	public UserInfoRequest(Context context, ViewImpl viewimpl, boolean isLoadCache) {
		super(context, viewimpl, isLoadCache);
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
			ServerApi.postJsonWithCoin(context, type, json.toString(), this, false);
		} catch (JSONException e) {
		}
	}
}
