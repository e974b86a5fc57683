/*
 * Hosts an ActiveFragment in the content_fragment container and reports pause and resume to
 * MobclickAgent. Back closes the screen with a slide-down animation.
 */
package com.obrefen.moviepic.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.fragment.ActiveFragment;
import com.obrefen.moviepic.weight.SwipeActivity;

public class ActiveActivity extends SwipeActivity {
	private FragmentTransaction fragmentTransaction=null;
	private ActiveFragment contentFragment=null;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_active);
		// The fragment is added only when the layout contains the content_fragment container;
		// replace swaps out whatever that container holds.
		if (findViewById(R.id.content_fragment) != null) {
			fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			contentFragment=new ActiveFragment();
			fragmentTransaction.replace(R.id.content_fragment,
					contentFragment);
			fragmentTransaction.commit();
		}
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/**
	 * Back finishes with a slide-down exit and still passes the key to super, returning its
	 * result.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			overridePendingTransition(0, R.anim.slide_down);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
