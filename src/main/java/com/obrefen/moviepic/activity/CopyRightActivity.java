package com.obrefen.moviepic.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.util.JsonParser;

public class CopyRightActivity extends SwipeActivity implements View.OnClickListener {
	private TextView contentText = null;
	private ImageView backButton = null;

	private void closeWithTransition() {
		finish();
		overridePendingTransition(R.anim.down_in, R.anim.down_out);
	}

	@Override
	public void onClick(View view) {
		// Only the back icon has a case; other clicks do nothing.
		switch (view.getId()) {
		case R.id.system_copyRight:
			closeWithTransition();
			break;

		default:
			break;
		}
		
	}

	private Context context = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_copyright);

		backButton = (ImageView) findViewById(R.id.system_copyRight);
		backButton.setOnClickListener(this);

		contentText = (TextView) findViewById(R.id.copyRight);
		// Html.fromHtml turns the br tags and &nbsp; entities into line breaks and non-breaking
		// spaces; toString drops any styling before formatText.
		contentText
				.setText(JsonParser
						.formatText(Html.fromHtml(
								"<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; 图解电影是一个鼓励原创、尊重版权的图解分享平台。我们会坚持以尊重知识产权为己任，全力营造文明健康的网络环境，传播健康有益的电影内容及服务。<br><br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; 图解电影提供的图解内容均由用户自行上传分享，如果您认为其分享的内容侵犯了您的相关权益，请及时联系我们，我们会尽快处理。<br><br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; Email:contact@mail.example<br><br>")
								.toString()));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes with the transition, and the event is still passed to super.
			closeWithTransition();
			break;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

}
