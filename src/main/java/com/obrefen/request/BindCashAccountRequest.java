/*
 * Sends a cash-account binding command built from type, action, account and data, which the
 * setters must fill before start. The fields become JSON, are URL-encoded as UTF-8, encrypted by
 * DesCipher with AppConstants.CIPHER_KEY into gmc, then signed into gmsign and posted through
 * postJsonWithCoinAlt with this object as callback. The response skips BaseRequest's status check
 * and decoding and reaches the view as raw ResponeInfo.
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

import com.squareup.okhttp.Request;

public class BindCashAccountRequest extends BaseRequest {

	private String cmd = "pmt_bind_cash_account";

	private String type;
	private String action;
	private String account;
	private String data;

	public BindCashAccountRequest(Context context, ViewImpl view, boolean showLoadingDialog) {
		super(context, view, showLoadingDialog);
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public void onResult(ResponeInfo responeInfo, boolean fromCache, int what) {
		// The view receives every response, failures included, and must inspect its status itself.
		view.CommonDataComing(what, responeInfo);
	}

	@Override
	public void start(int what) {
		super.start(what);
		try {
			JSONObject jsonData = new JSONObject();
			// JSONObject.put with a null value removes the key, so any field left unset is simply
			// absent from the payload.
			jsonData.put("type", type);
			jsonData.put("action", action);
			jsonData.put("account", account);
			jsonData.put("data", data);
			JSONObject jsParams = ApiUtils.buildGmParams();
			jsParams.put("gmcmd", cmd);
			// Payload is encrypted, then the whole parameter set is signed
			jsParams.put("gmc", DesCipher.encryptString(AppConstants.CIPHER_KEY, URLEncoder.encode(jsonData.toString(), "utf-8")));
			// gmsign is computed from jsParams after gmcmd and gmc are set, so both must be in
			// place before this call.
			jsParams.put("gmsign", ApiUtils.signGmParams(jsParams));
			ServerApi.postJsonWithCoinAlt(context, what, jsParams.toString(), this,false);
		} catch (JSONException e) {
			// Code 601 goes through BaseRequest.onError, which shows the error and sets hasError.
			onError(601, what);
		} catch (UnsupportedEncodingException e) {
		} catch (Exception e) {
		}
	}

	@Override
	public void onError(int errorCode, int what) {
		super.onError(errorCode, what);
	}

	@Override
	public void onBefore(Request request) {
		super.onBefore(request);
	}

	@Override
	public void onAfter() {
		super.onAfter();
	}
}
