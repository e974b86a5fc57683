package com.obrefen.moviepic.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrefen.config.ApiConfig;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.loopj.android.http.TextHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

/**
 * Lets the user type feedback and submit it. onClick checks the text, then posts it with the user
 * id and device fields from WzmApplication to ApiConfig.FEEDBACK_URL through a new
 * AsyncHttpClient. On success FeedbackSubmitCallback thanks the user and closes the screen; on
 * failure it shows a retry message. The back button and the back key both leave through
 * hideKeyboardAndClose.
 */
public class FeedBackActivity extends SwipeActivity implements View.OnClickListener {

	Context context = null;
	private ImageView backButton;
	
	EditText feedbackInput = null;
	private Button submitButton = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.act_feedback);
		backButton = (ImageView) findViewById(R.id.act_feedback_back);
		backButton.setOnClickListener(this);
		
		feedbackInput = (EditText)findViewById(R.id.act_feedback_input);
		// 提交
		submitButton = (Button) findViewById(R.id.act_feedback_submit);
		submitButton.setOnClickListener(this);
	}
	
	// 关闭
	private void hideKeyboardAndClose() {
		// 隐藏键盘
		if (feedbackInput != null) {
			// Uses the input's window token to hide the soft keyboard before the activity
			// finishes.
			InputMethodManager methodManager = (InputMethodManager) feedbackInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			methodManager.hideSoftInputFromWindow(feedbackInput.getWindowToken(), 0);
		}
		
		finish();
		// slide_in_left animates the screen shown next in, and slide_out_right animates this one
		// out.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.act_feedback_submit: {
				// 提交
				String content = feedbackInput.getText().toString();
				// Accepts 1 to 199 characters with no trimming. "   " passes and is sent, while
				// exactly 200 characters already gets the over-limit toast.
				if (!TextUtils.isEmpty(content) && content.length() < 200) {
					final com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
					params.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
					params.put("imei", WzmApplication.getInstance().getUserInfo().pInfo.imei);
					params.put("phone_type", WzmApplication.getInstance().getUserInfo().pInfo.phone_type);
					params.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
					params.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
					params.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
					params.put("feedback", content);

					final com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
					// A new AsyncHttpClient is built for each submit, and its result goes to
					// FeedbackSubmitCallback, which holds this activity.
					client.post(ApiConfig.FEEDBACK_URL, params, new FeedbackSubmitCallback(this));
				} else {
					// 输入内容为空或超过最大长度
					if (TextUtils.isEmpty(content)) {
						Toast.makeText(context, "你还没输意见呢", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "你de意见超过了200字限制", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			// 返回
			case R.id.act_feedback_back:
				hideKeyboardAndClose();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Leaves the same way as the back button, hiding the keyboard first; the event
				// still reaches super afterwards.
				hideKeyboardAndClose();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Thanks the user and closes once the feedback is sent; a failure leaves the text to retry. */
	static final class FeedbackSubmitCallback extends TextHttpResponseHandler {
		private final FeedBackActivity activity;

		FeedbackSubmitCallback(FeedBackActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			Toast.makeText(activity.context, "谢谢你的意见", Toast.LENGTH_SHORT).show();
			activity.hideKeyboardAndClose();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			Toast.makeText(activity.context, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}
}
