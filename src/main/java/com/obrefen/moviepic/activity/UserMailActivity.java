/*
 * Hosts a UserMailFragment in the mail container, passing the launch intent's extras to it as
 * arguments. The back key finishes with a push-left animation.
 */
package com.obrefen.moviepic.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.fragment.UserMailFragment;

public class UserMailActivity extends FragmentActivity {
	private UserMailFragment mailFragment;
	private FragmentTransaction fragmentTransaction = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usermail_page);

		// The fragment is added only when the container exists and on first creation; after a
		// recreation the restored fragment is kept rather than a second one added.
		if (findViewById(R.id.mailfragment_container) != null && savedInstanceState == null) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			Bundle extras = this.getIntent().getExtras();
			mailFragment = new UserMailFragment();
			// Extras may be null when the intent has none, in which case the fragment gets no
			// arguments.
			mailFragment.setArguments(extras);
			fragmentTransaction.replace(R.id.mailfragment_container, mailFragment);
			fragmentTransaction.commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			// Runs right after finish so the closing uses push-left animations instead of the
			// default.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
