/*
 * Base callback for the request classes: it turns a ResponeInfo into parsed JSON for
 * view.CommonDataComing, or into an error code for view.showError. onBefore checks connectivity
 * and can show the loading indicator on the first request only. onAfter hides the indicator unless
 * an error was recorded. Subclasses share the isFirst and hasError flags and call start here first
 * to reset the error flag.
 */
package com.obrefen.request;

import android.content.Context;

import com.squareup.okhttp.Request;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest implements RequestCallback3 {

	public Context context;
	public ViewImpl view;

	/**
	 * Cleared after the first result, or by the first onBefore that finds a network; while set,
	 * offline gets a full error view and not a toast, and the loading indicator may be shown.
	 */
	public boolean isFirst = true;

	public boolean showLoadingDialog = true;

	/**
	 * Set by onError and cleared by start; while true, onAfter skips hideLoading.
	 */
	public boolean hasError = false;

	public BaseRequest(Context context, ViewImpl view, boolean showLoadingDialog) {
		this.context = context;
		this.view = view;
		this.showLoadingDialog = showLoadingDialog;
	}

	@Override
	public void onResult(ResponeInfo responeInfo, boolean fromCache, int what) {
		try {
			// Status 1 is success: the content is URL-decoded as UTF-8 before parsing, so a
			// malformed body ends in code 601 and a decoding failure in 602; any other status
			// toasts the server message and reports 603.
			if (responeInfo.getStatus() == 1) {
				String content = URLDecoder.decode(responeInfo.getContent(), "utf-8");
				JSONObject json = new JSONObject(content);
				onData(json, what);
			} else {
				AppUtils.showToast(context, responeInfo.getMessage());
				onError(603, what);
			}
			// Reached only when no exception was thrown, so a failed parse keeps isFirst set.
			isFirst =false;
			
		} catch (JSONException e) {
			onError(601, what);
		} catch (UnsupportedEncodingException e) {
			onError(602, what);
		}
	}

	public void start(int what) {
		hasError =false;
	}

	public void onData(JSONObject json, int what) throws JSONException {
		view.CommonDataComing(what, json);
	}

	@Override
	public void onError(int errorCode, int what) {
		view.showError(errorCode, what);
		hasError =true;
	}

	@Override
	public void onBefore(Request request) {
		if (!NetworkTools.isNetworkAvailable(context)) {
			// On the first request, offline sends the view code 0 with what 286; later requests
			// get only a toast.
			if (isFirst) {
				view.showError(0, 286);
			}else {
				AppUtils.showToast(context, "网络不可用");
			}
			
		}else {
			if (isFirst) {
				isFirst = false;
				if (showLoadingDialog) {
					view.showLoading("加载中...");
				}
			}
		}
	}

	@Override
	public void onAfter() {	
		if (view!=null&&!hasError) {
			view.hideLoading();
		}
	}
}
