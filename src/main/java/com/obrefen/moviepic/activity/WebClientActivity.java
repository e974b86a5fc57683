/*
 * Shows a web page in a swipeable screen by placing a WebFragment in the container view. The
 * launching intent's extras are passed to the fragment unchanged as its arguments, so the fragment
 * reads exactly what the caller put in the intent. Back closes the screen with a slide-out
 * animation.
 */
package com.obrefen.moviepic.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.moviepic.fragment.WebFragment;

/**
 *浏览器Activity
 */
public class WebClientActivity extends SwipeActivity {

	private FragmentTransaction transaction = null;
	private WebFragment webFragment = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		// 判断Layout中是否有承载Fragment的容器
		if (findViewById(R.id.webcontainer) != null) {
			transaction = getSupportFragmentManager().beginTransaction();
			this.webFragment = new WebFragment();
			// getExtras() returns null when the intent carries no extras, and then the fragment
			// gets no arguments.
			Bundle arg = this.getIntent().getExtras();
			webFragment.setArguments(arg);
			transaction.replace(R.id.webcontainer, this.webFragment); // 设置Fragment添加过程
			transaction.commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			// The zero enter animation leaves the screen underneath still, while this one plays
			// its exit animation.
			this.overridePendingTransition(0, R.anim.activity_out);

			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
