/*
 * Hosts a NewFriendFragment in fragment_container and passes it the launching intent's extras as
 * its arguments. The orientation switch matches both cases but does nothing beyond the superclass
 * call. The back key finishes the page with the splash_in and splash_out transitions.
 */
package com.obrefen.moviepic.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.fragment.NewFriendFragment;

/**
 * 承载新朋友Fragment的页面
 */
public class NewFriendActivity extends FragmentActivity {
	/** 碎片事务 */
	private FragmentTransaction transaction = null;
	/** 新朋友Fragment */
	private NewFriendFragment fragment;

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
		setContentView(R.layout.activity_fragment);

		// The fragment is added only when the layout contains fragment_container; the extras are
		// passed on even when they are null.
		if (findViewById(R.id.fragment_container) != null) {
			// 初始化碎片事务
			transaction = getSupportFragmentManager().beginTransaction();
			// 为Activity创建一个新的Fragment
			Bundle args = getIntent().getExtras();
			fragment = new NewFriendFragment();
			fragment.setArguments(args);

			// replace swaps out any fragment already in the container instead of stacking a second
			// one.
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
		// After the back key finishes the page, the event still goes to the superclass.
		return super.onKeyDown(keyCode, event);
	}

}
