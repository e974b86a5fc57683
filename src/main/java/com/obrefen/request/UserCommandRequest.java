/*
 * Sends whatever gm command the caller chooses, with a single ck_userid field as the gmc payload.
 * Callers set the command and user id before start. start URL-encodes the nested JSON and posts
 * it. Results go to the view's CommonDataComing.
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

public class UserCommandRequest extends BaseRequest {
	/**
	 * Defaults to an empty string, so without setCommand the request goes out with an empty gmcmd.
	 */
	private String command = "";
	private String userId = "";

	public UserCommandRequest(Context context, ViewImpl myView,
			boolean showLoadingDialog) {
		super(context, myView, showLoadingDialog);
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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
			jsonGmc.put("ck_userid", userId);

			// For a user id "42", gmc is the URL-encoded form of {"ck_userid":"42"}.
			json.put("gmc", URLEncoder.encode(jsonGmc.toString(), "utf-8"));

			ServerApi.postJsonWithCoin(context, commitCode, json.toString(),
					this, false);
		} catch (JSONException e) {
			// JSON failures give error 601 and encoding failures give 602.
			onError(601, commitCode);
		} catch (UnsupportedEncodingException e) {
			onError(602, commitCode);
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
