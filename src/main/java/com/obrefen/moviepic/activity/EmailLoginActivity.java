/*
 * Signs a user in with email and password. It then returns a result to the caller when it was
 * opened with the "isFirst" extra. login checks the network, the email and the password, then
 * sends u_mailbox_login with the email and the encrypted password through HttpUtil.request.
 * LoginCallback finishes the screen through finishWithResult only when the server's status is 1
 * and ApiUtils.updateUserInfo accepts the content. The back key finishes the screen as a guest,
 * and links lead to the other login screen, registration and password recovery.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.EmailRegeditActivity;
import com.obrefen.moviepic.ui.activity.ForgetActivity;
import com.obrefen.moviepic.ui.activity.LoginActivity;
import com.obrefen.util.ActivityUtil2;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.EncryptUtils;
import com.obrefen.util.FileCache;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.util.NetworkUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import cz.msebera.android.httpclient.Header;

public class EmailLoginActivity extends UMBaseActivity implements View.OnClickListener{
	private EditText emailInput =  null;
	private EditText passwordInput =  null;

	Context context = null;
	Button loginButton = null;
	private TextView registerLink = null,  forgetLink = null, switchLoginText = null;

	/**
	 * The command name sent as gmcmd in the login request.
	 */
	private String loginCmd = "u_mailbox_login";

	/**
	 * Set when the launching intent has an "isFirst" extra, whatever its value; it decides whether
	 * finishWithResult sets a result.
	 */
	private boolean fromFirstLaunch = false;
	/**
	 * Only the back key sets this to true, so a successful login or a switch of login screen
	 * reports false.
	 */
	private boolean isGuest = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903053);
		context = this;

		if(getIntent().hasExtra("isFirst")){
			fromFirstLaunch = true;
		}
		
		switchLoginText = (TextView) findViewById(R.id.login_link);
		switchLoginText.setOnClickListener(this);
		emailInput = (EditText) findViewById(R.id.mail_input);
		passwordInput = (EditText) findViewById(R.id.pwd_input);
		passwordInput.addTextChangedListener(new EmailTextWatcher(this));
		passwordInput.setOnEditorActionListener(new LoginEditorActionListener(this));
		
		loginButton = (Button) findViewById(R.id.mail_login);
		loginButton.setOnClickListener(this);

		registerLink = (TextView) findViewById(R.id.mail_register);
		forgetLink = (TextView) findViewById(R.id.forget_link);

		registerLink.setOnClickListener(this);
		forgetLink.setOnClickListener(this);
	}
	/**
	 * Stops at the first failing check: no network, an empty trimmed email, or an empty password.
	 * Each shows a toast and sends nothing. The password is encrypted from its untrimmed text, and
	 * only the encrypted result is trimmed.
	 */
	public final void login(){
		if(!NetworkUtil.isNetworkAvailable(context)){
			Toast.makeText(context, "Sorry,您不在服务区，请检查网络...", Toast.LENGTH_SHORT).show();
		}else{
			String email = emailInput.getText().toString().trim();
			if(TextUtils.isEmpty(email)){
				Toast.makeText(context, "请填写邮箱", Toast.LENGTH_SHORT).show();
			}else{
				String pwd = EncryptUtils.encrypt(passwordInput.getText().toString()).trim();
				if(TextUtils.isEmpty(passwordInput.getText().toString())){
					Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
				}else{
					try {
						//construct json string
						JSONObject jObj = JsonParser.buildRequest();
						jObj.put("gmcmd", loginCmd);
						
						JSONObject gmc = new JSONObject();
						gmc.put("email", email);
						gmc.put("pswd", pwd);
						
						// The credentials travel as the URL-encoded UTF-8 text of their JSON
						// object, placed as a string inside the outer request.
						jObj.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
						HttpUtil.request(context, jObj.toString(), new LoginCallback(this));
					} catch (JSONException e) {
					} catch (UnsupportedEncodingException e) {
					}
				}
			}
		}
	}
	/**
	 * The result is set only when the screen came from a first launch: code 60 with isGuest. For
	 * example, the back key on a first launch gives 60 with isGuest true, and a successful login
	 * gives 60 with isGuest false.
	 */
	public final void finishWithResult(){
		if(fromFirstLaunch){
			Intent data = new Intent(context, LoginActivity.class);
			data.putExtra("isGuest", isGuest);
			setResult(60, data);
		}
		finish();
		overridePendingTransition(0, 2130968606);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.login_link:
			// Opens LoginActivity and closes this screen, which on a first launch reports isGuest
			// false.
			startActivity(new Intent(this, LoginActivity.class));
			finishWithResult();
			break;
		case R.id.mail_login:
			login();
			break;
		case R.id.mail_register:
			// ActivityUtil2 is reset and given this activity before registration opens.
			ActivityUtil2.init();
			ActivityUtil2.addActivity(this);
			HttpUtil.startActivity(context,
					EmailRegeditActivity.class);
			break;
		case R.id.forget_link:
			HttpUtil
					.startActivity(context, ForgetActivity.class);
			break;
		default:
			break;
		}
		// Runs after every click, whichever branch was taken, and hides the keyboard using the
		// email field's window token.
		InputMethodManager im = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Marking the user as a guest must happen before finishWithResult reads isGuest; the
			// event is still passed to super.
			isGuest = true;
			finishWithResult();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The login button is usable only while the password field holds text. */
	static final class EmailTextWatcher implements TextWatcher {
		private final EmailLoginActivity activity;

		EmailTextWatcher(EmailLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			activity.loginButton.setEnabled(s.length() > 0);
		}
	}

	/** The keyboard's action key on the password logs in. */
	static final class LoginEditorActionListener implements TextView.OnEditorActionListener {
		private final EmailLoginActivity activity;

		LoginEditorActionListener(EmailLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Calls login for every editor action it receives and consumes the event.
			activity.login();
			return true;
		}
	}

	/** Takes the signed-in user's info and closes; a refusal shows its message. */
	static final class LoginCallback extends TextHttpResponseHandler {
		private final EmailLoginActivity activity;

		LoginCallback(EmailLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			try {
				JSONObject result = new JSONObject(response);
				// Success needs both status 1 and updateUserInfo returning true; otherwise the
				// server's message is shown, or "登录失败" when it has none.
				if (result.getInt("status") == 1 && ApiUtils.updateUserInfo(activity, result.getString("content"))) {
					// Kept as the other logins keep the user's answer (ServerApi.getCachedEmail reads it).
					FileCache.saveCache(response, AppConstants.ACTION_CHECK_USER);
					Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
					activity.finishWithResult();
				} else {
					Toast.makeText(activity, result.optString("message", "登录失败"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
		}
	}
}
