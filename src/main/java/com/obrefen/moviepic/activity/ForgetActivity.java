/*
 * Sends a password-reset captcha to an email address. initViews, together with getLayoutId,
 * overrides BaseItemActivity; it attaches an email watcher and an editor-action listener and wires
 * the send and close buttons, and onClick dispatches by view id. sendResetCode checks
 * connectivity, validates the address, then posts u_send_captcha with action "2" through
 * HttpUtil.postCommand, handing the address to ResetCodeCallback.
 */
package com.obrefen.moviepic.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.moviepic.R;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

// 忘记密码, 通过邮箱找回。
public class ForgetActivity extends BaseItemActivity implements View.OnClickListener {

	// 邮箱
	private EditText emailInput;
	
	// 重置密码按钮
	Button sendCaptchaButton;
	// 关闭按钮
	private TextView closeButton;
	
	// (布局)layout id
	@Override
	public final int getLayoutId() {
		return R.layout.act_forget;
	}
	
	// init views
	@Override
	public final void initViews() {
		// email observer
		emailInput = (EditText) findViewById(R.id.act_nickname_email_input);
		emailInput.addTextChangedListener(new ForgetEmailWatcher(this));
		emailInput.setOnEditorActionListener(new ForgetEditorActionListener(this));
		sendCaptchaButton = (Button)findViewById(R.id.act_regedit_email_forget_send_btn);
		sendCaptchaButton.setOnClickListener(this);
		
		// back
		closeButton = (TextView) findViewById(R.id.act_regedit_email_back);
		closeButton.setOnClickListener(this);
	}
	
	// 重置邮件
	public final void sendResetCode() {
		// 检查网络状态
		if (!NetworkUtil.isNetworkAvailable(context)) {
			// Without a network, only this toast is shown and the email is not read.
			Toast.makeText(context, "Sorry,您不在服务区，请检查网络...", Toast.LENGTH_SHORT).show();
		} else {
			String email = emailInput.getText().toString().trim();
			if (HttpUtil.isValidEmail(email)) {
				// If building or encoding the JSON throws, the catch blocks send nothing and show
				// no message.
				try {
					JSONObject json = JsonParser.baseRequest();
					json.put("gmcmd", "u_send_captcha");
					JSONObject gmcJson = new JSONObject();
					gmcJson.put("action", "2");
					gmcJson.put("email", email);
					String source = gmcJson.toString();
					// The payload is JSON URL-encoded as UTF-8, in the same form as the sign-up
					// screen's captcha request.
					String result = URLEncoder.encode(source, "utf-8");
					json.put("gmc", result);

					HttpUtil.postCommand(context, json.toString(), new ResetCodeCallback(this, email));
				} catch (JSONException e) {
					// 忽略异常，不发送请求
				} catch (UnsupportedEncodingException e) {
					// 忽略异常，不发送请求
				}
			} else {
				Toast.makeText(context, "非法邮箱格式", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 关闭
		case R.id.act_regedit_email_back:
			// finishWithAnimation is inherited from BaseItemActivity.
			finishWithAnimation();
			break;

		// 发送重置邮件
		case R.id.act_regedit_email_forget_send_btn:
			sendResetCode();
			break;
		}
	}
}
