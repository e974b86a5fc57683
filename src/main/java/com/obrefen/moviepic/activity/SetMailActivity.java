/*
 * Binds an email address to the account. The user fills in the address, password and a captcha
 * sent to that address. Both buttons check the address first, then build a JSON request with a
 * "gmcmd" command and a URL-encoded "gmc" payload. It is sent with HttpUtil.post: the send button
 * asks for a captcha with action "3", and submit sends the binding. Results go to the callback
 * objects passed in. getLayoutId and initViews supply the layout and the view wiring to
 * BaseItemActivity.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrefen.moviepic.R;
import com.obrefen.util.EncryptUtils;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SetMailActivity extends BaseItemActivity implements OnClickListener{
	

	Context mContext = null;
	private ImageView backButton = null;
	EditText emailEdit = null;
	ImageView errorIcon;
	private EditText passwordEdit;
	EditText captchaEdit;
	Button sendCaptchaButton = null;
	int countdownSeconds = 60;
	Button submitButton;
	Handler handler = new MailHandler(this);
	 

	@Override
	public final void finishWithAnimation() {
		  this.finish();
		  this.overridePendingTransition(0, R.anim.slide_out_right);
	}
	

	/**
	 * Fields are trimmed and checked in order: address, password, captcha. The first failure shows
	 * a toast and stops. Only a bad address also sets the error icon. A JSON or encoding failure
	 * sends nothing and shows nothing.
	 */
	public final void bindMailbox(){
		String email;
		String password;
		String captcha;
		
		email = emailEdit.getText().toString().trim();
		if(!HttpUtil.isEmail(email)){
			  Toast.makeText(mContext, "非法邮箱格式", Toast.LENGTH_SHORT).show();
			  errorIcon.setImageResource(R.drawable.error_icon);
			  return;
		}
		
		password = passwordEdit.getText().toString().trim();
		if(TextUtils.isEmpty(password)){
			  Toast.makeText(mContext, "请填写密码", Toast.LENGTH_SHORT).show();
			  return;
		 }
		
		// The encrypted form, not the typed text, goes into the request; this happens before the
		// captcha is checked.
		password = EncryptUtils.encrypt(password).trim();
		
		captcha = captchaEdit.getText().toString().trim();
		if(TextUtils.isEmpty(captcha)){
			  Toast.makeText(mContext, "请填写验证码", Toast.LENGTH_SHORT).show();
			  return;
		 }
		
		try {
			JSONObject json = JsonParser.createJsonObject();
			json.put("gmcmd", "u_mailbox_binding");
			JSONObject gmc = new JSONObject();
			gmc.put("email", email);
			gmc.put("password", password);
			gmc.put("captcha", captcha);
			// The inner object is turned into text, then URL-encoded as UTF-8 and stored as a
			// string value, so "{" becomes "%7B" and "@" becomes "%40".
			json.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
			HttpUtil.post(mContext, json.toString(), new MailboxBindCallback(this));
		} catch (JSONException e) {
			// the request is not sent
		} catch (UnsupportedEncodingException e) {
			// the request is not sent
		}
	 }
	
	@Override
	public final int getLayoutId() {
		
		
		return R.layout.activity_setmail;
	}

	@Override
	public final void initViews() {
		mContext = this;
		 backButton = (ImageView)findViewById(R.id.btn_back);
		 backButton.setOnClickListener(this);
		 sendCaptchaButton = (Button)findViewById(R.id.btn_send_captcha);
		 sendCaptchaButton.setOnClickListener(this);
		 submitButton = (Button)findViewById(R.id.btn_submit);
		 submitButton.setOnClickListener(this);
		 
		 errorIcon = (ImageView)findViewById(R.id.error_icon3);
		 emailEdit = (EditText)findViewById(R.id.et_email);
		 emailEdit.addTextChangedListener(new EmailWatcher(this));
		 emailEdit.setOnFocusChangeListener(new EmailFocusListener(this));
		 
		 captchaEdit = (EditText)findViewById(R.id.et_captcha);
		 
		 passwordEdit = (EditText)findViewById(R.id.et_password);
		 passwordEdit.addTextChangedListener(new PasswordWatcher(this));
		 passwordEdit.setOnEditorActionListener(new PasswordActionListener(this));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		 	case R.id.btn_back:{
		 		finishWithAnimation();
				break;
			}
		    case R.id.btn_submit:{
	
		    	bindMailbox();
		    	break;
		    }
		    
		    case R.id.btn_send_captcha:{
		    		String email = emailEdit.getText().toString().trim();
		    		if(!HttpUtil.isEmail(email)){
		    			  // A bad address disables the send button as well as flagging it; nothing
		    			  // in this method enables the button again.
		    			  sendCaptchaButton.setEnabled(false);
		    			  Toast.makeText(mContext, "非法邮箱格式", Toast.LENGTH_SHORT).show();
		    			  errorIcon.setImageResource(R.drawable.error_icon);
		    			  return;
		    		}
		    	
		    		try {
						JSONObject json = JsonParser.createJsonObject();
						json.put("gmcmd", "u_send_captcha");
						JSONObject gmc = new JSONObject();
						gmc.put("action", "3");
						gmc.put("email", email);
						json.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
						HttpUtil.post(mContext, json.toString(), new CaptchaRequestCallback(this));
						// On success this break leaves the switch; after an exception control
						// falls to the break further down.
						break;
					} catch (JSONException e) {
						// the request is not sent
					} catch (UnsupportedEncodingException e) {
						// the request is not sent
					}
			
		    	
		    	break;
		    }
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:{
			finishWithAnimation();
			break;
		}
		}
		// The screen is finished, and the key is still passed on to the base class.
		return super.onKeyDown(keyCode, event);
	}
}
