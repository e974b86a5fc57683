/*
 * Sends an exchange request carrying a cash amount, a password and a template id. start builds the
 * inner JSON, URL-encodes it, encrypts the encoded text with DesCipher under AppConstants.GMC_KEY
 * and stores the result as gmc. It then computes gmsign from the assembled object and posts
 * through postJsonWithCoinAlt. Results go to the view's CommonDataComing.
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

public class ExchangeGoldCoinRequest extends BaseRequest {
	private String command = "pmt_exchange_gold_coin";

	/**
	 * These three fields have no defaults; if a setter is not called, the field stays null and
	 * org.json's put leaves that key out of the inner JSON.
	 */
	private String cash;
	private String password;
	private String templetId;

	public ExchangeGoldCoinRequest(Context context, ViewImpl myView,
			boolean showLoadingDialog) {
		super(context, myView, showLoadingDialog);
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setTempletId(String templetId) {
		this.templetId = templetId;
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
			JSONObject jsonGmc = new JSONObject();
			jsonGmc.put("cash", cash);
			jsonGmc.put("password", password);
			jsonGmc.put("templet_id", templetId);

			JSONObject json = ApiUtils.buildGmParams();
			json.put("gmcmd", command);

			// The order matters: the JSON is URL-encoded first, and the encoded text is what gets
			// encrypted into gmc.
			String gmc = URLEncoder.encode(jsonGmc.toString(), "utf-8");
			gmc = DesCipher.encryptString(AppConstants.GMC_KEY, gmc);
			json.put("gmc", gmc);
			// The signature is computed from json as it stands here, after gmcmd and gmc are set;
			// anything put afterwards is not seen by signGmParams.
			String gmSign = ApiUtils.signGmParams(json);
			json.put("gmsign", gmSign);

			ServerApi.postJsonWithCoinAlt(context, commitCode, json.toString(),
					this, false);
		} catch (JSONException e) {
			// JSON build failures are reported as error id 601.
			onError(601, commitCode);
		} catch (UnsupportedEncodingException e) {
		} catch (Exception e) {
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
