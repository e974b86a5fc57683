/*
 * Hosts a single TopicFragment in the topic layout's content container and closes with a right
 * slide-out on the back key.
 */
package com.obrefen.moviepic.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.fragment.TopicFragment;
import com.obrefen.moviepic.weight.SwipeActivity;

public class HotTopicActivity extends SwipeActivity {

	private FragmentTransaction fragmentTransaction = null;

	private TopicFragment topicFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_activity);

		// The fragment is placed only if the layout has the container; replace swaps out whatever
		// fragment that container already holds.
		if (findViewById(R.id.linear_layout_content_view) != null) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			topicFragment = new TopicFragment();
			fragmentTransaction.replace(R.id.linear_layout_content_view,
					topicFragment);
			fragmentTransaction.commit();
		}

	}

	@Override
	protected void onDestroy() {
		Object[] args = { "---------------------onDestory()" };
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		Object[] args = { "---------------------onPause()" };

		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
			break;
		default:
			break;
		}
		// After finishing, the key still goes to the superclass.
		return super.onKeyDown(keyCode, event);
	}

}
