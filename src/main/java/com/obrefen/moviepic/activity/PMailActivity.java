/*
 * Private-message page: a swipeable activity that puts a ChatFragment into fragment_container,
 * with the launching intent's extras as its arguments. The back key finishes with the splash_in
 * and splash_out transitions.
 */
package com.obrefen.moviepic.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.fragment.ChatFragment;
import com.obrefen.moviepic.weight.SwipeActivity;

/**
 * 私信频道页
 */
public class PMailActivity extends SwipeActivity {
	/** 碎片事务 */
	private FragmentTransaction transaction = null;
	/** 私信Fragment */
	private ChatFragment fragment;

	// ---------------------------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);

		// The fragment is added only when the layout has fragment_container; extras may be null
		// and are passed as they are.
		if (findViewById(R.id.fragment_container) != null) {
			// 初始化碎片事务
			transaction = getSupportFragmentManager().beginTransaction();
			// 为Activity创建一个新的Fragment
			Bundle args = getIntent().getExtras();
			fragment = new ChatFragment();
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
