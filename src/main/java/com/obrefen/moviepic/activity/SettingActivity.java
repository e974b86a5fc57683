/*
 * Hosts SettingFragment in the container of the activity_photoshow layout, inside a swipeable
 * activity. The back key closes it with the zoom exit animation.
 */
package com.obrefen.moviepic.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import android.support.v4.app.FragmentTransaction;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.fragment.SettingFragment;
import com.obrefen.moviepic.weight.SwipeActivity;

public class SettingActivity extends SwipeActivity {
	private FragmentTransaction fragmentTransaction = null;
	private SettingFragment settingFragment = null;
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoshow);
		// The fragment is added only if the layout has a container view.
		if (this.findViewById(R.id.container) != null) {
			fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
			settingFragment = new SettingFragment();
			fragmentTransaction.replace(R.id.container, settingFragment);
			fragmentTransaction.commit();
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			this.finish();
			this.overridePendingTransition(0, R.anim.zoom_exit);
			break;
		}
		}
		// After finishing, the key is still passed to the base class.
		return super.onKeyDown(keyCode, event);
	}
}
