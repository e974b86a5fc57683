/*
 * Channel picker that reports its choice through activity results. Option 1 returns result code
 * 100 with no data. Option 2 opens GLMovieActivity with request 102 and, when that returns data,
 * forwards the data as result 102. The back button and the back key finish with no enter animation
 * and the splash_out exit.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrefen.moviepic.R;

/**
 * 频道选择页
 */
public class PinDaoActivity extends Activity implements View.OnClickListener {

	private Context context;
	private ImageView backButton;

	/** 选项1布局 */
	private LinearLayout option1Layout;
	/** 选项2布局 */
	private LinearLayout option2Layout;

	// -------------------------------------------------------------------------------------------

	/** 退出带动画 */
	private void exitWithAnimation() {
		finish();
		overridePendingTransition(0, R.anim.splash_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 102:
			// Data is forwarded only when present, whatever the result code; a null result leaves
			// this page open on the picker.
			if (data != null) {
				setResult(102, data);
				exitWithAnimation();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			exitWithAnimation();
			break;
		case R.id.option1_layout:
			// Result code 100 carries a null intent, so the caller gets the choice from the code
			// alone.
			setResult(100, null);
			exitWithAnimation();
			break;
		case R.id.option2_layout:
			Intent intent = new Intent(context, GLMovieActivity.class);
			// The answer comes back in onActivityResult under request code 102.
			startActivityForResult(intent, 102);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pindao);

		context = this;

		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);

		option1Layout = (LinearLayout) findViewById(R.id.option1_layout);
		option1Layout.setOnClickListener(this);

		option2Layout = (LinearLayout) findViewById(R.id.option2_layout);
		option2Layout.setOnClickListener(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitWithAnimation();
			break;
		default:
			break;
		}
		// The back key closes the page through exitWithAnimation, and false is returned for every
		// key.
		return false;
	}

}
