/*
 * Hosts QiuPianFragment in a swipe-closable screen, passing on an optional "key" extra and a
 * "finish" flag set to true. The screen is reported to analytics in onResume and onPause.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;
import com.obrefen.moviepic.R;
import com.obrefen.util.ActivityUtil;
import com.obrefen.moviepic.fragment.QiuPianFragment;
import com.obrefen.moviepic.weight.SwipeActivity;

/**
 * 求片
 * 
 */
public class QiuPianActivity extends SwipeActivity {
	private FragmentTransaction transaction = null;
	private QiuPianFragment fragment;
	private Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_qiu);
		if (findViewById(R.id.qiu_fragment_container) != null) {
			transaction = getSupportFragmentManager()
					.beginTransaction();
			fragment = new QiuPianFragment();
			Bundle bundle = new Bundle();
			// Forwarded only when the launching intent carries it.
			if (getIntent().hasExtra("key"))
				bundle.putString("key", getIntent().getStringExtra("key"));
			bundle.putBoolean("finish", true);
			fragment.setArguments(bundle);
			transaction.replace(R.id.qiu_fragment_container, fragment);
			transaction.commit();
			// The fragment manager keeps the committed fragment; only the field's reference is
			// dropped.
			fragment = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// onExit runs before finish. Only back is acted on, and every key returns false,
			// unhandled.
			ActivityUtil.onExit(context);
			finish();
			overridePendingTransition(0, R.anim.right_to_out);
			break;
		}

		return false;
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// Paired with onPause so the analytics session covers the time the screen is shown.
		MobclickAgent.onResume(this);	
		
	}

	@Override
	protected void onPause() {

		super.onPause();

		MobclickAgent.onPause(this);
	}
}
