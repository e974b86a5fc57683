/*
 * Shows three fixed sample names as text cells in a horizontal list and closes with a right
 * slide-out on either the back button or the back key.
 */
package com.obrefen.moviepic.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.weight.HorizontalListView;
import com.obrefen.moviepic.weight.SwipeActivity;

public class HotPeopleActivity extends SwipeActivity implements View.OnClickListener {

	/**
	 * Static, so the adapter reads it without going through the activity; getCount and getView
	 * both use it, which keeps every position within its three entries.
	 */
	private static String[] sampleNames = { "Text #1", "Text #2", "Text #3" };

	private HorizontalListView peopleList = null;
	private ImageView backButton = null;

	private BaseAdapter peopleAdapter = new PeopleAdapter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.people_activity);

		peopleList = (HorizontalListView) this
				.findViewById(R.id.horizontal_list_view);
		peopleList.setAdapter(peopleAdapter);

		backButton = (ImageView) this.findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

	}

	/**
	 * Passing 0 as the enter animation gives the screen being revealed no animation while this one
	 * slides out to the right.
	 */
	private void closeActivity() {
		HotPeopleActivity.this.finish();
		HotPeopleActivity.this.overridePendingTransition(0,
				R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			closeActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeActivity();
			break;
		default:
			break;
		}
		// Every key, back included, is reported as unhandled and never reaches super.onKeyDown.
		return false;
	}

	/** One text cell per sample name. */
	static final class PeopleAdapter extends BaseAdapter {
		private final HotPeopleActivity activity;

		PeopleAdapter(HotPeopleActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return sampleNames.length;
		}

		@Override
		public Object getItem(int position) {
			return sampleNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused only if it is a TextView; otherwise a new one is made with
			// the activity as its context.
			TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
			view.setText(sampleNames[position]);
			return view;
		}
	}

}
