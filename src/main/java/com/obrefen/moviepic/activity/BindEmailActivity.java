/*
 * Finishes registration by binding an email and password to the account shown by its avatar and
 * name. Submit checks the email, encrypts the password and posts a u_email_signin request.
 * SigninCallback then calls resetStatusAndRequest, which marks the cached user status "0" and asks
 * the server for the account state. StatusRequestCallback copies the reported status and email
 * into the cached MyInfo and closes the screen, or puts the old status back on any failure. The
 * back icon asks for confirmation before leaving, while Cancel leaves at once.
 */
package com.obrefen.moviepic.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.common.CacheManager;
import com.obrefen.WzmApplication;
import com.obrefen.bean.MyInfo;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.util.EncryptUtils;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;

import com.bumptech.glide.RequestManager;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import cz.msebera.android.httpclient.Header;

public class BindEmailActivity extends UMBaseActivity implements View.OnClickListener {
	private EditText emailEdit = null;
	private EditText passwordEdit = null;
	private Button submitButton = null;
	private Button cancelButton = null;
	Context context = null;
	private ImageView backIcon = null;
	private TextView nicknameText = null;
	private ImageView avatarView = null;
	private RequestManager imageLoader = null;
	private TextView tipText = null;

	/**
	 * 重置用户状态并重新请求
	 */
	static void resetStatusAndRequest(BindEmailActivity activity) {
		// previousStatus must be saved before the status is overwritten, because
		// StatusRequestCallback writes it back when the request fails or the reply cannot be used.
		StatusRequestCallback callback = new StatusRequestCallback(activity);
		callback.previousStatus = WzmApplication.getInstance().getUserInfo().mInfo.status;
		WzmApplication.getInstance().getUserInfo().mInfo.status = "0";
		HttpUtil.sendRequest(activity.context, callback);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Reports every key as unhandled and never calls super, so the Activity's own key handling
		// does not run on this screen.
		return false;
	}

	/**
	 * 页面动画关闭
	 */
	public final void closeWithTransition() {
		// finish comes first and overridePendingTransition right after, so close_in and close_out
		// apply to this exit.
		finish();
		overridePendingTransition(R.anim.close_in, R.anim.close_out);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bind_email_back_icon:

			// The positive button closes the screen through DialogConfirmListener; the negative
			// button only dismisses the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("结束注册？").setMessage("未绑定邮箱就没有注册完成").setPositiveButton("确定", new DialogConfirmListener(this))
					.setNegativeButton("取消", new DialogCancelListener(this));
			builder.create().show();

			break;
		case R.id.submit:
			String email = emailEdit.getText().toString();
			// An invalid email stops here with a toast, and no request is sent.
			if (!HttpUtil.isValidEmail(email)) {
				Toast.makeText(context, "请填写正确的E-mail", Toast.LENGTH_SHORT).show();
				return;
			}

			// The password is sent only in its EncryptUtils form.
			String pwd = EncryptUtils.encrypt(passwordEdit.getText().toString());
			try {
				JSONObject json = JsonParser.createBaseJson();
				json.put("gmcmd", "u_email_signin");

				JSONObject jsonGmc = new JSONObject();
				jsonGmc.put("email", email);
				jsonGmc.put("pswd", pwd);
				// The inner gmc object is URL-encoded as UTF-8 and sent as a string field of the
				// base JSON. A JSONException or UnsupportedEncodingException skips the post
				// without any message.
				json.put("gmc", URLEncoder.encode(jsonGmc.toString(),"utf-8"));
				HttpUtil.post(context, json.toString(), new SigninCallback(this));
			} catch (JSONException e) {

			} catch (UnsupportedEncodingException e) {
			}

			break;
		case R.id.cancel:
			closeWithTransition();
			break;
		default:
			break;
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is kept as context so the nested callbacks can show toasts and send
		// requests through it.
		context = this;
		setContentView(R.layout.activity_bind_email);
		emailEdit = (EditText) findViewById(R.id.bind_email_edit);

		passwordEdit = (EditText) findViewById(R.id.bind_pwd_edit);
		submitButton = (Button) findViewById(R.id.submit);
		cancelButton = (Button) findViewById(R.id.cancel);
		backIcon = (ImageView) findViewById(R.id.bind_email_back_icon);
		
		tipText = (TextView)findViewById(R.id.bingEmail_tip);
		
		tipText.setText(Html.fromHtml("这个世界太大，大到我们才发现你。<br>绑定邮箱，你的手又握紧了一些..."));
		
		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		imageLoader = CacheManager.getInstance(context).getImageLoader();
		avatarView = (ImageView) findViewById(R.id.avatar);
		// Avatar and nickname come from the cached user info; default_user shows until the avatar
		// has loaded.
		imageLoader.load(WzmApplication.getInstance().getUserInfo().mInfo.avatar).placeholder(R.drawable.default_user).into(avatarView);
		nicknameText = (TextView) findViewById(R.id.nickname);
		nicknameText.setText(WzmApplication.getInstance().getUserInfo().mInfo.name);
	}

	/** Ends the registration here. */
	static final class DialogConfirmListener implements DialogInterface.OnClickListener {
		private final BindEmailActivity activity;

		DialogConfirmListener(BindEmailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.closeWithTransition();
		}
	}

	/** Stays on the screen. */
	static final class DialogCancelListener implements DialogInterface.OnClickListener {
		/**
		 * The activity argument is not kept, because dismissing needs only the dialog.
		 */
		DialogCancelListener(BindEmailActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** After the email is bound the account state is asked for again; a refusal shows its message. */
	static final class SigninCallback extends TextHttpResponseHandler {
		private final BindEmailActivity activity;

		SigninCallback(BindEmailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			try {
				JSONObject result = new JSONObject(response);
				// A status of 1 means the binding was accepted. Any other status shows the
				// server's message, and an unparsable reply or a network failure shows a generic
				// bind-failure toast.
				if (result.getInt("status") == 1) {
					resetStatusAndRequest(activity);
				} else {
					Toast.makeText(activity.context, result.optString("message"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(activity.context, "绑定失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			Toast.makeText(activity.context, "绑定失败", Toast.LENGTH_SHORT).show();
		}
	}

	/** Takes the account state the server now reports and closes the screen. */
	static final class StatusRequestCallback extends TextHttpResponseHandler {
		private final BindEmailActivity activity;
		private String previousStatus;

		StatusRequestCallback(BindEmailActivity activity) {
			this.activity = activity;
		}

		/**
		 * Puts back the status saved before resetStatusAndRequest set it to "0", then tells the
		 * user the state could not be fetched.
		 */
		private void restoreStatus() {
			WzmApplication.getInstance().getUserInfo().mInfo.status = previousStatus;
			Toast.makeText(activity.context, "获取状态失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			try {
				JSONObject result = new JSONObject(response);
				if (result.getInt("status") == 1) {
					// content arrives URL-encoded, so it is decoded as UTF-8 before it is parsed
					// as JSON.
					JSONObject content = new JSONObject(URLDecoder.decode(result.getString("content"), "utf-8"));
					MyInfo me = WzmApplication.getInstance().getUserInfo().mInfo;
					// optString keeps the current status and email when the reply lacks those
					// keys.
					me.status = content.optString("status", me.status);
					me.email = content.optString("email", me.email);
					Toast.makeText(activity.context, "绑定成功", Toast.LENGTH_SHORT).show();
					activity.closeWithTransition();
				} else {
					restoreStatus();
				}
			} catch (JSONException e) {
				restoreStatus();
			} catch (UnsupportedEncodingException e) {
				restoreStatus();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			restoreStatus();
		}
	}
}
