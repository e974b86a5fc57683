/*
 * Fetches wallet configuration for a user with the "pmt_get_wallet_config" command. Unlike the
 * other requests here, the URL-encoded gmc is passed through DesCipher.encryptString with
 * AppConstants.GMC_KEY. The body is also signed into gmsign and posted through
 * postJsonWithCoinAlt. Results go straight to the view.
 */
package com.obrefen.request;

import android.content.Context;

import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.DesCipher;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包参数配置.
 * */
public class WalletConfigRequest extends BaseRequest {

	private String gmCmd = "pmt_get_wallet_config";

	/**
	 * Null until setUserId is called, and a null value leaves ck_userid out of gmc because
	 * JSONObject.put removes null mappings.
	 */
	private String userId;

	public WalletConfigRequest(Context context, ViewImpl mView,
                               boolean flag) {
		super(context, mView, flag);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public void onResult(ResponeInfo info, boolean isCache, int requestCode) {
		view.CommonDataComing(requestCode, info);
	}

	@Override
	public void start(int requestCode) {
		super.start(requestCode);

		JSONObject gmcJb;
		try {
			// 拼接 gmc
			gmcJb = new JSONObject();
			gmcJb.put("ck_userid", userId);

			// 拼接请求参数
			JSONObject postParam = ApiUtils.buildGmParams();
			postParam.put("gmcmd", gmCmd);
			// The plain JSON is URL-encoded first, and that encoded text is what
			// DesCipher.encryptString receives.
			postParam.put("gmc", DesCipher.encryptString(AppConstants.GMC_KEY, URLEncoder.encode(gmcJb.toString(), "utf-8")));
			// Computed from postParam after gmcmd and gmc are in it. gmsign itself is added only
			// once the value is returned.
			postParam.put("gmsign", ApiUtils.signGmParams(postParam));
			ServerApi.postJsonWithCoinAlt(context, requestCode, postParam.toString(), this,false);
		} catch (JSONException | UnsupportedEncodingException e) {
			// JSON and encoding failures both report 601.
			onError(601, requestCode);
		} catch (Exception e) {

		}
	}

	@Override
	public void onError(int errorCode, int requestCode) {
		super.onError(errorCode, requestCode);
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
