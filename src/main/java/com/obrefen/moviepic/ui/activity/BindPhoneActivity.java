/*
 * Lets the user bind a phone number, or change the bound one. The user types a number, requests an
 * SMS verification code, then submits the number and code. Both network calls report back through
 * CommonDataComing and are told apart by the flag passed to start: FLAG_6 for the code request,
 * FLAG_7 for the bind. A Handler drives a 60-second countdown on the get-code button and locks the
 * phone field until the countdown ends or the code request fails. In change mode a successful bind
 * returns the new number to the caller with result code 9527.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.UrlRequest;
import com.obrefen.request.PhoneTextWatcher;
import com.obrefen.request.BindMobileRequest;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.KeyboardUtils;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener,
		ViewImpl {

	@Bind(R.id.tv_title) TextView mTitle;
	@Bind(R.id.tv_submitbind) TextView mSubmitBind;
	@Bind(R.id.tv_getvercode) TextView mGetVerCode;
	@Bind(R.id.ll_root)	LinearLayout mRoot;
	@Bind(R.id.et_phonenum)	EditText mPhoneNum;
	@Bind(R.id.et_inputvercode)
	EditText mVerCode;
	String mobileNum;
	String inputCode;
	private String bindType;
	/**
	 * BindedPhoneActivity compares the result code it receives with its own 9527, so the two
	 * values must stay equal.
	 */
	private final int resultCode = 9527;
	private UrlRequest smsCodeTask= null;
	private BindMobileRequest bindPhoneTask= null;
	String mode = "1";

	@OnClick(R.id.iv_normal_back) public void goBack(){finish();}
	@Override protected View getLoadingTargetView() {return mRoot;}
	@Override protected void getBundleExtras(Bundle extras) {
		bindType = extras.getString("type");
		// The "type" extra must be present because equals is called on it; any value other than
		// "bind", such as "change", selects mode "2".
		if(bindType.equals("bind")){mode = "1";}else{mode = "2";}
	}
	@Override  protected int getContentViewLayoutID() {return R.layout.activity_bindphone;}
	@Override protected void initViewsAndEvents(Bundle savedInstanceState) {
		mTitle.setText("绑定手机");
		// Message 1 opens the keyboard on the phone field half a second after setup.
		handler.sendEmptyMessageDelayed(1, 500);
		setupListeners();
	}

	/**
	 * 绑定手机
	 */
	private void submitBind() {
		// The request object is created once and reused, so every submit sets all three values
		// again before starting.
		if ( bindPhoneTask == null ){bindPhoneTask = new BindMobileRequest( mContext , this , true );}
		bindPhoneTask.setAction(mode);
		bindPhoneTask.setMobile(mobileNum);
		bindPhoneTask.setCaptcha(inputCode);
		bindPhoneTask.start(AppConstants.FLAG_7);
	}

	/**
	 * 请求短信验证码
	 */
	private void requestSmsCode() {
		if (smsCodeTask == null) {
			smsCodeTask = new UrlRequest(mContext, this, false);
		}
		smsCodeTask.setUrl(AppConstants.URL_SEND_CAPTCHA);
		// Spaces are stripped before sending, so "123 4567 8901" is sent as the 11 digits
		// "12345678901".
		smsCodeTask.setQuery(mPhoneNum.getText().toString().replaceAll(" ", ""));
		smsCodeTask.start(AppConstants.FLAG_6);
	}
	
	private void setupListeners() {
		mSubmitBind.setOnClickListener(this);
		mGetVerCode.setOnClickListener(this);
		//phone自定义监听对格式化
		mPhoneNum.addTextChangedListener(new PhoneTextWatcher(mPhoneNum,mGetVerCode));
		//监听验证码框对输入变化，启用／禁用按钮
		mVerCode.addTextChangedListener(new TextWatcher() {
			@Override public void afterTextChanged(Editable s) {}
			@Override public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			/**
			 * 当输入验证码不为空时，提交绑定按钮才可点击
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Whitespace-only input counts as empty, so the submit button stays disabled.
				if(s.toString().trim().length() > 0){
					mSubmitBind.setEnabled(true);
				}else{
					mSubmitBind.setEnabled(false);
				}
			}
		});
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submitbind://绑定手机提交按钮点击事件
			//手机号有11位数才可以点击其他功能
			if(mPhoneNum.getText().toString().length() == 13){
				mobileNum = mPhoneNum.getText().toString().replaceAll(" ", "");
				if(!mVerCode.getText().toString().isEmpty()){//验证码不为空才可提交绑定
					inputCode = mVerCode.getText().toString();
					if ( !NetworkTools.isNetworkAvailable( mContext ) ){
						Toast.makeText(mContext, "Sorry，你不在服务区，请先联网", Toast.LENGTH_SHORT).show();
					}else{
						submitBind();// 绑定手机
					}
				}
			}
			break;
		/**
		 * 获取验证码点击事件
		 */
		case R.id.tv_getvercode:
			if(mPhoneNum.getText().toString().replaceAll(" ", "").length() == 11){
				requestSmsCode();// 请求验证码
				// The phone field stays locked while a code is pending. It unlocks when the
				// countdown reaches 0 or when the server answers the code request with status 0.
				mPhoneNum.setEnabled(false);
				// Message 0 starts the countdown at once, and each handling reposts it one second
				// later.
				handler.sendEmptyMessageDelayed(0, 0);
			}
			break;
		}
	}
	
	@Override public void CommonDataComing( int flags , Object dataResult ) {
		// Results that arrive after the activity is destroyed are ignored, so no views are
		// touched.
		if (!isDestory){
			// Status 1 means success and 0 means failure; any other status leaves the screen as it
			// is.
			ResponeInfo result = (ResponeInfo) dataResult;
			if (flags == AppConstants.FLAG_6) {//请求验证码返回
				if (result.getStatus() == 1) {
					AppUtils.showMessage(mContext, "验证码已发送，请注意查收");
				} else if (result.getStatus() == 0) {
					AppUtils.showMessage(mContext, result.getMessage());
					mPhoneNum.setEnabled(true);
				}
			} else if (flags == AppConstants.FLAG_7) {//绑定返回
				if (result.getStatus() == 0) {
					AppUtils.showMessage(mContext, result.getMessage());
				} else if (result.getStatus() == 1) {
					AppUtils.showMessage(mContext, result.getMessage());
					// Only in change mode is the new number sent back, which lets
					// BindedPhoneActivity update its display.
					if (mode == "2") {
						Intent intent = new Intent();
						intent.putExtra("mobilenum", mobileNum);
						setResult(resultCode, intent);
					}
					finish();
				}
			}

		}
	}

	/**
	 * 计时器
	 */
	private int countdown = 60;
	/**
	 * With countdown at 60, each message 0 shows the seconds left, decrements and reposts after
	 * 1000 ms. The button therefore reads 60 down to 1 over about a minute.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// At zero the counter goes back to 60 and both the button and the phone field are
				// enabled again for another request.
				if (countdown == 0) {
					mGetVerCode.setText("请重新获取验证码");
					countdown = 60;
					mGetVerCode.setEnabled(true);
					mPhoneNum.setEnabled(true);
				} else {
					mGetVerCode.setEnabled(false);
					mGetVerCode.setText("剩余" + countdown + "秒");
					countdown--;
					handler.sendEmptyMessageDelayed(0, 1000);
				}
			}else if (msg.what == 1) {
				KeyboardUtils.showKeyboard(mContext, mPhoneNum);
			}
		};
	};
	
	@Override protected void onDestroy() {
		super.onDestroy();
		KeyboardUtils.hideKeyboard(mContext);//隐藏键盘
		// Removing every pending message stops the countdown and the keyboard message from
		// touching views after destroy.
		handler.removeCallbacksAndMessages(null);
	}
}
