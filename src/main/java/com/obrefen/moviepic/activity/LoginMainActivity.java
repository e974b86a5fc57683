/*
 * Lets the user sign in through the email screen, QQ, Weibo or WeChat. Each social path runs in
 * the same order: authorize with the provider's SDK, then fetch or collect the provider's profile,
 * then send it to the server through ServerApi.uploadSnsSign. On success, SnsSignCallback stores
 * the user info and calls finishLogin. The callbacks are static nested classes that call back into
 * the activity. They share the QQ and Weibo auth objects through the static AuthState and the
 * current Weibo token through the weiboAccessToken field. A progress dialog opens before the
 * profile or server step, and whichever callback ends the flow dismisses it.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.exception.WeiboException;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.obrefen.WzmApplication;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.manager.AppConfig;
import com.obrefen.common.AuthState;
import com.obrefen.request.RequestCallback2;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.ProgressUtil;
import com.obrefen.util.ServerApi;
import com.obrefen.util.ToastUtil;
import com.obrefen.util.WebUtil;

import org.json.JSONException;
import org.json.JSONObject;
import cz.msebera.android.httpclient.Header;

/**
 * 登录页面
 */
public class LoginMainActivity extends UMBaseActivity implements View.OnClickListener {

	Context context = null;
	UserInfo qqUserInfo = null;
	private ImageView backButton = null;
	/**
	 * The Weibo token that the profile request is built from. The Weibo button sets it from saved
	 * preferences, or WeiboAuthListener sets it after a new authorization. It must be set before
	 * loadWeiboUserInfo runs.
	 */
	Oauth2AccessToken weiboAccessToken;

	private Button emailLoginButton;
	private Button passwordLoginButton;
	private LinearLayout qqLoginLayout;
	private LinearLayout weiboLoginLayout;
	private LinearLayout wechatLoginLayout;
	private TextView agreementText;

	private EditText accountInput;
	private EditText passwordInput;

	/**
	 * One HTTP client per screen, used only for the Weibo profile request.
	 */
	private com.loopj.android.http.AsyncHttpClient requester = null;

	private String qqAppId = AppConstants.QQ_APP_ID;
	private String weiboAppKey = "YOUR_WEIBO_APP_KEY";
	/**
	 * The Weibo permissions to request, comma separated with no spaces, passed to WeiboAuth.
	 */
	public String weiboScope = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";

	/**
	 * Created lazily on the first WeChat click, together with its WeChat handler, so the handler
	 * is registered once per screen instance.
	 */
	UMSocialService socialService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginmain);

		context = this;
		requester = new com.loopj.android.http.AsyncHttpClient();

		this.backButton = (ImageView) findViewById(R.id.title_bar_back);
		this.emailLoginButton = (Button) findViewById(R.id.login_email_button);
		this.passwordLoginButton = (Button) findViewById(R.id.login_password_button);
		this.qqLoginLayout = (LinearLayout) findViewById(R.id.login_qq_layout);
		this.weiboLoginLayout = (LinearLayout) findViewById(R.id.login_weibo_layout);
		this.wechatLoginLayout = (LinearLayout) findViewById(R.id.login_wechat_layout);
		// The WeChat option starts hidden, but its click listener is still attached below, so
		// making the layout visible is enough to enable that path.
		this.wechatLoginLayout.setVisibility(View.GONE);

		this.accountInput = (EditText) findViewById(R.id.login_account_input);
		this.passwordInput = (EditText) findViewById(R.id.login_password_input);

		this.backButton.setOnClickListener(this);
		this.emailLoginButton.setOnClickListener(this);
		this.passwordLoginButton.setOnClickListener(this);
		this.qqLoginLayout.setOnClickListener(this);
		this.weiboLoginLayout.setOnClickListener(this);
		this.wechatLoginLayout.setOnClickListener(this);

		agreementText = (TextView) findViewById(R.id.login_agreement);
		agreementText.setText(Html.fromHtml("<u>《用户协议》</u>"));
		agreementText.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_bar_back:
			finish();
			this.overridePendingTransition(0, R.anim.activity_out);
			break;
		case R.id.login_email_button:
			Intent intent = new Intent(this, EmailLoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in_bottom,
					R.anim.activity_out_top);
			// The email screen takes over the login, so this screen is finished right after
			// launching it.
			finish();
			break;
		case R.id.login_qq_layout:
			// The QQ auth object lives in the static AuthState, so it is built once and then
			// reused by later clicks.
			if (AuthState.qqAuth == null) {
				AuthState.qqAuth = QQAuth.createInstance(qqAppId,
						getApplicationContext());
			}
			// The same button toggles: with no valid session it starts QQ sign-in, and with one it
			// logs out, so the user must click again to sign in.
			if (!AuthState.qqAuth.isSessionValid()) {
				QqLoginListener qqLoginListener = new QqLoginListener(this);
				AuthState.qqAuth.loginWithOEM(this, "all", qqLoginListener, "2002",
						"2002", "xxxx");
			} else {
				AuthState.qqAuth.logout(this);
				ToastUtil.showToast(this, "QQ登出");
			}
			break;
		case R.id.login_weibo_layout: {
			// 从本地读取已保存的微博授权信息
			Context applicationContext = getApplicationContext();
			Oauth2AccessToken token;
			if (applicationContext == null) {
				token = null;
			} else {
				token = new Oauth2AccessToken();
				SharedPreferences preferences = applicationContext
						.getSharedPreferences("com_weibo_sdk_android",
								Context.MODE_APPEND);
				// These keys match the ones WeiboAuthListener.onComplete writes; a missing key
				// reads as an empty string or as 0.
				token.setUid(preferences.getString("uid", ""));
				token.setToken(preferences.getString("access_token", ""));
				token.setExpiresTime(preferences.getLong("expires_in", 0L));
			}
			weiboAccessToken = token;
			// If the stored token is valid, user info is fetched directly and no new
			// authorization is started.
			if (weiboAccessToken.isSessionValid()) {
				Toast.makeText(context, "已经授权,正在同步信息", Toast.LENGTH_SHORT).show();
				loadWeiboUserInfo();
			} else {
				AuthState.weiboSsoHandler = new WeiboAuth(this, weiboAppKey,
						"http://sns.whalecloud.com/sina2/callback", weiboScope);
				AuthState.weiboSsoHandler.anthorize(new WeiboAuthListener(this));
			}
			break;
		}
		case R.id.login_wechat_layout:
			if (socialService == null) {
				socialService = UMServiceFactory.getUMSocialService("com.umeng.login");
				UMWXHandler wx = new UMWXHandler(this, AppConstants.WEIXIN_APP_ID,
						AppConstants.WEIXIN_APP_SECRET);
				wx.addToSocialSDK();
			}
			// Runs on every click and reuses the service built above; WechatAuthListener receives
			// the result.
			socialService.doOauthVerify(context, SHARE_MEDIA.WEIXIN,
					new WechatAuthListener(this));
			break;
		case R.id.login_agreement:
			WebUtil.openWebPage(context, "http://www.app.example/home/app/contract.html", "用户协议");
			break;
		default:
			break;
		}
	}

	/**
	 * Called by QqLoginListener after sign-in. It checks the session again, shows the progress
	 * dialog and asks QQ for the profile. QqUserInfoListener then uploads that profile. The dialog
	 * stays up until a later callback dismisses it.
	 */
	public final void loginWithQq() {
		if (AuthState.qqAuth != null && AuthState.qqAuth.isSessionValid()) {
			ProgressUtil.showProgress(this, "正在登陆...");
			QqUserInfoListener qqUserInfoListener = new QqUserInfoListener(this);
			qqUserInfo = new UserInfo(this, AuthState.qqAuth.getQQToken());
			qqUserInfo.getUserInfo(qqUserInfoListener);
		} else {
			ToastUtil.showToast(this, "授权失败...");
		}
	}

	/**
	 * Requires weiboAccessToken to be set. The uid and token go into the query string of the
	 * users/show request, and WeiboUserInfoListener receives the JSON body. The progress dialog
	 * opened here is dismissed by that listener or by SnsSignCallback.
	 */
	public final void loadWeiboUserInfo() {
		ProgressUtil.showProgress(this, "正在登陆...");
		requester.get("https://api.weibo.com/2/users/show.json?uid="
				+ weiboAccessToken.getUid() + "&access_token="
				+ weiboAccessToken.getToken(), new WeiboUserInfoListener(this));
	}

	/**
	 * Runs once the server has accepted the sign-in and the user info is stored. An email shorter
	 * than 3 characters, an empty one for example, opens the email binding screen. In every case
	 * this screen still closes and the loginAction broadcast is still sent.
	 */
	public final void finishLogin() {
		if (WzmApplication.getInstance().getUserInfo().mInfo.email.length() < 3) {
			Toast.makeText(context, "请先绑定邮箱", Toast.LENGTH_SHORT).show();
			Intent bindIntent = new Intent(this, BindEmailActivity.class);
			startActivity(bindIntent);
		}

		finish();
		Intent intent = new Intent(AppConstants.loginAction);
		context.sendBroadcast(intent);
	}

	/** A QQ sign-in goes on to fetch the QQ profile. */
	static final class QqLoginListener implements IUiListener {
		private final LoginMainActivity activity;

		QqLoginListener(LoginMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onComplete(Object response) {
			// The response is ignored; loginWithQq reads the session from AuthState.qqAuth
			// instead.
			activity.loginWithQq();
		}

		@Override
		public void onError(UiError error) {
			ToastUtil.showToast(activity, "授权失败...");
		}

		@Override
		public void onCancel() {
			ToastUtil.showToast(activity, "授权取消");
		}
	}

	/** The QQ profile signs in to the server (sign type 3). */
	static final class QqUserInfoListener implements IUiListener {
		private final LoginMainActivity activity;

		QqUserInfoListener(LoginMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onComplete(Object response) {
			// The QQ openid identifies the account, and the whole profile response, turned into
			// text with String.valueOf, is sent as the payload.
			ServerApi.uploadSnsSign(activity, 256, 3, AuthState.qqAuth.getQQToken().getOpenId(),
					String.valueOf(response), new SnsSignCallback(activity));
		}

		@Override
		public void onError(UiError error) {
			ProgressUtil.dismiss();
			ToastUtil.showToast(activity, "用户信息获取失败");
		}

		@Override
		public void onCancel() {
			// A cancel only closes the progress dialog and, unlike an error, shows no toast.
			ProgressUtil.dismiss();
		}
	}

	/** A Weibo sign-in is kept where the Weibo button reads it, then the profile is fetched. */
	static final class WeiboAuthListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {
		private final LoginMainActivity activity;

		WeiboAuthListener(LoginMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onComplete(Bundle values) {
			// Missing bundle keys fall back to an empty uid and token and to an expiry of 0.
			Oauth2AccessToken token = new Oauth2AccessToken();
			token.setUid(values.getString("uid", ""));
			token.setToken(values.getString("access_token", ""));
			token.setExpiresTime(values.getLong("expires_in", 0L));
			// Saving under the same preferences file and keys the Weibo button reads lets a later
			// click with a still-valid token skip authorization. The expires_in value is stored
			// exactly as received in the bundle.
			activity.getApplicationContext().getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit()
					.putString("uid", token.getUid()).putString("access_token", token.getToken())
					.putLong("expires_in", values.getLong("expires_in", 0L)).apply();
			// The field must be set before loadWeiboUserInfo, which builds its request URL from
			// it.
			activity.weiboAccessToken = token;
			activity.loadWeiboUserInfo();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ToastUtil.showToast(activity, "授权失败...");
		}

		@Override
		public void onCancel() {
			ToastUtil.showToast(activity, "授权取消");
		}
	}

	/** The Weibo profile signs in to the server (sign type 2). */
	static final class WeiboUserInfoListener extends TextHttpResponseHandler {
		private final LoginMainActivity activity;

		WeiboUserInfoListener(LoginMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			// The raw text of the Weibo profile response is the payload, and the uid comes from
			// the token that the request used.
			ServerApi.uploadSnsSign(activity, 256, 2, activity.weiboAccessToken.getUid(), response,
					new SnsSignCallback(activity));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			ProgressUtil.dismiss();
			ToastUtil.showToast(activity, "用户信息获取失败");
		}
	}

	/** A WeChat sign-in signs in to the server (sign type 4) with what WeChat gave. */
	static final class WechatAuthListener implements SocializeListeners.UMAuthListener {
		private final LoginMainActivity activity;

		WechatAuthListener(LoginMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onComplete(Bundle value, SHARE_MEDIA platform) {
			// Each bundle entry becomes a string property of a JSON object; a null value becomes
			// the text null through String.valueOf.
			JSONObject data = new JSONObject();
			try {
				for (String key : value.keySet()) {
					data.put(key, String.valueOf(value.get(key)));
				}
			} catch (JSONException e) {
				ToastUtil.showToast(activity, "授权失败...");
				return;
			}
			// The progress dialog opens only after the conversion succeeds, so a conversion
			// failure leaves no dialog to dismiss.
			ProgressUtil.showProgress(activity, "正在登陆...");
			// The openid entry identifies the account, and the full JSON of the bundle goes along
			// with it.
			ServerApi.uploadSnsSign(activity, 256, 4, value.getString("openid"), data.toString(),
					new SnsSignCallback(activity));
		}

		@Override
		public void onError(SocializeException e, SHARE_MEDIA platform) {
			ToastUtil.showToast(activity, "授权失败...");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtil.showToast(activity, "授权取消");
		}
	}

	/** Takes the signed-in user's info and finishes the login. */
	static final class SnsSignCallback implements RequestCallback2 {
		private final LoginMainActivity activity;

		SnsSignCallback(LoginMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(Object data) {
			ProgressUtil.dismiss();
			// When updateUserInfo returns false, the dialog is already closed and the login screen
			// stays open.
			if (ApiUtils.updateUserInfo(activity, ((ResponeInfo) data).getContent())) {
				activity.finishLogin();
			}
		}

		@Override
		public void onFailure(Throwable error, int errorCode, String body) {
			ProgressUtil.dismiss();
			// The response body from the server is shown as the toast text.
			ToastUtil.showToast(activity, body);
		}
	}
}
