package com.obrefen.moviepic.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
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
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.UploadCallRet;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.AppApplication;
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
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.obrefen.util.AppConstants;
import cz.msebera.android.httpclient.Header;

public class WebActivity extends BasePhotoCropActivity implements
		View.OnClickListener, JsBridgeListener {
	ProgressWebView webView;
	LinearLayout errorView = null;
	Context hostContext = null;
	String pageUrl = null;
	String pageTitle = null;
	private String needParam = "0";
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
	boolean allowCrop = true;
	Map headers = new HashMap();
	private AlertDialog pickerDialog;
	CropResult cropParams = new CropResult();
	String callbackName = "";
	JSONObject callbackData = null;
	private int maxFileSize = 2048;
	private int aspectX = 16;
	private int aspectY = 9;
	private int maxWidth = 960;
	private int maxHeight = 720;
	String bucketName = null;
	private UMImage shareImage = null;
	// 友盟分享对象
	private UMSocialService socialService = null;
	private QQShareContent qqContent = null;
	private String shareTitle = "xx";
	private String shareUrl = "http://www.storyreel.example";
	private String shareImageUrl = "http://web.storyreel.example/home/img/logo.png";
	private String shareContent = "故事画册";
	String downloadKey = "movie";
	String downloadId = "0";
	String downloadValue = "";

	// 剪裁参数
	@Override
	public final CropResult getCropResult() {
		return this.cropParams;
	}

	@Override
	public final void onCropped(Uri outputFile) {
		if (outputFile != null) {
			RequestParams params = new RequestParams();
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
			String gmtime = String.valueOf(System.currentTimeMillis() >> 2);
			params.put("gmtime", gmtime);
			params.put("gmsign", JsonParser.sign(gmtime));
			Object[] objects = new Object[1];
			objects[0] = "params:" + params.toString();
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
			int type = json.getInt("type");
			JSONObject data = json.getJSONObject("data");
			switch (type) {
			case 1:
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
				cameraButton.setOnClickListener(this);
				RadioButton localButton = (RadioButton) dialogView
						.findViewById(R.id.put_phone);
				localButton.setOnClickListener(this);
				AlertDialog.Builder builder = new AlertDialog.Builder(hostContext);
				builder.setView(dialogView);
				pickerDialog = builder.show();
				pickerDialog.setCanceledOnTouchOutside(true);
				Window win = pickerDialog.getWindow();
				win.setGravity(Gravity.BOTTOM);
				win.setWindowAnimations(R.style.pick_avatar_dialog_animation);
				break;
			case 2:
				shareTitle = data.getString("t");
				shareContent = data.getString("c");
				shareUrl = data.getString("url");
				shareImageUrl = data.getString("i");
				callbackData = json.getJSONObject("cbdata");
				downloadKey = data.optString("dk");
				downloadId = data.optString("did");
				downloadValue = data.optString("dv");
				if (socialService == null) {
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
				break;
			}
		} catch (JSONException e) {
			Object[] parseErrorStrings = new Object[1];
			parseErrorStrings[0] = "JSONException:" + e.getMessage();
		}
	}

	public final void closeWeb() {
		if (webView != null) {
			webView.loadUrl("http://www.storyreel.example");
		}
		finish();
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
			if (pickerDialog.isShowing()) {
				pickerDialog.dismiss();
			}
			Handler cHandler = new Handler();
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
			startActivityForResult(pickIntent, 127);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		if (NetworkUtil.getNetworkType(hostContext) == 0) {
			// 没有网络
			errorView.setVisibility(View.VISIBLE);
		} else {
			if (needParam.equals("0")) {
				webView.loadUrl(pageUrl, headers);
			} else {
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
			closeWeb();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Hands the page's callback its data with the native result (nati_*) added. */
	final void callBackPage(String result, String channel) {
		if (!TextUtils.isEmpty(callbackName) && callbackData != null) {
			try {
				callbackData.put("nati_rst", result);
				callbackData.put("nati_ch", channel);
			} catch (JSONException e) {
				return;
			}
			webView.loadUrl("javascript:" + callbackName + "(" + callbackData.toString() + ")");
		}
	}

	/** With an upload token the cropped picture goes up; the page hears its address (nati_ch) or a failure. */
	static final class TokenCallback extends TextHttpResponseHandler {
		private final WebActivity activity;
		private final Uri outputFile;

		TokenCallback(WebActivity activity, Uri outputFile) {
			this.activity = activity;
			this.outputFile = outputFile;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			try {
				JSONObject result = new JSONObject(response);
				if (result.getInt("status") != 1) {
					activity.callBackPage("0", "");
					return;
				}
				Authorizer auth = new Authorizer();
				auth.setUploadToken(new JSONObject(URLDecoder.decode(result.getString("content"), "utf-8")).getString("token"));
				IO.putFile(activity, auth, AppUtils.generateFileName(outputFile.getPath()), outputFile, null, new CallBack() {
					@Override
					public void onProcess(long current, long total) {
					}

					@Override
					public void onSuccess(UploadCallRet ret) {
						String url = "";
						try {
							JSONObject reply = new JSONObject(ret.getResponse());
							url = reply.getInt("succ") == 1 ? reply.optString("url") : "";
						} catch (JSONException e) {
						}
						activity.callBackPage(TextUtils.isEmpty(url) ? "0" : "1", url);
					}

					@Override
					public void onFailure(CallRet ret) {
						activity.callBackPage("0", "");
					}
				});
			} catch (JSONException | UnsupportedEncodingException e) {
				activity.callBackPage("0", "");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			activity.callBackPage("0", "");
		}
	}

	/** The page hears whether the share went out and where. */
	static final class ShareListener implements SocializeListeners.SnsPostListener {
		private final WebActivity activity;

		ShareListener(WebActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
			activity.callBackPage(status == 200 ? "1" : "0", String.valueOf(platform));
		}
	}

	/** Takes a photo into the crop file; BasePhotoCropActivity crops it (128). */
	static final class CameraRunnable implements Runnable {
		private final WebActivity activity;

		CameraRunnable(WebActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.cropParams.outputUri);
			activity.startActivityForResult(intent, 128);
		}
	}

	/** Opens the share board set up by the page, if any. */
	static final class ShareClickListener implements View.OnClickListener {
		private final WebActivity activity;

		ShareClickListener(WebActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.socialService != null) {
				activity.socialService.openShare(activity, false);
			}
		}
	}

	/** Goes forward in the page history. */
	static final class MenuClickListener implements View.OnClickListener {
		private final WebActivity activity;

		MenuClickListener(WebActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.webView.canGoForward()) {
				activity.webView.goForward();
			}
		}
	}

	/** Loads the page again. */
	static final class RefreshClickListener implements View.OnClickListener {
		private final WebActivity activity;

		RefreshClickListener(WebActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.webView.loadUrl(activity.pageUrl, activity.headers);
		}
	}

	static final class CloseClickListener implements View.OnClickListener {
		private final WebActivity activity;

		CloseClickListener(WebActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.closeWeb();
		}
	}

	/** With a network again, hides the error view and loads the page. */
	static final class RetryClickListener implements View.OnClickListener {
		private final WebActivity activity;

		RetryClickListener(WebActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (NetworkUtil.getNetworkType(activity) != 0) {
				activity.errorView.setVisibility(View.GONE);
				activity.webView.loadUrl(activity.pageUrl, activity.headers);
			}
		}
	}

	/** Without a given title the page's own title is shown. */
	static final class ChromeClient extends WebChromeClient {
		private final WebActivity activity;

		ChromeClient(WebActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			if (TextUtils.isEmpty(activity.pageTitle)) {
				activity.titleView.setText(title);
			}
		}
	}

	/** Links open here with the same headers; a failed load shows the error view. */
	static final class PageClient extends WebViewClient {
		private final WebActivity activity;

		PageClient(WebActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url, activity.headers);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			activity.errorView.setVisibility(View.VISIBLE);
		}
	}
}
