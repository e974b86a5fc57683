/*
 * Hosts a PBListFragment in fragment_container inside a swipeable activity and passes the
 * launching intent's extras on as the fragment's arguments. The back key finishes with the
 * splash_in and splash_out transitions.
 */
package com.obrefen.moviepic.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.fragment.PBListFragment;
import com.obrefen.moviepic.weight.SwipeActivity;

/**
 * 承载PBList Fragment的页面
 */
public class PBListActivity extends SwipeActivity {
	/** 碎片事务 */
	private FragmentTransaction transaction = null;
	/** 列表Fragment */
	private PBListFragment fragment;

	// ---------------------------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);

		// Nothing is added when the layout lacks fragment_container; null extras are passed on
		// unchanged.
		if (findViewById(R.id.fragment_container) != null) {
			// 初始化碎片事务
			transaction = getSupportFragmentManager().beginTransaction();
			// 为Activity创建一个新的Fragment
			Bundle args = getIntent().getExtras();
			fragment = new PBListFragment();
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
		// The back event is also passed to the superclass after finish.
		return super.onKeyDown(keyCode, event);
	}

}
