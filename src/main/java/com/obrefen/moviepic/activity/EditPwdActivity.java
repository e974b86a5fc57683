/*
 * Sets a new password for the account named by the "mail" extra, using the "captcha" extra to
 * authorise the change. The user types the password twice. submitPassword rejects an empty field
 * or a mismatch, then sends the u_change_password command through HttpUtil.request. The submit
 * button and the confirmation field's keyboard action both reach submitPassword;
 * ChangePasswordCallback closes the screen when the server reports status 1.
 */
package com.obrefen.moviepic.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.moviepic.R;
import com.obrefen.util.EncryptUtils;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import cz.msebera.android.httpclient.Header;

public class EditPwdActivity extends BaseItemActivity implements View.OnClickListener{
	private EditText passwordInput = null;
	private EditText confirmInput = null;

	Button submitButton = null;

	private TextView loginLink = null;

	private String email = null;
	private String captcha = null;
	
	@Override
	public final void handleExtras(Bundle extras) {
		super.handleExtras(extras);
		email = extras.getString("mail");
		captcha = extras.getString("captcha");
	}

	@Override
	public final int getLayoutId() {
		return 2130903052;
	}

	@Override
	public final void initViews() {
		loginLink = (TextView) findViewById(R.id.login_link);
		loginLink.setOnClickListener(this);

		passwordInput = (EditText) findViewById(R.id.input_new_pwd);
		confirmInput = (EditText) findViewById(R.id.confirm_new_pwd);

		// The watcher and the action listener sit on the confirmation field only, so typing in the
		// first field does not change the button state.
		confirmInput.addTextChangedListener(new PasswordTextWatcher(this));
		confirmInput
				.setOnEditorActionListener(new ConfirmEditorActionListener(this));

		submitButton = (Button) findViewById(R.id.submit_new_pwd);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_link:
			finishWithAnimation();
			break;
		case R.id.submit_new_pwd:
			submitPassword();
			break;
		}
	}

	/**
	 * Checks run in order: the trimmed password is empty, then the trimmed confirmation is empty,
	 * then the encrypted forms differ. Each failure shows a toast and sends nothing. Because both
	 * inputs are trimmed first, "abc " and "abc" count as a match.
	 */
	public final void submitPassword() {
		String password = passwordInput.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(context, "请填写密码", Toast.LENGTH_SHORT)
					.show();
		} else {
			String pwd = EncryptUtils.encrypt(password).trim();
			String confirmPassword = confirmInput.getText().toString().trim();
			if (TextUtils.isEmpty(confirmPassword)) {
				Toast.makeText(context, "请填写确认密码", Toast.LENGTH_SHORT)
						.show();
			} else {
				String confirmPwd = EncryptUtils.encrypt(confirmPassword).trim();
				if (!pwd.equals(confirmPwd)) {
					Toast.makeText(context, "确认密码和密码不一样", Toast.LENGTH_SHORT)
							.show();
				} else {
					try {
						// The request is the base object from buildRequest plus gmcmd and gmc,
						// where gmc is the URL-encoded UTF-8 text of a JSON object holding email,
						// the encrypted password and captcha.
						JSONObject jObj = JsonParser.buildRequest();
						jObj.put("gmcmd", "u_change_password");

						JSONObject gmc = new JSONObject();
						gmc.put("email", email);
						gmc.put("password", pwd);
						gmc.put("captcha", captcha);

						jObj.put("gmc",
								URLEncoder.encode(gmc.toString(), "utf-8"));
						(new Object[1])[0] = jObj.toString();

						HttpUtil
								.request(context, jObj.toString(), new ChangePasswordCallback(this));
					} catch (JSONException e) {
						(new Object[1])[0] = e.getMessage();
					} catch (UnsupportedEncodingException e) {
						(new Object[1])[0] = e.getMessage();
					}
				}
			}
		}
	}

	/** The submit button is usable only while the confirmation holds text. */
	static final class PasswordTextWatcher implements TextWatcher {
		private final EditPwdActivity activity;

		PasswordTextWatcher(EditPwdActivity activity) {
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
			activity.submitButton.setEnabled(s.length() > 0);
		}
	}

	/** The keyboard's action key on the confirmation submits. */
	static final class ConfirmEditorActionListener implements TextView.OnEditorActionListener {
		private final EditPwdActivity activity;

		ConfirmEditorActionListener(EditPwdActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Key events other than ACTION_DOWN are consumed without submitting, so one key press
			// submits once; a null event, which comes from the keyboard's action button, submits.
			if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
				return true;
			}
			activity.submitPassword();
			return true;
		}
	}

	/** Closes once the password is changed; a refusal shows its message. */
	static final class ChangePasswordCallback extends TextHttpResponseHandler {
		private final EditPwdActivity activity;

		ChangePasswordCallback(EditPwdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			try {
				JSONObject result = new JSONObject(response);
				// Only status 1 counts as success. Any other status shows the server's message,
				// and an unparseable body shows the generic failure toast.
				if (result.getInt("status") == 1) {
					Toast.makeText(activity.context, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					activity.finishWithAnimation();
				} else {
					Toast.makeText(activity.context, result.optString("message"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(activity.context, "修改失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			Toast.makeText(activity.context, "修改失败", Toast.LENGTH_SHORT).show();
		}
	}
}
