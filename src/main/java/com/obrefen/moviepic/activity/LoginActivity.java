/*
 * Offers sign-in through QQ, Sina Weibo, WeChat or email, or entry as a guest. onCreate registers
 * the single-sign-on handlers with the social service, plus a receiver for PrefKeys.LOGIN_ACTION
 * that onDestroy unregisters. The platform choices go through authorize and an OauthListener. The
 * guest and email paths end in finishWithResult, which reports the guest flag back only when the
 * screen was opened with an "isFirst" extra.
 */
package com.obrefen.moviepic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.obrefen.manager.AppConfig;
import com.obrefen.common.PrefKeys;
import com.obrefen.moviepic.R;

public class LoginActivity extends UMBaseActivity implements View.OnClickListener
{
	
	Context context = null;
	
	UMSocialService socialService = null;
	
	private LinearLayout qqLayout;
	private LinearLayout sinaLayout;
	private LinearLayout weixinLayout;
	private LinearLayout emailLayout;
	private LinearLayout guestLayout;
	
	/**
	 * Set by the mere presence of the "isFirst" extra, whatever its value.
	 */
	private Boolean isFirstLogin = false;
	private BroadcastReceiver loginReceiver = new LoginReceiver(this);
	
	/**
	 * Reported back by finishWithResult: set to true by the guest row and the back key, and
	 * otherwise taken from the email screen's reply.
	 */
	private boolean isGuest = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		context = this;
		
		Intent myIntent = this.getIntent();
		if (myIntent.hasExtra("isFirst"))
		{
			isFirstLogin = true;
		}
		
		qqLayout = (LinearLayout)findViewById(R.id.qq_layout);
		
		sinaLayout = (LinearLayout)findViewById(R.id.weibo_layout);
		
		weixinLayout = (LinearLayout)findViewById(R.id.weixin_layout);
		
		emailLayout = (LinearLayout)findViewById(R.id.email_login_layout);
		
		guestLayout = (LinearLayout)findViewById(R.id.guest_layout);
		
		qqLayout.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		guestLayout.setOnClickListener(this);
		
		// The SSO handlers added here are the ones onActivityResult later looks up by request
		// code.
		socialService = UMServiceFactory.getUMSocialService("com.umeng.login");
		socialService.getConfig().setSsoHandler(new SinaSsoHandler());
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, AppConstants.QQ_APP_ID, AppConstants.QQ_APP_KEY);
		qqSsoHandler.addToSocialSDK();
		UMWXHandler wxHandler = new UMWXHandler(this, AppConstants.WEIXIN_APP_ID, AppConstants.WEIXIN_APP_SECRET);
		wxHandler.addToSocialSDK();
		
		IntentFilter intentFilter = new IntentFilter(PrefKeys.LOGIN_ACTION);
		// Paired with the unregister call in onDestroy; both use the same context and receiver
		// object.
		this.context.registerReceiver(loginReceiver, intentFilter);
	}
	
	@Override
	public void onDestroy()
	{
		context.unregisterReceiver(loginReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Each result goes first to the matching SSO handler so a platform login can complete.
		// Only then is request code 60, which the email screen is started with, checked.
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null)
		{
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		
		if (requestCode == 60)
		{
			// A reply without data, or one with isGuest set to true, leaves this screen open.
			if (data != null)
			{
				isGuest = data.getBooleanExtra("isGuest", false);
				if (isGuest == false)
				{
					finishWithResult();
				}
			}
		}
		
	}
	
	private void authorize(SHARE_MEDIA platform)
	{
		OauthListener oauthListener = new OauthListener(this);
		socialService.doOauthVerify(this, platform, oauthListener);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				isGuest = true;
				finishWithResult();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * On a first login, result code 60 carries isGuest back to the caller in an Intent aimed at
	 * Whatsnew; otherwise the screen just closes with left_exit.
	 */
	public final void finishWithResult()
	{
		if (isFirstLogin)
		{
			Intent intent = new Intent(this.context, Whatsnew.class);
			intent.putExtra("isGuest", isGuest);
			this.setResult(60, intent);
		}
		finish();
		overridePendingTransition(0, R.anim.left_exit);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.qq_layout:
				authorize(SHARE_MEDIA.QQ);
				break;
			
			case R.id.weibo_layout:
				authorize(SHARE_MEDIA.SINA);
				break;
				
			case R.id.weixin_layout:
				authorize(SHARE_MEDIA.WEIXIN);
				break;
				
			case R.id.guest_layout:
				isGuest = true;
				finishWithResult();
				break;
				
			case R.id.email_login_layout:
				// Normally the email screen replaces this one. On a first login it is started for
				// a result with "isFirst", so its reply comes back through onActivityResult.
				if (!isFirstLogin)
				{
					Intent intent = new Intent(this, EmailLoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right_enter, 2130968604);
					finish();
				}
				else
				{
					Intent intent = new Intent();
					intent.setClass(context, EmailLoginActivity.class);
					intent.putExtra("isFirst", isFirstLogin);
					startActivityForResult(intent, 60);
				}
				break;
		}
	}
	
}
