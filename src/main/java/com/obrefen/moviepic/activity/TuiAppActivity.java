/*
 * Shows a recommend-this-app screen whose share button opens a social share panel. onCreate sets
 * the default share text and image, registers SMS, email, QQ, QZone, WeChat and WeChat circle
 * handlers, and gives each platform its own content with a common title, image and target URL. A
 * ShareListener is registered to toast on status 200, and onDestroy unregisters it. The close
 * button and the back key finish with a slide animation.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.obrefen.manager.AppConfig;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.util.AppConstants;

public class TuiAppActivity extends SwipeActivity implements View.OnClickListener{
	private Context context;
	private Button shareButton;
	private ImageView closeButton;
	
	private UMImage shareImage = null;
	/**
	 * An instance field that starts null, so the setup block below runs on each onCreate of a new
	 * instance.
	 */
	private UMSocialService socialService = null;
	private ShareListener shareListener = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_tui_app_layout);
		shareButton = (Button)findViewById(R.id.share_btn);
		shareButton.setOnClickListener(this);
		closeButton = (ImageView)findViewById(R.id.close_btn);
		closeButton.setOnClickListener(this);

		if(socialService == null){
			socialService = UMServiceFactory.getUMSocialService("tjdy");
			String content = "推荐我新发现的神器级APP，#图解电影#官方APP。电影从未如此简单！谨慎使用，极易上瘾！下载：http://download.example/app";
			// This text and the image below are the defaults for platforms that get no content
			// object of their own, such as SMS and email.
			socialService.setShareContent(content);
			
			shareImage = new UMImage(context, R.drawable.share_default_pic);
			socialService.setShareImage(shareImage);
			// Every platform-specific content object below points at this same target URL.
			String targetUrl = AppConfig.SHARE_URL;
			SmsHandler smsHandler = new SmsHandler();
	        // addToSocialSDK makes the platform available in the share panel; SMS and email fall
	        // back to the defaults above.
	        smsHandler.addToSocialSDK();
	        EmailHandler emailHandler = new EmailHandler();
	        emailHandler.addToSocialSDK();
			
	        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, AppConstants.QQ_APP_ID, AppConstants.QQ_APP_KEY);
	        qqSsoHandler.addToSocialSDK();
	        QQShareContent qqShareContent = new QQShareContent();
	        qqShareContent.setShareContent("推荐我新发现的神器级APP，#图解电影#官方APP。电影从未如此简单！谨慎使用，极易上瘾！下载：http://download.example/app");
	        qqShareContent.setTitle("电影神器分享");
	        qqShareContent.setShareImage(shareImage);
	        qqShareContent.setTargetUrl(targetUrl);
	        // setShareMedia attaches a content object to its platform, overriding the default text
	        // for that platform.
	        socialService.setShareMedia(qqShareContent);
			
			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, AppConstants.QQ_APP_ID, AppConstants.QQ_APP_KEY);
			qZoneSsoHandler.addToSocialSDK();
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent("推荐我新发现的神器级APP，#图解电影#官方APP。电影从未如此简单！谨慎使用，极易上瘾！下载：http://download.example/app");
			qzone.setTargetUrl(targetUrl);
			qzone.setTitle("电影神器分享");
			qzone.setShareImage(shareImage);
			socialService.setShareMedia(qzone);
			
			
	        UMWXHandler wxHandler = new UMWXHandler(this, AppConstants.WEIXIN_APP_ID, AppConstants.WEIXIN_APP_SECRET);
	        wxHandler.addToSocialSDK();
	        
	        // For WeChat the title is set on the handler, not on the content object.
	        wxHandler.setTitle("电影神器分享");
	        WeiXinShareContent weixinContent = new WeiXinShareContent();
	        weixinContent.setShareContent("推荐我新发现的神器级APP，#图解电影#官方APP。电影从未如此简单！谨慎使用，极易上瘾！下载：http://download.example/app");
	        weixinContent.setTargetUrl(targetUrl);
	        weixinContent.setShareImage(shareImage);
	        socialService.setShareMedia(weixinContent);
	        
	        
	        // A second handler with the same credentials, switched by setToCircle(true) to post to
	        // the circle instead of a chat.
	        UMWXHandler circleHandler = new UMWXHandler(this, AppConstants.WEIXIN_APP_ID, AppConstants.WEIXIN_APP_SECRET);
	        circleHandler.setToCircle(true);
	        circleHandler.addToSocialSDK();
	        CircleShareContent circleMedia = new CircleShareContent();
	        circleMedia.setShareContent("推荐我新发现的神器级APP，#图解电影#官方APP。电影从未如此简单！谨慎使用，极易上瘾！下载：http://download.example/app");
	        circleMedia.setTitle("电影神器分享");
	        circleMedia.setShareImage(shareImage);
	        circleMedia.setTargetUrl(targetUrl);
	        socialService.setShareMedia(circleMedia);
	        
	        
		}
		
		// Registered outside the setup block on every onCreate; onDestroy unregisters it.
		shareListener = new ShareListener(this);
		socialService.registerListener(shareListener);
	}

	@Override
	protected void onDestroy() {
		// Cleared after unregistering, so the listener is never unregistered twice.
		if (socialService != null && shareListener != null) {
			socialService.unregisterListener(shareListener);
			shareListener = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_btn:
			// The panel lists the platforms registered in onCreate.
			socialService.openShare(this, false);
			break;
		case R.id.close_btn:
			closeActivity();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeActivity();
			break;

		default:
			break;
		}
		// After closing, the key event is still passed to the superclass.
		return super.onKeyDown(keyCode, event);
	}
	private void closeActivity(){
		finish();
		overridePendingTransition(R.anim.xpush_left_in, R.anim.xpush_right_out);
	}
	
	

	/** Says so when a share went through. */
	static final class ShareListener implements SocializeListeners.SnsPostListener {
		private final TuiAppActivity activity;

		ShareListener(TuiAppActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
			// Only status 200 gets a toast; every other result, like onStart, passes silently.
			if (status == 200) {
				Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
