/*
 * Lets the user reorder the draft's channel sort list in a drag grid. The adapter is given the
 * sortList reference held by the cached draft, so any change it makes to that list is already in
 * the draft. Confirm only sets result 889 before closing, and cancel or back closes without a
 * result.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.obrefen.moviepic.ui.widgets.draggridview.DragGridView;
import com.obrefen.moviepic.adapter.ChannelAdapter2;

import java.util.ArrayList;

public class WeiSortActivity extends Activity implements View.OnClickListener{
	private DragGridView gridView = null;
	private ChannelAdapter2 adapter = null;
	private Context context = null;
	private ArrayList channels=null;
	private Button cancelButton = null;
	private Button confirmButton =null;

	private void closePage() {
		finish();
		overridePendingTransition(0, 2130968606);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131427446:
			closePage();
			break;

		case 2131427447:
			setResult(889, new Intent(context, WeiSortActivity.class));
			closePage();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903150);
		context = this;

		cancelButton = (Button) findViewById(2131427446);
		cancelButton.setOnClickListener(this);

		confirmButton = (Button) findViewById(2131427447);
		confirmButton.setOnClickListener(this);

			// Assumes CacheManager holds a draft; sortList is passed as is, null included.
			channels = com.obrefen.common.CacheManager.getInstance(context).getDraft().sortList;
			gridView = (DragGridView) findViewById(2131427453);
			adapter = new ChannelAdapter2(
					context, channels);
			gridView.setAdapter(adapter);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closePage();
			break;

		default:
			break;
		}
		// Back closes the page, and the key still reaches the base class.
		return super.onKeyDown(keyCode, event);
	}

}
