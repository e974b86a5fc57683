/*
 * Posts a check request with two caller-supplied strings, check_from and check_time, nested as
 * URL-encoded JSON in gmc under the user_check_dongtai command. Both default to empty strings and
 * must be set before start to be sent. Results go to the view's CommonDataComing.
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

public class UserDongtaiCheckRequest extends BaseRequest {
	private String command = "user_check_dongtai";
	/**
	 * Empty by default; start reads both fields only when it builds the body, so set them first.
	 */
	private String checkFrom = "";
	private String checkTime = "";

	public UserDongtaiCheckRequest(Context context, ViewImpl myView,
			boolean showLoadingDialog) {
		super(context, myView, showLoadingDialog);
	}

	public void setCheckFrom(String checkFrom) {
		this.checkFrom = checkFrom;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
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
			jsonGmc.put("check_from", checkFrom);
			jsonGmc.put("check_time", checkTime);

			// For example, check_from "a" and check_time "100" become
			// {"check_from":"a","check_time":"100"} before URL encoding.
			json.put("gmc", URLEncoder.encode(jsonGmc.toString(), "utf-8"));

			ServerApi.postJsonWithCoin(context, commitCode, json.toString(),
					this, false);
		} catch (JSONException e) {
			// A JSON build failure is reported as error id 601.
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
