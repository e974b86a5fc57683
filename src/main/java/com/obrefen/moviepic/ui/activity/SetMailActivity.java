/*
 * Binds an email address and password to the current account after the user proves they own the
 * address with an emailed captcha. Listeners on the email field keep the check icon and the send
 * button in step with what is typed. sendCaptcha asks the server to mail a code and starts a
 * one-second countdown through countdownHandler. login sends the email, the encoded password and
 * the captcha, and on success writes the bound address into the application's user info. The
 * handler and the email focus listener share countdownSeconds, which decides whether the send
 * button may be enabled again.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.okhttp.Request;
import com.obrefen.WzmApplication;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.PasswordEncoder;
import com.obrefen.util.ServerApi;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SetMailActivity extends BaseActivity implements View.OnClickListener {

	@Bind(R.id.iv_mail_ck)
	ImageView iv_mail_ck;
	@Bind(R.id.et_mail)
	EditText et_mail;
	@Bind(R.id.et_password)
	EditText et_password;
	@Bind(R.id.et_validate)
	EditText et_validate;

	@Bind(R.id.btn_sendmail)
	Button btn_sendmail;
	@Bind(R.id.btn_login)
	Button btn_login;

	/**
	 * Counts the captcha cooldown down from 60. A value of 60 means idle, 1 to 59 means a
	 * countdown is running, and -1 tells the handler to reset.
	 */
	private int countdownSeconds = 60;

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {

	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_setemail;
	}

	@Override
	protected void initViewsAndEvents(Bundle saveInstanceState) {

		et_mail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A non-empty valid address shows the check mark and enables sending. A non-empty
				// invalid one leaves the icon and the button unchanged, and an empty field
				// disables sending.
				if (SetMailActivity.this.et_mail.getText().toString().trim().length() > 0) {
					if (AppUtils.isValidEmail(SetMailActivity.this.et_mail.getText().toString().trim())) {
						SetMailActivity.this.iv_mail_ck.setImageResource(R.mipmap.login_mailsignup_input_right);
						btn_sendmail.setEnabled(true);
					}
				} else {
					btn_sendmail.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		et_mail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!AppUtils.isValidEmail(SetMailActivity.this.et_mail.getText().toString().trim())) {
						Toast.makeText(mContext, "非法邮箱格式", Toast.LENGTH_SHORT).show();
						SetMailActivity.this.iv_mail_ck
								.setImageResource(R.mipmap.login_mailsignup_input_error);
					} else {
						SetMailActivity.this.iv_mail_ck.setImageResource(R.mipmap.login_mailsignup_input_right);
						// Keeps the button disabled while a countdown runs, so leaving the field
						// cannot allow a new captcha send early.
						if (countdownSeconds > 0 && countdownSeconds < 60) {
							btn_sendmail.setEnabled(false);
						} else {
							btn_sendmail.setEnabled(true);
						}
					}
				}
			}
		});

		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().trim().length() > 0) {
					btn_login.setEnabled(true);
				} else {
					btn_login.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
			
		});
		
		et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Pressing Done on the keyboard submits the same way as the login button;
				// returning false lets the default action handling continue.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					login();
				}
				return false;
			}
		});
	}

	@OnClick({ R.id.iv_back,R.id.btn_login,R.id.btn_sendmail }) @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			exit();
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.btn_sendmail:
			sendCaptcha();
			break;
		default:
			break;
		}
	}

	public void exit() {
		finish();
		overridePendingTransition(0, R.anim.umeng_socialize_slide_out_from_bottom);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// exit runs first so its slide-out transition is set, and the key event still reaches the
		// base class.
		case KeyEvent.KEYCODE_BACK:
			exit();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each message shows the remaining seconds, schedules the next message one second later and
	 * then decrements. Traced: the tick at 1 s shows 60, the tick at 61 s shows 0 and leaves -1,
	 * and the tick at 62 s resets the count to 60 and re-enables sending.
	 */
	Handler countdownHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (countdownSeconds >= 0) {
				// Once the view fields are cleared, this check skips the reschedule, so no further
				// message is scheduled.
				if (null != btn_sendmail) {
					btn_sendmail.setText(countdownSeconds + "秒");
					countdownHandler.sendEmptyMessageDelayed(0, 1000);
					countdownSeconds--;
				}
			} else {
				// 倒计时结束，可重新发送数据
				countdownSeconds = 60;
				btn_sendmail.setText("发送验证码");
				btn_sendmail.setEnabled(true);
			}
		};
	};

	/**
	 * Checks the address again because the button can be tapped without the field losing focus. It
	 * then posts the u_send_captcha command with request code 256, showing a loading dialog before
	 * the call and dismissing it after.
	 */
	public void sendCaptcha() {
		final String email = et_mail.getText().toString().trim();
		if (!AppUtils.isValidEmail(email)) {
			btn_sendmail.setEnabled(false);
			Toast.makeText(mContext, "非法邮箱格式", Toast.LENGTH_SHORT).show();
			iv_mail_ck.setImageResource(R.mipmap.login_mailsignup_input_error);
			return;
		}

		try {
			JSONObject obj = ApiUtils.buildGmParams();
			obj.put("gmcmd", "u_send_captcha");
			JSONObject paramsObj = new JSONObject();
			paramsObj.put("action", "3");
			paramsObj.put("email", email);
			// The inner parameters travel as a URL-encoded JSON string under gmc, nested inside
			// the base parameters from buildGmParams.
			obj.put("gmc", URLEncoder.encode(paramsObj.toString(), "utf-8"));
			ServerApi.postJsonWithCoin(mContext, 256, obj.toString(), new RequestCallback3() {

				@Override
				public void onAfter() {
					LoadingDialogManager.dismissLoading();
				}

				@Override
				public void onResult(ResponeInfo json, boolean fromCache, int requestCode) {
					if (json.getStatus() == 1) {
						Toast.makeText(mContext, "邮件已发送，请查收", Toast.LENGTH_SHORT).show();
						btn_sendmail.setEnabled(false);
						// The first tick arrives one second later, so the button shows no count
						// during that first second.
						countdownHandler.sendEmptyMessageDelayed(0, 1000);
					} else {
						Toast.makeText(mContext, json.getMessage(), Toast.LENGTH_SHORT).show();
						// Clearing the address fires the text watcher, which sees an empty field
						// and disables the send button.
						et_mail.setText("");
						iv_mail_ck.setImageBitmap(null);
					}
				}

				@Override
				public void onBefore(Request request) {
					LoadingDialogManager.showLoading(SetMailActivity.this, "请求中...");
				}

				@Override
				public void onError(int errcode, int rcode) {
				}
			}, false);
		} catch (JSONException e) {
			Logger.error(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Logger.error(e.getMessage());
		}
	}

	/**
	 * Validates the email, then the password, then the captcha, and stops at the first missing or
	 * invalid one with a toast. Only the encoded form of the password is sent.
	 */
	private void login() {
		final String email = et_mail.getText().toString().trim();
		if (!AppUtils.isValidEmail(email)) {
			Toast.makeText(mContext, "非法邮箱格式", Toast.LENGTH_SHORT).show();
			iv_mail_ck.setImageResource(R.mipmap.login_mailsignup_input_error);
			return;
		}
		final String pwd = et_password.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(mContext, "请填写密码", Toast.LENGTH_SHORT).show();
			return;
		}
		String secret = PasswordEncoder.encode(pwd).trim();
		String captcha = et_validate.getText().toString().trim();
		if (TextUtils.isEmpty(captcha)) {
			Toast.makeText(mContext, "请填写验证码", Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			JSONObject obj = ApiUtils.buildGmParams();
			obj.put("gmcmd", "u_mailbox_binding");
			JSONObject paramsObj = new JSONObject();
			paramsObj.put("email", email);
			paramsObj.put("password", secret);
			paramsObj.put("captcha", captcha);
			obj.put("gmc", URLEncoder.encode(paramsObj.toString(), "utf-8"));
			ServerApi.postJsonWithCoin(mContext, 256, obj.toString(), new RequestCallback3() {

				@Override
				public void onAfter() {
					LoadingDialogManager.dismissLoading();
				}

				@Override
				public void onResult(ResponeInfo json, boolean fromCache, int requestCode) {
					try {
						if (json.getStatus() == 1) {
							// The content is URL-encoded JSON. Its bind_email value replaces the
							// cached email, and RESULT_OK tells the caller that binding succeeded.
							String content = URLDecoder.decode(json.getContent(), "utf-8");
							JSONObject jobj = new JSONObject(content);
							WzmApplication.getInstance().getUserInfo().mInfo.email = jobj.getString("bind_email");
							SetMailActivity.this.setResult(RESULT_OK);
							SetMailActivity.this.exit();
						} else {
							String content = URLDecoder.decode(json.getContent(), "utf-8");
							JSONObject jobj = new JSONObject(content);
							// getString throws if the key is absent. In that case the captcha
							// check and the general message are skipped, and control goes to the
							// JSONException handler.
							String emailStr = jobj.getString("email");
							if (!TextUtils.isEmpty(emailStr)) {
								Toast.makeText(mContext, emailStr, Toast.LENGTH_SHORT).show();
								SetMailActivity.this.iv_mail_ck
										.setImageResource(R.mipmap.login_mailsignup_input_error);
							}
							String captchaStr = jobj.getString("captcha");
							if (!TextUtils.isEmpty(captchaStr)) {
								Toast.makeText(mContext, captchaStr, Toast.LENGTH_SHORT).show();
								SetMailActivity.this.et_validate.setText("");
							}
							Toast.makeText(mContext, json.getMessage(), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Logger.error(e.getMessage());
					} catch (UnsupportedEncodingException e) {
						Logger.error(e.getMessage());
					} finally {
						// Dismisses the loading dialog whether parsing succeeds or throws.
						LoadingDialogManager.dismissLoading();
					}
				}

				@Override
				public void onBefore(Request request) {
					LoadingDialogManager.showLoading(SetMailActivity.this, "注册请求中...");
				}

				@Override
				public void onError(int errcode, int rcode) {
				}
			}, false);
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}
}
