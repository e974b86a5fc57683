package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.moviepic.R;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.EncryptUtils;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import cz.msebera.android.httpclient.Header;

/**
 * Email sign-up screen. The form is checked locally first, and a request is only built once every
 * field passes.
 */
public class EmailRegeditActivity extends Activity implements View.OnClickListener {

	private TextView closeButton = null;
	
	Context context;
	// 填写昵称、邮箱、密码、验证码
	EditText nicknameInput, emailInput, passwordInput, captchaInput;
	// 填写错误提示图标
	ImageView nicknameErrorIcon, emailErrorIcon;
	// 清除按钮
	ImageView clearNicknameButton, clearEmailButton, clearPasswordButton;
	private CheckBox showPasswordCheckBox;
	
	// 点击注册按钮
	Button registerButton;

	private TextView agreementLink;
	
	// 发送验证码
	Button sendCaptchaButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.act_register_email);
		
		// email format check
		emailErrorIcon = (ImageView)findViewById(R.id.act_email_regedit_email_error);
		// nickname error icon
		nicknameErrorIcon = (ImageView)findViewById(R.id.act_email_regedit_nickname_error);
		
		// 发送验证码
		sendCaptchaButton = (Button)findViewById(R.id.act_regedit_email_password_captcha_btn);
		sendCaptchaButton.setOnClickListener(this);
		
		// 注册
		registerButton = (Button)findViewById(R.id.act_regedit_email_register);
		registerButton.setOnClickListener(this);
		
		// 协议
		agreementLink = (TextView)findViewById(R.id.act_regedit_email_agreement_link);
		agreementLink.setOnClickListener(this);
		
		// back
		closeButton = (TextView) findViewById(R.id.act_regedit_email_back);
		closeButton.setOnClickListener(this);
		
		// nickname observer
		nicknameInput = (EditText) findViewById(R.id.act_nickname_defalt_input);
		nicknameInput.addTextChangedListener(new NicknameWatcher(this));
		nicknameInput.setOnFocusChangeListener(new NicknameFocusListener(this));
		clearNicknameButton = (ImageView) findViewById(R.id.act_nickname_clear_image);
		clearNicknameButton.setOnClickListener(this);

		// email observer
		emailInput = (EditText) findViewById(R.id.act_nickname_email_input);
		emailInput.addTextChangedListener(new EmailWatcher(this));
		emailInput.setOnFocusChangeListener(new EmailFocusListener(this));
		clearEmailButton = (ImageView) findViewById(R.id.act_regedit_email_email_clear_image);
		clearEmailButton.setOnClickListener(this);

		// password observer
		passwordInput = (EditText) findViewById(R.id.act_regedit_email_password_input);
		passwordInput.addTextChangedListener(new PasswordWatcher(this));
		clearPasswordButton = (ImageView) findViewById(R.id.act_regedit_email_password_clear_image);
		clearPasswordButton.setOnClickListener(this);
		showPasswordCheckBox = (CheckBox) findViewById(R.id.act_regedit_email_captcha_visible);
		showPasswordCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
		passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
		
		// captcha input
		captchaInput = (EditText)findViewById(R.id.act_regedit_email_captcha_input);
		captchaInput.addTextChangedListener(new CaptchaWatcher(this));
		captchaInput.setOnEditorActionListener(new RegisterEditorActionListener(this));
	}
	
	// 判断所有字段是否合法
	public final boolean isFormValid() {
		// Same rules as register() but without toasts or error icons: a nickname of 2 to 18
		// characters after trim, an email accepted by HttpUtil.isValidEmail, and a non-empty
		// password and captcha. A 1- or 19-character nickname returns false.
		boolean isValid = false;
		
		// The length is counted after trim, so "  ab " counts as 2 characters.
		String nickname = nicknameInput.getText().toString().trim();
		// ok
		if ((nickname.length() >= 2 && nickname.length() <= 18)) {
			String email = emailInput.getText().toString().trim();
			if (HttpUtil.isValidEmail(email)) {
				String password = passwordInput.getText().toString().trim();
				if (!TextUtils.isEmpty(password)) {
					String captcha = captchaInput.getText().toString().trim();
					if (!TextUtils.isEmpty(captcha)) {
						isValid = true;
					}
				}
			}
		}
		
		return isValid;
	}

	// 注册流程
	public final void register() {
		// get nickname
		String nickname = nicknameInput.getText().toString().trim();
		// ok
		if ((nickname.length() < 2 || nickname.length() > 18)) {
			// The nickname is checked first and returns early. Only nickname and email failures
			// set an error icon; password and captcha failures only toast.
			Toast.makeText(context, "昵称长度不在范围内", Toast.LENGTH_SHORT).show();
			nicknameErrorIcon.setImageResource(R.drawable.invalid_message);
			return;
		}

		// get email
		String email = emailInput.getText().toString().trim();
		if (HttpUtil.isValidEmail(email)) {
			// get password
			String password = passwordInput.getText().toString().trim();
			if (!TextUtils.isEmpty(password)) {
				// The password is trimmed before encryption, so leading or trailing spaces never
				// reach the server. Only the encrypted form is put in the payload.
				password = EncryptUtils.encrypt(password).trim();
				String captcha = captchaInput.getText().toString().trim();
				if (!TextUtils.isEmpty(captcha)) {
					try {
						// Outer object from baseRequest carries the command in "gmcmd". The fields
						// travel as a JSON string, URL-encoded as UTF-8, inside "gmc". For
						// example, {"captcha":"12 3"} becomes %7B%22captcha%22%3A%2212+3%22%7D.
						JSONObject json = JsonParser.baseRequest();
						json.put("gmcmd", "u_mailbox_register");
						JSONObject gmcJson = new JSONObject();
						gmcJson.put("nickname", nickname);
						gmcJson.put("email", email);
						gmcJson.put("password", password);
						gmcJson.put("captcha", captcha);
						// URL 编码
						String source = gmcJson.toString();
						String result = URLEncoder.encode(source, "utf-8");
						json.put("gmc", result);

						// Reached only after all four checks pass. A JSONException or encoding
						// failure sends nothing and shows no message.
						HttpUtil.postCommand(context, json.toString(), new RegisterCallback(this));
					} catch (JSONException e) {
						// 忽略异常，不发送请求
					} catch (UnsupportedEncodingException e) {
						// 忽略异常，不发送请求
					}
				} else {
					Toast.makeText(context, "请填写验证码", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "请填写密码", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "非法邮箱格式", Toast.LENGTH_SHORT).show();
			emailErrorIcon.setImageResource(R.drawable.invalid_message);
		}
	}
	
	// close activity with animation
	public final void closeActivity() {
		// overridePendingTransition must follow finish() directly to apply to this exit. The 0
		// means no enter animation for the screen below.
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.act_regedit_email_password_captcha_btn:{
				// 发送验证码
				String nickname = nicknameInput.getText().toString().trim();
				String email = emailInput.getText().toString().trim();
				// Sending a captcha needs only a valid email. The nickname is not checked here.
				if (HttpUtil.isValidEmail(email)) {
					try {
						JSONObject json = JsonParser.baseRequest();
						json.put("gmcmd", "u_send_captcha");
						JSONObject gmcJson = new JSONObject();
						// Action "1" is the only difference from the reset request in
						// ForgetActivity, which sends "2" with the same gmcmd.
						gmcJson.put("action", "1");
						gmcJson.put("email", email);
						String source = gmcJson.toString();
						String result = URLEncoder.encode(source, "utf-8");
						json.put("gmc", result);

						HttpUtil.postCommand(context, json.toString(), new CaptchaSendCallback(this));
					} catch (JSONException e) {
						// 忽略异常，不发送请求
					} catch (UnsupportedEncodingException e) {
						// 忽略异常，不发送请求
					}
				} else {
					sendCaptchaButton.setEnabled(false);
					Toast.makeText(context, "非法邮箱格式", Toast.LENGTH_SHORT).show();
					emailErrorIcon.setImageResource(R.drawable.invalid_message);
				}
				break;
			}
			// 注册提交
			case R.id.act_regedit_email_register: {
				register();
				break;
			}
			// 删除昵称按钮
			case R.id.act_nickname_clear_image: {
				nicknameInput.setText("");
				break;
			}
			// 清除邮箱按钮
			case R.id.act_regedit_email_email_clear_image: {
				emailInput.setText("");
				break;
			}

			// 关闭按钮
			case R.id.act_regedit_email_back: {
				closeActivity();
				break;
			}
			// 协议
			case R.id.act_regedit_email_agreement_link:{
				HttpUtil.openWebPage(context, "http://www.picturefilm.example/home/app/contract.html", "用户协议");
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				closeActivity();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	int captchaCountdown = 60;
	Handler handler = new CaptchaHandler(this);

	/** Shows the clear button while the field holds text. */
	static class ClearWatcher implements TextWatcher {
		final EmailRegeditActivity activity;

		ClearWatcher(EmailRegeditActivity activity) {
			this.activity = activity;
		}

		/** Read when text changes: onCreate finds the clear buttons after adding the watchers. */
		View clearButton() {
			return null;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			View clearButton = clearButton();
			if (clearButton != null) {
				clearButton.setVisibility(s.toString().trim().length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	static final class NicknameWatcher extends ClearWatcher {
		NicknameWatcher(EmailRegeditActivity activity) {
			super(activity);
		}

		@Override
		View clearButton() {
			return activity.clearNicknameButton;
		}
	}

	static final class PasswordWatcher extends ClearWatcher {
		PasswordWatcher(EmailRegeditActivity activity) {
			super(activity);
		}

		@Override
		View clearButton() {
			return activity.clearPasswordButton;
		}
	}

	/** The send button follows whether the email is non-empty. */
	static final class EmailWatcher extends ClearWatcher {
		EmailWatcher(EmailRegeditActivity activity) {
			super(activity);
		}

		@Override
		View clearButton() {
			return activity.clearEmailButton;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			super.onTextChanged(s, start, before, count);
			activity.sendCaptchaButton.setEnabled(s.toString().trim().length() > 0);
		}
	}

	/** The register button follows whether a captcha is typed. */
	static final class CaptchaWatcher extends ClearWatcher {
		CaptchaWatcher(EmailRegeditActivity activity) {
			super(activity);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			activity.registerButton.setEnabled(s.toString().trim().length() > 0);
		}
	}

	/** On leaving the nickname: a 2 to 18 character nickname clears the error icon, else it is shown. */
	static final class NicknameFocusListener implements View.OnFocusChangeListener {
		private final EmailRegeditActivity activity;

		NicknameFocusListener(EmailRegeditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				int length = activity.nicknameInput.getText().toString().trim().length();
				if (length >= 2 && length <= 18) {
					activity.nicknameErrorIcon.setImageDrawable(null);
					activity.registerButton.setEnabled(activity.isFormValid());
				} else {
					Toast.makeText(activity, "昵称长度不在范围内", Toast.LENGTH_SHORT).show();
					activity.nicknameErrorIcon.setImageResource(R.drawable.invalid_message);
				}
			}
		}
	}

	/** On leaving the email: a valid address clears the error icon, else it is shown. */
	static final class EmailFocusListener implements View.OnFocusChangeListener {
		private final EmailRegeditActivity activity;

		EmailFocusListener(EmailRegeditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				if (HttpUtil.isValidEmail(activity.emailInput.getText().toString().trim())) {
					activity.emailErrorIcon.setImageDrawable(null);
					// A running countdown keeps the send button disabled.
					activity.sendCaptchaButton.setEnabled(activity.captchaCountdown == 60);
					activity.registerButton.setEnabled(activity.isFormValid());
				} else {
					Toast.makeText(activity, "非法邮箱格式", Toast.LENGTH_SHORT).show();
					activity.emailErrorIcon.setImageResource(R.drawable.invalid_message);
				}
			}
		}
	}

	/** On leaving the password: an empty one is told; the register button is recomputed. */
	static final class PasswordFocusListener implements View.OnFocusChangeListener {
		private final EmailRegeditActivity activity;

		PasswordFocusListener(EmailRegeditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				if (TextUtils.isEmpty(activity.passwordInput.getText().toString().trim())) {
					Toast.makeText(activity, "请填写密码", Toast.LENGTH_SHORT).show();
				}
				activity.registerButton.setEnabled(activity.isFormValid());
			}
		}
	}

	/** Checked shows the password as plain text; unchecked masks it. */
	static final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
		private final EmailRegeditActivity activity;

		PasswordVisibilityListener(EmailRegeditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean checked) {
			activity.passwordInput.setTransformationMethod(checked
					? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
		}
	}

	/** The keyboard's Done key on the captcha registers. */
	static final class RegisterEditorActionListener implements TextView.OnEditorActionListener {
		private final EmailRegeditActivity activity;

		RegisterEditorActionListener(EmailRegeditActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				activity.register();
			}
			return false;
		}
	}

	/** Takes the new user's info and closes; a refusal shows its message. */
	static final class RegisterCallback extends TextHttpResponseHandler {
		private final EmailRegeditActivity activity;

		RegisterCallback(EmailRegeditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			try {
				JSONObject result = new JSONObject(response);
				if (result.getInt("status") == 1 && ApiUtils.updateUserInfo(activity, result.getString("content"))) {
					activity.sendBroadcast(new Intent(AppConstants.ACTION_REG_SUCCESS));
					activity.closeActivity();
				} else {
					Toast.makeText(activity, result.optString("message", "注册失败"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(activity, "注册失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			Toast.makeText(activity, "注册失败", Toast.LENGTH_SHORT).show();
		}
	}

	/** A sent mail disables the send button and starts the countdown; a refusal shows its message. */
	static final class CaptchaSendCallback extends TextHttpResponseHandler {
		private final EmailRegeditActivity activity;

		CaptchaSendCallback(EmailRegeditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			try {
				JSONObject result = new JSONObject(response);
				if (result.getInt("status") == 1) {
					Toast.makeText(activity, "邮件已发送，请查收", Toast.LENGTH_SHORT).show();
					activity.sendCaptchaButton.setEnabled(false);
					activity.handler.sendEmptyMessageDelayed(0, 1000);
				} else {
					Toast.makeText(activity, result.optString("message", "发送失败"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
		}
	}

	/** Counts the send button down a second a tick from 60; at the end it is usable again. */
	static final class CaptchaHandler extends Handler {
		private final EmailRegeditActivity activity;

		CaptchaHandler(EmailRegeditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (activity.captchaCountdown >= 0) {
				activity.sendCaptchaButton.setText(activity.captchaCountdown + "秒");
				sendEmptyMessageDelayed(0, 1000);
				activity.captchaCountdown--;
			} else {
				activity.captchaCountdown = 60;
				activity.sendCaptchaButton.setText("发送验证码");
				activity.sendCaptchaButton.setEnabled(true);
			}
		}
	}
}
