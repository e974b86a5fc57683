/*
 * Comment page that fixes its screen orientation from the "isShu" extra and then hosts a
 * NewsCommentsFragment, given the intent extras as arguments, in a swipeable activity. The
 * orientation switch in onConfigurationChanged does nothing beyond the superclass call. The back
 * key finishes with the splash_in and splash_out transitions.
 */
package com.obrefen.moviepic.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.fragment.NewsCommentsFragment;
import com.obrefen.moviepic.weight.SwipeActivity;

/**
 * 资讯评论页
 */
public class NewsPaperCommentsActivity extends SwipeActivity {
	/** 碎片事务 */
	private FragmentTransaction transaction = null;
	/** 评论Fragment */
	private NewsCommentsFragment fragment;

	// ---------------------------------------------------------------------------------------------

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// "isShu" defaults to 1. Only 0 requests landscape and any other value requests portrait,
		// so PaperDetailActivity, which passes 1, gets portrait.
		int orientation = getIntent().getIntExtra("isShu", 1);
		if (orientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// The orientation is requested before the layout is set.
		setContentView(R.layout.activity_news_comments);

		Bundle args = getIntent().getExtras();
		// With no extras at all no fragment is added, and the container stays empty.
		if (findViewById(R.id.fragment_container) != null && args != null) {
			// 初始化碎片事务
			transaction = getSupportFragmentManager().beginTransaction();
			// 为Activity创建一个新的Fragment
			fragment = new NewsCommentsFragment();
			fragment.setArguments(args);

			transaction.replace(R.id.fragment_container, fragment);
			transaction.commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.splash_in, R.anim.splash_out);
			break;
		default:
			break;
		}
		// The back event still reaches the superclass after finish.
		return super.onKeyDown(keyCode, event);
	}
}
