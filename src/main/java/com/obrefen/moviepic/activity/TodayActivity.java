/*
 * Supplies the layout and view setup to BaseItemActivity: a title from the "t" extra, a back
 * button, and a new TodayFragment placed in the "contenter" container. The back key leaves with a
 * slide-out animation.
 */
package com.obrefen.moviepic.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.fragment.TodayFragment;

public class TodayActivity extends BaseItemActivity {
	private ImageView backButton;
	private TextView titleView;

	@Override
	public final int getLayoutId() {
		return R.layout.activity_today_layout;
	}
	
	@Override
	public final void initViews(){
		backButton = (ImageView)findViewById(R.id.back_btn);
		backButton.setOnClickListener(new TodayBackClickListener(this));
		Intent intent = getIntent();
		String title = intent.getStringExtra("t");
		titleView = (TextView)findViewById(R.id.title);
		// A missing or empty title leaves the layout's own text in place.
		if(!TextUtils.isEmpty(title)){
			titleView.setText(title);
		}
		// The fragment is only added when the layout has the container view.
		if (findViewById(R.id.contenter) != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			TodayFragment listFragment = new TodayFragment();
			transaction.replace(R.id.contenter, listFragment);
			transaction.commit();
		}
	}
	
	@Override
	public final void finishWithAnimation(){
		finish();
		overridePendingTransition(R.anim.xpush_left_in, R.anim.xpush_right_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishWithAnimation();
			break;

		default:
			break;
		}
		// After finishing, the key event is still passed to the superclass.
		return super.onKeyDown(keyCode, event);
	}

}
