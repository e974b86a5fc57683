/*
 * Inflates activity_right_search and, if the layout contains fragment_container, places a new
 * MenuFragment there in one committed transaction. The back key finishes the activity with the
 * same slide-out animation used by the other pages.
 */
package com.obrefen.moviepic.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import android.support.v4.app.FragmentTransaction;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.fragment.MenuFragment;
import com.obrefen.moviepic.weight.SwipeActivity;

/**
 * Hosts a MenuFragment (tags and the search box) in fragment_container.
 */
public class RightSearchActivity extends SwipeActivity {
	private FragmentTransaction transaction = null;
	private MenuFragment searchFragment = null;

	/**
	 * Only delegates to the superclass. Handling configuration changes here gives no extra
	 * behaviour.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_right_search);
		// If the inflated layout has no fragment_container, no fragment is created and the screen
		// shows only the layout.
		if (this.findViewById(R.id.fragment_container) != null) {
			transaction = this.getSupportFragmentManager()
					.beginTransaction();
			searchFragment = new MenuFragment();
			// replace swaps out anything already in the container, so each onCreate ends with a
			// single fresh MenuFragment there.
			transaction.replace(R.id.fragment_container, this.searchFragment);
			transaction.commit();
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			this.overridePendingTransition(0, R.anim.activity_rightshow);
			break;
		}
		// After finishing, the key is still passed to the superclass.
		return super.onKeyDown(keyCode, event);
	}
}
