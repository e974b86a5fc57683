/*
 * Hosts HistoryFragment in this screen's container, adding it only when the layout has that view.
 * Back finishes the activity with the exit animation.
 */
package com.obrefen.moviepic.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.fragment.HistoryFragment;
import com.obrefen.moviepic.weight.SwipeActivity;

/**
 * 浏览记录
 *
 */
public class HistoryActivity extends SwipeActivity{
	private FragmentTransaction fragmentTransaction = null;
	private HistoryFragment historyFragment = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		// Each onCreate adds a new HistoryFragment in place of whatever the container held before.
		if (findViewById(R.id.activity_history_container) != null) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			historyFragment = new HistoryFragment();
			fragmentTransaction.replace(R.id.activity_history_container,  historyFragment);
			fragmentTransaction.commit();
		}
	}
	/**
	 * Only hands the change to the superclass and adds no handling of its own.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(0, R.anim.activity_exit);
			break;
		default:
			break;
		}
		// The back key also reaches the superclass after finish has already been called.
		return super.onKeyDown(keyCode, event);
	}
	

}
