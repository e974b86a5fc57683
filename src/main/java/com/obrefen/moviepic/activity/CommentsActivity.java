/*
 * Shows a CommentsFragment full screen and gives it the launching intent's extras as arguments.
 * The isShu extra picks the orientation before the layout is set, and the back key closes the
 * screen with the down animations.
 */
package com.obrefen.moviepic.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.fragment.CommentsFragment;
import com.obrefen.moviepic.weight.SwipeActivity;

public class CommentsActivity extends SwipeActivity {
	private FragmentTransaction fragmentTransaction = null;
	private CommentsFragment commentFragment = null;

	@Override
	public void onConfigurationChanged(Configuration pConfig) {
		super.onConfigurationChanged(pConfig);
		// Both orientation cases are empty, so a configuration change only reaches the superclass.
		switch (pConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes with the down_in and down_out transition, and the key then still goes
			// to super.
			finish();
			overridePendingTransition(R.anim.down_in, R.anim.down_out);
			break;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing isShu reads as 0, which requests sensor landscape; any other value locks the
		// screen to portrait.
		if (getIntent().getIntExtra("isShu", 0) == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);// 横
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
		}
		setContentView(R.layout.activity_comments);
		Bundle bundle = getIntent().getExtras();
		// The fragment is only added when the layout has the container and the intent carried
		// extras, which it receives as its arguments.
		if (findViewById(R.id.fragment_container) != null && bundle != null) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			commentFragment = new CommentsFragment();
			commentFragment.setArguments(bundle);
			fragmentTransaction.replace(R.id.fragment_container, commentFragment);
			fragmentTransaction.commit();
		}
	}


}
