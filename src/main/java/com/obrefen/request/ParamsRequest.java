/*
 * Posts a form request to AppConstants.URL_CHECK_CAPTCHA. The form map is built by
 * ApiUtils.buildCaptchaParams from the caller's key and value. Unlike the JSON-based sibling
 * requests, this one sends form fields. Results go to the view's CommonDataComing.
 */
package com.obrefen.request;

import android.content.Context;

import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.ServerApi;

import java.util.Map;

public class ParamsRequest extends BaseRequest {
	/**
	 * Both are null until their setters run; whatever they hold when start is called is passed on
	 * unchanged.
	 */
	private String key;
	private String value;

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public ParamsRequest(Context context, ViewImpl myView,
			boolean showLoadingDialog) {
		super(context, myView, showLoadingDialog);
	}

	@Override
	public void onResult(ResponeInfo responeInfo, boolean isCache, int callBackCode) {
		view.CommonDataComing(callBackCode, responeInfo);
	}

	@Override
	public void start(int commitId) {
		super.start(commitId);
		// The map is built at start time, so calling a setter after start does not change a
		// request already sent.
		Map<String, String> map = ApiUtils.buildCaptchaParams(key, value);
		ServerApi.postFormWithCoin(context, AppConstants.URL_CHECK_CAPTCHA,
				commitId, map, this, false);
	}

	@Override
	public void onError(int errorId, int commitId) {
		super.onError(errorId, commitId);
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
