/*
 * Hosts GuessLikeFragment in this screen's container and closes with the exit animation when back
 * is pressed.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.fragment.GuessLikeFragment;
import com.obrefen.moviepic.weight.SwipeActivity;

/**
 * 猜你喜欢
 */
public class GuessLikeActivity extends SwipeActivity {
	private FragmentTransaction fragmentTransaction = null;
	private GuessLikeFragment guessLikeFragment;
	private Context context = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_guesslike);
		// The fragment is added only when the layout provides the container.
		if (findViewById(R.id.activity_likefragment_container) != null) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			guessLikeFragment = new GuessLikeFragment();
			fragmentTransaction.replace(R.id.activity_likefragment_container,  guessLikeFragment);
			fragmentTransaction.commit();
			// The field is cleared after commit, and the fragment manager keeps the fragment from
			// then on.
			guessLikeFragment = null;
		}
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
		// Returning false leaves the key event unconsumed after finish.
		return false;
	}
}
