/*
 * Starts a payment for a typed amount. A click on either button strips the amount text, sends a
 * charge command with the chosen channel to the server, and passes the decoded reply to
 * Pingpp.createPayment. The result comes back through onActivityResult under Pingpp's payment
 * request code.
 */
package com.obrefen.moviepic.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;

import com.squareup.okhttp.Request;
import com.pingplusplus.android.Pingpp;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FucTestFragment extends BaseFragment implements View.OnClickListener {

	@Bind(R.id.et_money)
	EditText mMoney;
	@Bind(R.id.btn_aipay)
	Button mAipay;
	@Bind(R.id.btn_weixin)
	Button mWeixin;

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	protected void initViewsAndEvents() {
		bindListeners();
	}

	private void bindListeners() {
		mAipay.setOnClickListener(this);
		mWeixin.setOnClickListener(this);
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_fuctest;
	}

	@Override
	protected void onFirstUserVisible() {
	}

	@Override
	public void onClick(View v) {
		String temp_str = mMoney.getText().toString();
		// Builds a character class of the Locale.CHINA currency symbol, comma, whitespace and dot,
		// so "1,000" becomes "1000" and "12.50" becomes "1250".
		String regex = String.format("[%s, \\s.]",
				NumberFormat.getCurrencyInstance(Locale.CHINA).getCurrency()
						.getSymbol(Locale.CHINA));
		temp_str = temp_str.toString().replaceAll(regex, "");
		// Text that is empty or not a whole number after stripping throws NumberFormatException
		// here or in Integer.valueOf, before any request is sent.
		BigDecimal b = new BigDecimal(temp_str);
		String moneyNum = b.toString();
		int num = Integer.valueOf(moneyNum);

		switch (v.getId()) {
		case R.id.btn_aipay:
			requestPayment("alipay", num);
			break;
		case R.id.btn_weixin:
			requestPayment("wx", num);
			break;
		default:
			break;
		}
	}

	private void requestPayment(String channal, int num) {
		JSONObject postParams;
		try {
			// The channel and amount go into a JSON object that is URL-encoded and nested under
			// "gmc" in the base params from ApiUtils; the amount is sent as a string.
			postParams = ApiUtils.buildGmParams();
			postParams.put("gmcmd", "pmt_charge");
			JSONObject paysubObj = new JSONObject();
			paysubObj.put("channel", channal);
			paysubObj.put("amount", String.valueOf(num));
			postParams
					.put("gmc", URLEncoder.encode(paysubObj.toString(), "utf-8"));
			ServerApi.postJsonWithCoin(getActivity(), 256,
					postParams.toString(), new RequestCallback3() {
						@Override
						public void onAfter() {
						}

						@Override
						public void onResult(ResponeInfo info,
								boolean serverChanged, int errno) {
							// A null info ends the flow without feedback; otherwise the
							// URL-decoded content is handed to Pingpp.createPayment, and if
							// decoding throws, the still-encoded content is passed.
							if (info != null) {
								String s = info.getContent();
								try {
									s = URLDecoder.decode(s, "utf-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								Pingpp.createPayment(getActivity(), s);
							}
						}

						@Override
						public void onError(int requestCode, int errorCode) {
						}

						@Override
						public void onBefore(Request request) {
						}
					}, false);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得支付结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only payment results with RESULT_OK are read, and the pay_result extra is logged.
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				Log.e("payprint", "info" + result);
				String errorMsg = data.getExtras().getString("error_msg");
				String extraMsg = data.getExtras().getString("extra_msg");

			}
		}
	}
}
