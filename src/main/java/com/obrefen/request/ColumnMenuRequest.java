/*
 * Fetches a menu by posting a gm parameter object that carries only the command name, with no gmc
 * payload. The command defaults to the column menu command and can be swapped with setCommand.
 * Results go straight to the view's CommonDataComing, keyed by the commit id.
 */
package com.obrefen.request;

import android.content.Context;

import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ColumnMenuRequest extends BaseRequest {
	private String command = "column_get_menu";

	public ColumnMenuRequest(Context context, ViewImpl myView,
			boolean showLoadingDialog) {
		super(context, myView, showLoadingDialog);
	}

	/**
	 * Takes effect only if called before start, because start reads the field when it builds the
	 * body.
	 */
	public void setCommand(String command) {
		this.command = command;
	}

	@Override
	public void onResult(ResponeInfo responeInfo, boolean isCache, int callBackCode) {
		// Skips the superclass result handling and ignores the cache flag; the view gets the raw
		// response object.
		view.CommonDataComing(callBackCode, responeInfo);
	}

	@Override
	public void start(int commitId) {
		super.start(commitId);
		try {
			JSONObject json = ApiUtils.buildGmParams();
			json.put("gmcmd", command);
			ServerApi.postJsonWithCoin(context, commitId, json.toString(),
					this, false);
		} catch (JSONException e) {
			// A JSON build failure becomes error id 601 for this commit id.
			onError(601, commitId);
		}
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
