/*
 * Posts a paged query for a command chosen by the caller, with basetime as the cursor. The raw
 * ResponeInfo goes straight to the view, with no caching and no offline fallback.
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

public class PageListRequest extends BaseRequest{
	/**
	 * Empty until setCmd is called, so gmcmd must be set before start.
	 */
	private String cmd = "";
	private String basetime = "0";
	private String limit = "20";
	
	public PageListRequest(Context context, ViewImpl view, boolean showLoadingDialog) {
		super(context, view, showLoadingDialog);
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setBasetime(String basetime) {
		this.basetime = basetime;
	}
	
	@Override
	public void onResult(ResponeInfo responeInfo, boolean fromCache, int what) {
		// Bypasses BaseRequest's decoding; the view must check the status itself.
		view.CommonDataComing(what, responeInfo);
	}

	@Override
	public void start(int what) {
		super.start(what);
		try {
			JSONObject jsObj = ApiUtils.buildGmParams();
			jsObj.put("gmcmd", cmd);
			JSONObject gmcObj = new JSONObject();
			// setBasetime is the only paging input; the limit in the next line is the literal
			// "20".
			gmcObj.put("basetime", basetime);
			gmcObj.put("limit", "20");
			jsObj.put("gmc", URLEncoder.encode(gmcObj.toString(), "utf-8"));
			ServerApi.postJsonWithCoin(context, what,jsObj.toString(), this,false);
		} catch (JSONException | UnsupportedEncodingException e) { 
		}
	}
}
