/*
 * Shows one news item, passed as the "paper" extra, in a WebView with a footer of back, favorite,
 * comment and share buttons. onCreate loads the item's contentUrl plus the parameters JsonParser
 * builds for it when the network is up; otherwise it shows the loading layout, which also works as
 * a tap-to-retry control. hideOverlay and showOverlay swap the loading and content layouts. The
 * favorite flag lives in newsItem.news.favorited: onCreate sets it from the local database, and
 * onClick reads it to choose between adding and removing. Each share tap builds a fresh share
 * configuration and registers a listener that onDestroy unregisters.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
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
import com.obrefen.bean.V3NewItem;
import com.obrefen.manager.AppConfig;
import com.obrefen.db.DatabaseHelper;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.BadgeView;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.util.NetworkUtil;
import com.obrefen.weight.quickreturnscrollview.NotifyingWebView;
import com.obrefen.weight.quickreturnscrollview.QuickReturnScrollListener;
import com.obrefen.weight.quickreturnscrollview.QuickReturnType;
import com.obrefen.util.AppConstants;

/**
 * 资讯详情页
 */
public class PaperDetailActivity extends UMBaseActivity implements View.OnClickListener {

	Context context;
	/**
	 * Set once in onCreate from the "paper" extra; the click handlers rely on it being non-null.
	 */
	V3NewItem newsItem;

	NotifyingWebView webView;
	/** 文章显示内容 */
	LinearLayout contentLayout;

	/** 加载控件 */
	private LinearLayout loadingLayout;

	/** 下方按钮布局 */
	private LinearLayout footerLayout;

	private ImageView backButton;
	/** 收藏按钮 */
	ImageView favoriteButton;
	private ImageView commentButton;
	private ImageView shareButton;

	// ---------------------------------------------------------------------------------------------
	// 友盟分享
	private UMImage shareImage = null;
	/**
	 * Replaced on each share tap by a service looked up with the item's id; onDestroy unregisters
	 * only the listener from the latest tap.
	 */
	private UMSocialService shareService = null;
	private ShareListener shareListener = null;
	private QQShareContent qqContent = null;

	// ---------------------------------------------------------------------------------------------

	/**
	 * 隐藏遮罩
	 */
	public final void hideOverlay() {
		// This acts while the content layout is not shown or the loading layout is: it fades the
		// loading layout with alpha_out, then hides it and shows the content layout.
		if (loadingLayout != null) {
			if (contentLayout != null) {
				if (contentLayout.getVisibility() != View.VISIBLE || loadingLayout.getVisibility() == View.VISIBLE) {
					loadingLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.alpha_out));
					contentLayout.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 打开评论列表
	 */
	public final void openComments(V3NewItem newsItem) {
		Intent intent;
		intent = new Intent(context, NewsPaperCommentsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("news", newsItem);
		// "isShu" 1 makes the comments page request portrait.
		bundle.putInt("isShu", 1);
		intent.putExtras(bundle);
		context.startActivity(intent);
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_in_display);
	}

	/**
	 * 显示遮罩
	 */
	public final void showOverlay() {
		if (loadingLayout != null) {
			if (contentLayout != null) {
				// Does nothing unless both layouts were bound in onCreate.
				contentLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_back_button:
			finish();
			break;
		case R.id.loading_layout:
			// 失败重载
			if (NetworkUtil.isNetworkAvailable(context)) {
				// With a network, ShareDelayRunnable is posted on a Handler with a 500 ms delay.
				new Handler().postDelayed(new ShareDelayRunnable(PaperDetailActivity.this), 500);
			} else {
				Toast.makeText(context, "Sorry,你不在服务区", Toast.LENGTH_SHORT).show();
				// Offline, the loading layout stays visible so it can be tapped again.
				loadingLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.favorite_button:
			// Favorites use type "4" and the news id, the same pair onCreate checks in the local
			// database.
			if (newsItem.news.favorited) {// 已经收藏了，需要取消
				HttpUtil.removeFavorite(context, "4", newsItem.news.id, new FavRemoveCallback(PaperDetailActivity.this));
			} else {
				HttpUtil.addFavorite(context, "4", newsItem.news.id, new FavAddCallback(PaperDetailActivity.this));
			}
			break;
		case R.id.comment_button:
			openComments(newsItem);
			break;
		case R.id.share_button:
			// This local copy shadows the field for the share branch.
			V3NewItem newsItem = this.newsItem;
			// 分享
			if (newsItem != null) {
				String content;
				String targetUrl = "http://www.sample-site.example";
				String title;
				String id = null;

				// Picture items take their id, image and a fixed title from picture and keep the
				// default target URL; every other type takes them from news and uses readUrl as
				// the target.
				if (newsItem.type.equals("pic")) {
					id = newsItem.picture.id;
					content = "每日电影海报分享" + "   神器下载：" + AppConfig.SHARE_URL + "  @示例应用";
					shareImage = new UMImage(context, newsItem.picture.imageUrl);// 网络图片
					title = "电影海报分享";
				} else {
					id = newsItem.news.id;
					content = "推荐电影资讯--<" + newsItem.news.title + "> " + "阅读地址:" + newsItem.news.readUrl + "   神器下载：" + AppConfig.SHARE_URL + "  @示例应用";
					shareImage = new UMImage(context, newsItem.news.coverUrl);// 网络图片
					targetUrl = newsItem.news.readUrl;
					title = newsItem.news.summary;
				}
				// 初始化分享控制器---------------------------------------------------------------------------------------
				// 友盟分享控制
				shareService = UMServiceFactory.getUMSocialService(id);
				// 设置友盟分享默认内容
				shareService.setShareContent(content);
				// 设置分享图片
				shareService.setShareImage(shareImage);
				// 以短信分享
				SmsHandler smsHandler = new SmsHandler();
				smsHandler.addToSocialSDK();
				// 以邮件分享
				EmailHandler emailHandler = new EmailHandler();
				emailHandler.addToSocialSDK();

				// 分享到qq
				UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, AppConstants.QQ_APP_ID, AppConstants.QQ_APP_KEY);
				qqSsoHandler.addToSocialSDK();
				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setShareContent(content);
				qqShareContent.setTitle(title);
				qqShareContent.setShareImage(shareImage);
				qqShareContent.setTargetUrl(targetUrl);
				shareService.setShareMedia(qqShareContent);

				// 分享到qzone
				QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, AppConstants.QQ_APP_ID, AppConstants.QQ_APP_KEY);
				qZoneSsoHandler.addToSocialSDK();
				QZoneShareContent qzone = new QZoneShareContent();
				// 设置分享文字
				qzone.setShareContent(content);
				// 设置点击消息的跳转URL
				qzone.setTargetUrl(targetUrl);
				// 设置分享内容的标题
				qzone.setTitle(title);
				// 设置分享图片
				qzone.setShareImage(shareImage);
				shareService.setShareMedia(qzone);

				// 配置微信分享
				UMWXHandler wxHandler = new UMWXHandler(this, AppConstants.WEIXIN_APP_ID, AppConstants.WEIXIN_APP_SECRET);
				wxHandler.addToSocialSDK();
				// The friend and circle channels each get their own handler built from the same
				// app id and secret; only the circle handler has setToCircle(true).
				wxHandler.setTitle(title);

				// 设置微信好友分享内容
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				// 设置分享文字
				weixinContent.setShareContent(content);
				weixinContent.setTargetUrl(targetUrl);
				// 设置分享图片
				weixinContent.setShareImage(shareImage);
				shareService.setShareMedia(weixinContent);

				// 配置微信朋友圈分享
				UMWXHandler circleHandler = new UMWXHandler(this, AppConstants.WEIXIN_APP_ID, AppConstants.WEIXIN_APP_SECRET);
				circleHandler.setToCircle(true);
				circleHandler.addToSocialSDK();
				// 设置朋友圈分享内容
				CircleShareContent circleMedia = new CircleShareContent();
				circleMedia.setShareContent(content);
				// 设置朋友圈title
				circleMedia.setTitle(title);
				circleMedia.setShareImage(shareImage);
				circleMedia.setTargetUrl(targetUrl);
				shareService.setShareMedia(circleMedia);

				// 注册分享回调监听,监听分享结果
				shareListener = new ShareListener(PaperDetailActivity.this, id);
				shareService.registerListener(shareListener);
			}

			// Opens the share panel built by the steps above.
			shareService.openShare(this, false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Without this extra a toast is shown and the page finishes before setContentView, so no
		// views are bound.
		newsItem = getIntent().getParcelableExtra("paper");
		if (newsItem == null) {
			Toast.makeText(PaperDetailActivity.this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			setContentView(R.layout.activity_paperdetail);
			// 初始化Webview
			webView = (NotifyingWebView) findViewById(R.id.webview);
			// JavaScript and DOM storage are enabled for the loaded article pages.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			// 设置缓存模式
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

			// 初始化控件
			backButton = (ImageView) findViewById(R.id.detail_back_button);
			backButton.setOnClickListener(this);

			favoriteButton = (ImageView) findViewById(R.id.favorite_button);
			favoriteButton.setOnClickListener(this);

			commentButton = (ImageView) findViewById(R.id.comment_button);
			commentButton.setOnClickListener(this);

			shareButton = (ImageView) findViewById(R.id.share_button);
			shareButton.setOnClickListener(this);

			// 为评论按钮加上评论数目标签
			BadgeView badgeViewComment = new BadgeView(context, commentButton);
			badgeViewComment.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			badgeViewComment.setBadgeMargin(5, 5);
			badgeViewComment.setBadgeBackgroundColor(Color.parseColor("#00b9ff"));
			badgeViewComment.setTextSize(10);
			// The badge shows the comment count string as given.
			badgeViewComment.setText(newsItem.news.commentCount);
			// commentCount is a string and must parse as a decimal integer, or Integer.valueOf
			// throws. show() is called only when the count is above zero.
			if (Integer.valueOf(newsItem.news.commentCount) > 0) {
				badgeViewComment.show();
			}
			footerLayout = (LinearLayout) findViewById(R.id.footer_layout);

			contentLayout = (LinearLayout) findViewById(R.id.content_layout);

			loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
			loadingLayout.setOnClickListener(this);

			// 滚动时快速显示/隐藏底部按钮栏
			QuickReturnScrollListener quickReturnListener = new QuickReturnScrollListener.Builder(QuickReturnType.FOOTER)
					.targetView(footerLayout).build();
			// The footer hides or shows as the web view scrolls.
			webView.setOnScrollChangedListener(quickReturnListener);

			// 加载内容
			if (NetworkUtil.isNetworkAvailable(context)) {
				// The URL is contentUrl followed by whatever JsonParser.buildUrlParams returns for
				// it.
				webView.loadUrl(newsItem.news.contentUrl + JsonParser.buildUrlParams(newsItem.news.contentUrl));
			} else {
				Toast.makeText(context, "Sorry,你不在服务区", Toast.LENGTH_SHORT).show();
				loadingLayout.setVisibility(View.VISIBLE);
			}
			// The client is set after loadUrl has been called and is given this activity.
			webView.setWebViewClient(new NewsWebViewClient(PaperDetailActivity.this));

			// 查询收藏记录
			if (DatabaseHelper.getInstance(context).isFavorite(newsItem.news.id, "4")) {
				// 已经收藏了
				newsItem.news.favorited = true;
				favoriteButton.setImageResource(R.drawable.new_btn_fav_pressed);
			} else {
				newsItem.news.favorited = false;
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			// The back key finishes without a custom transition and then passes the event to the
			// superclass.
			break;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Both stay null until the share button has been tapped at least once.
		if (shareService != null && shareListener != null) {
			shareService.unregisterListener(shareListener);
		}
		super.onDestroy();
	}

}
