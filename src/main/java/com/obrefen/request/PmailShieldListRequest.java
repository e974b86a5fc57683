/*
 * Lists the users blocked in private mail for the logged-in user, 20 per page, paged by basetime.
 * start nests ck_userid, basetime and a fixed limit as URL-encoded JSON in gmc and posts it.
 * Results go to the view's CommonDataComing.
 */
package com.obrefen.request;

import android.content.Context;

import com.obrefen.WzmApplication;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PmailShieldListRequest extends BaseRequest {
	private String command = "u_pmail_shield_user_list";
	/**
	 * Read from the application's user info once, when the request object is built; a different
	 * logged-in user needs a new instance.
	 */
	private String userId = WzmApplication.getInstance().getUserInfo().mInfo.userid;
	/**
	 * The default "0" starts from the first page; setBaseTime moves the page before the next
	 * start.
	 */
	private String baseTime = "0";

	public PmailShieldListRequest(Context context, ViewImpl myView,
			boolean showLoadingDialog) {
		super(context, myView, showLoadingDialog);
	}

	public void setBaseTime(String baseTime) {
		this.baseTime = baseTime;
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
			jsonGmc.put("basetime", baseTime);
			// The page size is fixed at "20" here, with no setter.
			jsonGmc.put("limit", "20");

			json.put("gmc", URLEncoder.encode(jsonGmc.toString(), "utf-8"));

			ServerApi.postJsonWithCoin(context, commitCode, json.toString(),
					this, false);
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
		}
	}

}
