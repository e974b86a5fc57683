/*
 * Ranking page: a swipeable activity that places a PaiHangBangFragment into frag_container. The
 * fragment receives no arguments from the intent. The back key finishes with no enter animation
 * and the splash_out exit.
 */
package com.obrefen.moviepic.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.fragment.PaiHangBangFragment;
import com.obrefen.moviepic.weight.SwipeActivity;

/**
 * 一个碎片作为容纳
 */
public class PaiHangBangActivity extends SwipeActivity {

	/** 碎片事务 */
	private FragmentTransaction transaction = null;
	/** 排行榜Fragment */
	private PaiHangBangFragment fragment = null;

	// ---------------------------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paihangbang);

		// The container id here is frag_container, not the fragment_container used by the sibling
		// host pages.
		if (findViewById(R.id.frag_container) != null) {
			// 初始化碎片事务
			transaction = getSupportFragmentManager().beginTransaction();
			// 为Activity创建一个新的Fragment
			fragment = new PaiHangBangFragment();

			transaction.replace(R.id.frag_container, fragment);
			transaction.commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(0, R.anim.splash_out);
			break;
		default:
			break;
		}
		// The back event is also passed to the superclass after finish.
		return super.onKeyDown(keyCode, event);
	}

}
