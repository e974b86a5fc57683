/*
 * Shows the activity_movienews layout and nothing more: it reads no extras, sets up no views or
 * events, and returns no loading target.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

public class MovieNewsActivity extends BaseActivity {

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {

	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_movienews;
	}

	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {

	}
}
