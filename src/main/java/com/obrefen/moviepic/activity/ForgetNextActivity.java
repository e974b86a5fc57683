/*
 * Second step of a password reset: it shows the email passed from the previous screen, runs a
 * 60-second countdown, and checks the entered captcha with the server. The countdown is driven by
 * message 0 on the shared handler, and the first tick is queued at the end of initViews. A captcha
 * accepted by submitCaptcha leads to EditPwdActivity. Tapping the countdown text calls
 * sendCaptcha, and a successful resend restarts the countdown. onDestroy removes any queued ticks.
 */
package com.obrefen.moviepic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.obrefen.moviepic.R;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码第二步
 *
 */
public class ForgetNextActivity extends BaseItemActivity implements OnClickListener{
    /**
     * Captcha screen for the reset flow. The email comes in through handleExtras, and a valid
     * captcha moves on to EditPwdActivity.
     */
    private EditText captchaInput;  
    Button nextButton;  
    private TextView resendButton; 
    private TextView emailText;
    TextView countdownText;
    /**
     * Stays "" until handleExtras runs and is sent as "email" in both the check and resend
     * requests.
     */
    String email = "";
	/**
	 * Seconds left on the countdown. Each handler tick lowers it by one, and a successful resend
	 * sets it back to 60.
	 */
	int countdown = 60;
	@Override
	public final int getLayoutId() {
		return R.layout.activity_forget_next;
	}
	@Override
	public final void handleExtras(Bundle savedInstanceState) {
		// Reads the "mail" key, the same key later passed on to EditPwdActivity. Bundle.getString
		// returns null when the key is absent, so email would then be null.
		email = savedInstanceState.getString("mail");
	}
	@Override
	public final void initViews() {
		captchaInput = (EditText)findViewById(R.id.activity_forget_captcha);
		captchaInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				 // The check uses trimmed text, so whitespace counts as empty. For example, "  "
				 // has length 2 but trims to "", so both views are deselected.
				 String captchaN = captchaInput.getText().toString().trim();
				 if(s.length()>0&&!captchaN.isEmpty()){
	            	 captchaInput.setSelected(true);
	            	 nextButton.setSelected(true);
	             }else{
	            	 captchaInput.setSelected(false);
	            	 nextButton.setSelected(false);
	             }
			}
		});
		captchaInput.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action submits. Returning false leaves the event unconsumed, so
				// the editor's default handling still runs.
				if(actionId==EditorInfo.IME_ACTION_DONE){
					submitCaptcha();
				}
				return false;
			}
		});
		nextButton = (Button)findViewById(R.id.activity_forget_next);
		nextButton.setOnClickListener(this);
		resendButton = (TextView)findViewById(R.id.activity_forget_resend);
		resendButton.setOnClickListener(this);
		emailText = (TextView)findViewById(R.id.activity_forget_email);
		emailText.setText(email);
		countdownText = (TextView)findViewById(R.id.activity_forget_countdown);
		// Tapping the countdown text asks the server to send a new captcha.
		countdownText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendCaptcha();
			}
		});
		// The first tick runs after 200 ms and shows "60".
		handler.sendEmptyMessageDelayed(0, 200);
	}
    /**
     * Message 0 is one countdown tick. With countdown at 60 it shows "60", drops to 59 and queues
     * the next tick in 1 s. When it reaches 0 it shows the resend label and queues nothing more,
     * so the numbers shown run from 60 down to 1.
     */
    Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if(countdown>0){
					countdownText.setText(countdown+"");
				}else{
					countdownText.setText("重新获取");
					return;
				}
				countdown--;
				handler.sendEmptyMessageDelayed(0, 1000);
				break;

			default:
				break;
			}
		};
	};
    
	@Override
	protected void onDestroy() {
		// Drops queued ticks so the handler no longer updates countdownText after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 提交验证码
	 */
	public final void submitCaptcha(){
		 String captchaN = captchaInput.getText().toString().trim();
		 // A blank captcha only toasts, and no request is built.
		 if(TextUtils.isEmpty(captchaN)){
			 Toast.makeText(context, "验证码为空", Toast.LENGTH_SHORT).show();
			 return;
		 }
		 try {
			 // The envelope carries the server command in "gmcmd" and the URL-encoded JSON payload
			 // in "gmc".
			 JSONObject reqJo = JsonParser.getBaseRequest();
					reqJo.put("gmcmd", "u_check_captcha");
					JSONObject contentJo = new JSONObject();
					contentJo.put("email", email);
					contentJo.put("captcha", captchaN);
				reqJo.put("gmc", URLEncoder.encode(contentJo.toString(),"utf-8"));
				// The submitted code is handed to the callback. getPara() supplies it as the
				// "captcha" extra for the next screen.
				HttpUtil.request(context,reqJo.toString(), new String2BodyCallBack(captchaN){
					@Override
					public void onLoadingSuccess(String body) {
						try {
							JSONObject obj = new JSONObject(body);
							// Status 1 opens the reset screen with "mail" and "captcha" and finishes
							// this one. Any other status only toasts the server message.
							if(obj.getInt("status")==1){
								Intent intent = new Intent(context, EditPwdActivity.class);
								intent.putExtra("mail", email);
								intent.putExtra("captcha", getPara());
								startActivity(intent);
								finishWithAnimation();
							}else{
								String message = obj.getString("message");
								Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} catch (JSONException e) {
				// Any failure while building the request is only logged, and nothing is sent.
				Log.e("ForgetNextActivity", ""+e.getMessage());
			} catch (UnsupportedEncodingException e) {
				Log.e("ForgetNextActivity", ""+e.getMessage());
			}
	}
	
	/**
	 * 重新获取验证码
	 */
	public final void sendCaptcha(){
		// Resend checks connectivity first, but submitCaptcha does not.
		if(!NetworkUtil.isNetworkAvailable(context)){
			Toast.makeText(context, "Sorry,您不在服务区，请检查网络...", Toast.LENGTH_SHORT).show();
			return;
		}
		 try {
			 JSONObject reqJo = JsonParser.getBaseRequest();
					reqJo.put("gmcmd", "u_send_captcha");
					JSONObject contentJo = new JSONObject();
					contentJo.put("action", "2");
					contentJo.put("email", email);
				reqJo.put("gmc", URLEncoder.encode(contentJo.toString(),"utf-8"));
				HttpUtil.request(context,reqJo.toString(), new String2BodyCallBack(){
					@Override
					public void onLoadingSuccess(String body) {
						try {
							JSONObject obj = new JSONObject(body);
							// The server message is toasted whatever the status; a "message" key
							// that is missing throws and is printed by the catch below.
							String message = obj.getString("message");
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
							if(obj.getInt("status")==1){
								// Success restarts the countdown. removeMessages(0) drops the
								// pending tick so two tick chains don't run together, and the
								// immediate tick shows "60" at once.
								countdown = 60;
								handler.removeMessages(0);
								handler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} catch (JSONException e) {
				Log.e("ForgetNextActivity", ""+e.getMessage());
			} catch (UnsupportedEncodingException e) {
				Log.e("ForgetNextActivity", ""+e.getMessage());
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_forget_next:
			submitCaptcha();
			break;
		case R.id.activity_forget_resend:
			// The resend view closes this screen with the exit animation; it sends no request
			// itself.
			finishWithAnimation();
			break;
		default:
			break;
		}		
	}


}
