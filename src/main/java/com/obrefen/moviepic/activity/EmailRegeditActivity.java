/*
 * Runs the email sign-up screen. onCreate finds the nickname, email, password and captcha fields
 * and attaches watchers, focus listeners, clear buttons and click handling, and onClick dispatches
 * every tap by view id. The send-captcha tap and register() each build a request whose "gmcmd"
 * names the command and whose "gmc" holds a URL-encoded JSON object of the fields. Each then hands
 * it to HttpUtil.postCommand with a callback that holds this activity. isFormValid applies the
 * same field rules as register but gives no feedback, and both the back key and the back button
 * leave through closeActivity.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.moviepic.R;
import com.obrefen.util.EncryptUtils;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailRegeditActivity extends Activity implements View.OnClickListener {

	private TextView closeButton = null;
	
	/**
	 * Set to this in onCreate and used as the Context for toasts and for the HttpUtil calls.
	 */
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
		// Each clickable view registers this activity as its listener, so onClick needs a case for
		// each of these ids; an id with no case does nothing.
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
		// The checks run in order and stop at the first failure: a trimmed nickname of 2 to 18
		// characters, an email accepted by HttpUtil.isValidEmail, then a non-empty trimmed
		// password and captcha. For example, " ab " trims to "ab" (length 2) and passes, while a
		// 19-character nickname fails and the other fields are not read.
		boolean isValid = false;
		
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
			// Uses the same 2-to-18 rule as isFormValid on the trimmed text. A failure shows a
			// toast, marks the nickname error icon and returns before any other field is read.
			Toast.makeText(context, "昵称长度不在范围内", Toast.LENGTH_SHORT).show();
			nicknameErrorIcon.setImageResource(R.drawable.invalid_message);
			return;
		}

		// get email
		String email = emailInput.getText().toString().trim();
		// Each later check reports only the first problem it finds, in this order: an invalid
		// email (which also marks the email icon), then an empty password, then an empty captcha.
		if (HttpUtil.isValidEmail(email)) {
			// get password
			String password = passwordInput.getText().toString().trim();
			if (!TextUtils.isEmpty(password)) {
				// The password is checked for emptiness on its trimmed text, then replaced by the
				// trimmed output of EncryptUtils.encrypt, so only that value goes into the
				// request.
				password = EncryptUtils.encrypt(password).trim();
				String captcha = captchaInput.getText().toString().trim();
				if (!TextUtils.isEmpty(captcha)) {
					// If building the JSON or encoding it throws, the catch blocks below drop the
					// request and show the user nothing.
					try {
						// JsonParser.baseRequest supplies the outer object, and the command name
						// and the encoded payload are added to it.
						JSONObject json = JsonParser.baseRequest();
						json.put("gmcmd", "u_mailbox_register");
						JSONObject gmcJson = new JSONObject();
						gmcJson.put("nickname", nickname);
						gmcJson.put("email", email);
						gmcJson.put("password", password);
						gmcJson.put("captcha", captcha);
						// URL 编码
						String source = gmcJson.toString();
						// URLEncoder with UTF-8 escapes the JSON text, so the payload sits in the
						// outer JSON as one plain string. For example, {"a":"b c"} becomes
						// %7B%22a%22%3A%22b+c%22%7D.
						String result = URLEncoder.encode(source, "utf-8");
						json.put("gmc", result);

						// The reply is handled by RegisterCallback, which is given this activity.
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
		finish();
		// Called right after finish, overridePendingTransition sets the transition: 0 gives no
		// animation to the screen shown next, and slide_out_right animates this one out.
		overridePendingTransition(0, R.anim.slide_out_right);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.act_regedit_email_password_captcha_btn:{
				// 发送验证码
				String nickname = nicknameInput.getText().toString().trim();
				String email = emailInput.getText().toString().trim();
				// Only a valid address sends u_send_captcha, here with action "1"; ForgetActivity
				// sends action "2" for the same command.
				if (HttpUtil.isValidEmail(email)) {
					try {
						JSONObject json = JsonParser.baseRequest();
						json.put("gmcmd", "u_send_captcha");
						JSONObject gmcJson = new JSONObject();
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
					// An invalid address disables the send button, shows a toast and marks the
					// email error icon.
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
				// A clear button only empties its field, and any TextWatcher on that field sees
				// this as a normal edit.
				nicknameInput.setText("");
				break;
			}
			// 清除邮箱按钮
			case R.id.act_regedit_email_email_clear_image: {
				emailInput.setText("");
				break;
			}
			// 清除密码按钮
			case R.id.act_regedit_email_password_clear_image: {
				passwordInput.setText("");
				break;
			}

			// 关闭按钮
			case R.id.act_regedit_email_back: {
				closeActivity();
				break;
			}
			// 协议
			case R.id.act_regedit_email_agreement_link:{
				// Opens the user agreement through HttpUtil.openWebPage, passing a fixed address
				// and a page title.
				HttpUtil.openWebPage(context, "http://www.picturefilm.example/home/app/contract.html", "用户协议");
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The back key closes through closeActivity so it gets the same slide-out as the
				// back button; the event is still passed to super afterwards.
				closeActivity();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Starts at 60 and, like handler, is package-private, so other classes in this package can
	 * read and change it.
	 */
	int captchaCountdown = 60;
	/**
	 * Built with this activity when the instance is constructed, before onCreate runs.
	 */
	Handler handler = new CaptchaHandler(this);
}
