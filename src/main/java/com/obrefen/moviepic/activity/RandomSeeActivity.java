/*
 * Hosts RandomSeeFragment, with no arguments, in the same layout and container QiuPianActivity
 * uses, and closes on back with a slide-out animation.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.fragment.RandomSeeFragment;
import com.obrefen.moviepic.weight.SwipeActivity;

/**
 * 随便看看
 * 
 */
public class RandomSeeActivity extends SwipeActivity {

	private FragmentTransaction transaction = null;
	private RandomSeeFragment fragment;
	private Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_qiu);
		// The fragment is added only if the layout provides the container.
		if (findViewById(R.id.qiu_fragment_container) != null) {
			transaction = getSupportFragmentManager()
					.beginTransaction();
			fragment = new RandomSeeFragment();
			transaction.replace(R.id.qiu_fragment_container, fragment);
			transaction.commit();
			fragment = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(0, R.anim.right_to_out);
			break;
		}

		// Back is handled above; returning false leaves every key unhandled and skips the
		// superclass.
		return false;
	}
}
