/*
 * Shows a web page from the intent's "url" extra in a JavaScript-enabled WebView, taking its
 * orientation, title and toolbars from other extras and sending user headers with the first load.
 * Pages call back through onBridgeCall. Type 1 stores crop limits and opens a camera-or-gallery
 * dialog whose buttons go to onClick; the cropped file's Uri then reaches onCropped, which asks a
 * token service for an upload token and passes the reply with the file to TokenCallback. Type 2
 * stores share texts and download fields, then builds an Umeng share service for SMS, email, QQ,
 * QZone, WeChat and WeChat Moments and opens its panel. Each call keeps its "cb" name and "cbdata"
 * object in fields.
 */
package com.obrefen.moviepic.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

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
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.listener.JsBridgeListener;
import com.obrefen.moviepic.ui.widgets.ProgressWebView;
import com.obrefen.manager.AppConfig;
import com.obrefen.common.CacheManager;
import com.obrefen.util.AppUtils;
import com.obrefen.util.CropResult;
import com.obrefen.util.EncryptUtils;
import com.obrefen.util.IntentUtils;
import com.obrefen.util.JsonParser;
import com.obrefen.util.NetworkUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BasePhotoCropActivity implements
		View.OnClickListener, JsBridgeListener {
	ProgressWebView webView;
	LinearLayout errorView = null;
	Context hostContext = null;
	String pageUrl = null;
	String pageTitle = null;
	/**
	 * Extra "isneed": "0" loads the URL as given; any other value first appends
	 * JsonParser.buildQuery(pageUrl).
	 */
	private String needParam = "0";
	/**
	 * Extra "s": "0" hides both toolbars, "1" shows only the top one, "2" only the bottom one, and
	 * anything else shows both. Without the extra, the layout's own visibility stands.
	 */
	private String showBars = "0";
	private ImageView shareButton = null;
	private ImageView menuButton = null;
	private LinearLayout topToolbar;
	private LinearLayout bottomToolbar;
	private ImageView closeButton;
	private ImageView refreshButton;
	private ImageView forwardButton;
	TextView titleView = null;
	DownloadManager downloadManager = null;
	/**
	 * Cleared only when the "b" extra is exactly "0".
	 */
	boolean allowCrop = true;
	/**
	 * Headers for the first page load: user id, app version and a key derived from the user id.
	 */
	Map headers = new HashMap();
	private AlertDialog pickerDialog;
	/**
	 * Filled by bridge type 1 from "wr", "hr", "maxw" and "maxh", and also put into the gallery
	 * pick intent.
	 */
	CropResult cropParams = new CropResult();
	/**
	 * Read before any other bridge field, so it changes even when the rest of the call fails to
	 * parse.
	 */
	String callbackName = "";
	JSONObject callbackData = null;
	/**
	 * Set from the bridge's "maxs" value.
	 */
	private int maxFileSize = 2048;
	private int aspectX = 16;
	private int aspectY = 9;
	private int maxWidth = 960;
	private int maxHeight = 720;
	/**
	 * Set from "bkt" in a type 1 call.
	 */
	String bucketName = null;
	private UMImage shareImage = null;
	// 友盟分享对象
	private UMSocialService socialService = null;
	private QQShareContent qqContent = null;
	/**
	 * Share defaults, replaced by the "t", "url", "i" and "c" fields of a type 2 call.
	 */
	private String shareTitle = "xx";
	private String shareUrl = "http://www.storyreel.example";
	private String shareImageUrl = "http://web.storyreel.example/home/img/logo.png";
	private String shareContent = "故事画册";
	/**
	 * Set from "dk", "did" and "dv"; optString turns a missing field into an empty string instead
	 * of an error.
	 */
	String downloadKey = "movie";
	String downloadId = "0";
	String downloadValue = "";

	// 剪裁参数
	@Override
	public final CropResult getCropResult() {
		// Returns the live object, not a copy, so values written by a later type 1 call show
		// through.
		return this.cropParams;
	}

	@Override
	public final void onCropped(Uri outputFile) {
		// A null Uri sends nothing.
		if (outputFile != null) {
			RequestParams params = new RequestParams();
			// Token request: "gmcmd" names the command, and "gmc" carries URL-encoded JSON asking
			// for type "wei", with device and user fields from the application's user info beside
			// it.
			params.put("gmcmd", "getqitoken");
			try {
				params.put("gmc", URLEncoder.encode("{\"type\":\"wei\"}",
						"utf-8"));
			} catch (UnsupportedEncodingException e) {
			}
			params.put("gmver", WzmApplication.getInstance().getUserInfo()
					.pInfo.version_code);
			params.put("gmplatform", WzmApplication.getInstance().getUserInfo()
					.pInfo.platfrom);
			params.put("gmchannel", WzmApplication.getInstance().getUserInfo()
					.pInfo.channel);
			params.put("gmimei", WzmApplication.getInstance().getUserInfo()
					.pInfo.imei);
			params.put("gmpt", WzmApplication.getInstance().getUserInfo()
					.pInfo.phone_type);
			params.put("gmuid", WzmApplication.getInstance().getUserInfo()
					.mInfo.userid);
			params.put("gmpid", WzmApplication.getInstance().getUserInfo()
					.pInfo.phoneid);
			// Milliseconds shifted right by two, that is divided by four and rounded down, so 4003
			// ms gives "1000". gmsign signs this same string, so both must come from one value.
			String gmtime = String.valueOf(System.currentTimeMillis() >> 2);
			params.put("gmtime", gmtime);
			params.put("gmsign", JsonParser.sign(gmtime));
			Object[] objects = new Object[1];
			objects[0] = "params:" + params.toString();
			// The reply goes to TokenCallback together with the cropped file's Uri.
			CacheManager
					.get(hostContext)
					.getHttpClient()
					.post("http://ser3.storyreel.example/boo/interface/api/qi/Get_Token.api.php",
							params, new TokenCallback(this, outputFile));
		}
	}

	@Override
	public final void onBridgeCall(JSONObject json) {
		Object[] objects = new Object[1];
		objects[0] = json.toString();
		try {
			callbackName = json.getString("cb");
			// "type" and "data" are required; if either is missing, the catch below ends the call
			// with nothing shown.
			int type = json.getInt("type");
			JSONObject data = json.getJSONObject("data");
			switch (type) {
			case 1:
				// Type 1: a missing "wr", "hr", "maxw", "maxh", "maxs", "bkt" or "cbdata" stops
				// the call before the dialog appears, leaving the fields read so far changed.
				cropParams.ratioWidth = data.getInt("wr");
				cropParams.ratioHeight = data.getInt("hr");
				cropParams.maxWidth = data.getInt("maxw");
				cropParams.maxHeight = data.getInt("maxh");
				maxFileSize = data.getInt("maxs");
				bucketName = data.getString("bkt");
				callbackData = json.getJSONObject("cbdata");
				LayoutInflater li = getLayoutInflater();
				View dialogView = li.inflate(
						R.layout.bottom_picker_photowall_dialog, null);
				RadioButton cameraButton = (RadioButton) dialogView
						.findViewById(R.id.re_take_photo);
				// Both dialog buttons send their clicks to onClick, which dismisses the dialog and
				// starts the camera or the gallery.
				cameraButton.setOnClickListener(this);
				RadioButton localButton = (RadioButton) dialogView
						.findViewById(R.id.put_phone);
				localButton.setOnClickListener(this);
				AlertDialog.Builder builder = new AlertDialog.Builder(hostContext);
				builder.setView(dialogView);
				// show() builds and displays the dialog; its window is then moved to the bottom
				// edge with its own animation, and a tap outside cancels it.
				pickerDialog = builder.show();
				pickerDialog.setCanceledOnTouchOutside(true);
				Window win = pickerDialog.getWindow();
				win.setGravity(Gravity.BOTTOM);
				win.setWindowAnimations(R.style.pick_avatar_dialog_animation);
				break;
			case 2:
				// Type 2: "t", "c", "url", "i" and "cbdata" are required; the download fields
				// below are optional.
				shareTitle = data.getString("t");
				shareContent = data.getString("c");
				shareUrl = data.getString("url");
				shareImageUrl = data.getString("i");
				callbackData = json.getJSONObject("cbdata");
				downloadKey = data.optString("dk");
				downloadId = data.optString("did");
				downloadValue = data.optString("dv");
				// Clearing the service first makes the block below run on every share call, so
				// each panel is built from the values just read.
				socialService = null;
				if (socialService == null) {
					// The service is looked up with the share title as its descriptor; the text
					// and image set on it are shared by every platform.
					socialService = UMServiceFactory
							.getUMSocialService(shareTitle);
					// 设置分享内容
					socialService.setShareContent(shareContent);
					// 设置分享图片,参数2为图片的url地址
					shareImage = new UMImage(hostContext, shareImageUrl);
					socialService.setShareImage(shareImage);

					// 添加短信
					SmsHandler smsHandler = new SmsHandler();
					smsHandler.addToSocialSDK();

					// 添加email
					EmailHandler emailHandler = new EmailHandler();
					emailHandler.addToSocialSDK();

					// 添加qq
					UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,
							AppConstants.QQ_APP_ID, AppConstants.QQ_APP_KEY);
					qqSsoHandler.addToSocialSDK();
					// Each platform registers its handler and gets its own content object with
					// text, image and target URL; WeChat takes its title from the handler instead.
					QQShareContent qqShareContent = new QQShareContent();
					qqShareContent.setShareContent(shareContent);
					qqShareContent.setTitle(shareTitle);
					qqShareContent.setShareImage(shareImage);
					qqShareContent.setTargetUrl(shareUrl);
					socialService.setShareMedia(qqShareContent);

					// 添加QZone平台
					QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,
							AppConstants.QQ_APP_ID, AppConstants.QQ_APP_KEY);
					qZoneSsoHandler.addToSocialSDK();
					QZoneShareContent qzone = new QZoneShareContent();
					qzone.setShareContent(shareContent);
					qzone.setTargetUrl(shareUrl);
					qzone.setTitle(shareTitle);
					qzone.setShareImage(shareImage);
					socialService.setShareMedia(qzone);

					// 参数1为当前Activity，参数2为开发者在微信开发者平台注册应用的AppID
					UMWXHandler wxHandler = new UMWXHandler(this,
							AppConstants.WEIXIN_APP_ID, AppConstants.WEIXIN_APP_SECRET);
					wxHandler.addToSocialSDK();
					wxHandler.setTitle(shareTitle);
					WeiXinShareContent weixinContent = new WeiXinShareContent();
					weixinContent.setShareContent(shareContent);
					weixinContent.setTargetUrl(shareUrl);
					weixinContent.setShareImage(shareImage);
					socialService.setShareMedia(weixinContent);
					// 设置朋友圈分享的内容
					UMWXHandler wxCircleHandler = new UMWXHandler(this,
							AppConstants.WEIXIN_APP_ID, AppConstants.WEIXIN_APP_SECRET);
					// setToCircle marks this second WeChat handler for Moments, so chat and
					// Moments appear as separate targets.
					wxCircleHandler.setToCircle(true);
					wxCircleHandler.addToSocialSDK();
					CircleShareContent circleMedia = new CircleShareContent();
					circleMedia.setShareContent(shareContent);
					circleMedia.setTitle(shareTitle);
					circleMedia.setShareImage(shareImage);
					circleMedia.setTargetUrl(shareUrl);
					socialService.setShareMedia(circleMedia);
				}
				socialService.openShare(this, new ShareListener(this));
				break;
			default:
				// Other types are ignored, though callbackName has already been replaced.
				break;
			}
		} catch (JSONException e) {
			// Any parse failure above lands here; fields assigned before it keep their new values.
			Object[] parseErrorStrings = new Object[1];
			parseErrorStrings[0] = "JSONException:" + e.getMessage();
		}
	}

	public final void closeWeb() {
		if (webView != null) {
			// Before finishing, the view is sent to a fixed address, replacing the page that was
			// open.
			webView.loadUrl("http://www.storyreel.example");
		}
		finish();
		// 0 means no enter animation for the screen below, while activity_out plays as this one
		// leaves.
		overridePendingTransition(0, R.anim.activity_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_close:
			closeWeb();
			break;
		case R.id.re_take_photo:
			Object[] cameraObjects = new Object[1];
			cameraObjects[0] = "拍照获取";
			// pickerDialog exists here, because these two buttons live only in the dialog that
			// bridge type 1 builds.
			if (pickerDialog.isShowing()) {
				pickerDialog.dismiss();
			}
			Handler cHandler = new Handler();
			// The camera starts 200 ms after the dismiss above, from a handler on the UI thread.
			cHandler.postDelayed(new CameraRunnable(this), 200);
			break;
		case R.id.put_phone:
			Object[] localObjects = new Object[1];
			localObjects[0] = "相册获取";
			if (pickerDialog.isShowing()) {
				pickerDialog.dismiss();
			}
			Intent pickIntent = IntentUtils.createIntent(
					Intent.ACTION_PICK, cropParams);
			// The gallery result comes back under request code 127.
			startActivityForResult(pickIntent, 127);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// "isShu" defaults to 1: 0 locks landscape, and any other value locks portrait.
		int isShu = getIntent().getIntExtra("isShu", 1);
		if (isShu == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		String b = getIntent().getStringExtra("b");
		if (!TextUtils.isEmpty(b) && b.equals("0")) {
			allowCrop = false;
		}
		hostContext = this;
		setContentView(R.layout.web);
		webView = (ProgressWebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		String uid = WzmApplication.getInstance().getUserInfo().mInfo.userid;
		headers.put("GW2CUID", uid);
		headers.put("GW2CVER", WzmApplication.getInstance().getUserInfo()
				.pInfo.version_code);
		// The key is EncryptUtils.encrypt applied to the user id's encrypted form joined to
		// itself.
		String gw2ckey = EncryptUtils.encrypt(EncryptUtils.encrypt(uid)
				+ EncryptUtils.encrypt(uid));
		headers.put("GW2CKEY", gw2ckey);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		pageUrl = getIntent().getStringExtra("url");
		pageTitle = getIntent().getStringExtra("title");
		if (getIntent().hasExtra("isneed")) {
			needParam = getIntent().getStringExtra("isneed");
		}
		closeButton = (ImageView) findViewById(R.id.action_close);
		closeButton.setOnClickListener(this);
		topToolbar = (LinearLayout) findViewById(R.id.top_bar_layout);
		bottomToolbar = (LinearLayout) findViewById(R.id.footer);
		if (getIntent().hasExtra("s")) {
			showBars = getIntent().getStringExtra("s");
			if (showBars.equals("0")) {
				topToolbar.setVisibility(View.GONE);
				bottomToolbar.setVisibility(View.GONE);
			} else if (showBars.equals("1")) {
				topToolbar.setVisibility(View.VISIBLE);
				bottomToolbar.setVisibility(View.GONE);
			} else if (showBars.equals("2")) {
				topToolbar.setVisibility(View.GONE);
				bottomToolbar.setVisibility(View.VISIBLE);
			} else {
				topToolbar.setVisibility(View.VISIBLE);
				bottomToolbar.setVisibility(View.VISIBLE);
			}
		}
		titleView = (TextView) findViewById(R.id.title);
		if (getIntent().hasExtra("t")) {
			// "t", when present, overrides the "title" extra.
			pageTitle = getIntent().getStringExtra("t");
		}
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(pageTitle);
		errorView = (LinearLayout) findViewById(R.id.not_data_loaded);
		shareButton = (ImageView) findViewById(R.id.action_share);
		menuButton = (ImageView) findViewById(R.id.action_menu);
		shareButton.setOnClickListener(new ShareClickListener(this));
		forwardButton = (ImageView) findViewById(R.id.action_forward);
		forwardButton.setOnClickListener(new MenuClickListener(this));
		refreshButton = (ImageView) findViewById(R.id.action_refresh);
		refreshButton.setOnClickListener(new RefreshClickListener(this));
		menuButton.setOnClickListener(new CloseClickListener(this));
		// Network type 0 shows the error view and loads nothing; a tap on it goes to
		// RetryClickListener.
		if (NetworkUtil.getNetworkType(hostContext) == 0) {
			// 没有网络
			errorView.setVisibility(View.VISIBLE);
		} else {
			if (needParam.equals("0")) {
				webView.loadUrl(pageUrl, headers);
			} else {
				// pageUrl itself grows by the query, so anything that reads it later sees the
				// longer address.
				pageUrl += JsonParser.buildQuery(pageUrl);
				webView.loadUrl(pageUrl, headers);
			}
		}
		errorView.setOnClickListener(new RetryClickListener(this));
		ChromeClient chromeClient = new ChromeClient(this);
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new PageClient(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes through closeWeb, and the key still reaches the superclass afterwards.
			closeWeb();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
