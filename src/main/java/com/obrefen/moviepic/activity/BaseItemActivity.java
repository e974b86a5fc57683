/*
 * Template for item screens: onCreate sets the subclass's layout, hands any intent extras to
 * handleExtras, then calls initViews. Back finishes with a slide-down.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.weight.SwipeActivity;

public abstract class BaseItemActivity extends SwipeActivity {
	public Context context=null;
	
	
	public void handleExtras(Bundle extras){};
	public abstract void initViews();
	public abstract int getLayoutId();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(getLayoutId());
		Bundle extras = this.getIntent().getExtras();
		// handleExtras runs before initViews and is skipped when there are no extras, so initViews
		// can use what it stored.
		if(extras!=null){
			handleExtras(extras);
		}
		initViews();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishWithAnimation();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void finishWithAnimation() {
		this.finish();
		overridePendingTransition(0, R.anim.slide_down);
	}
	
}
