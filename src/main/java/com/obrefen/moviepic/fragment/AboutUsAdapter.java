/*
 * Builds each about row in code instead of from a layout: an icon, then a vertical pair of texts.
 * A recycled row is reused as is, and getView finds its parts by child index, so the order in
 * which the children are added when a row is made is what the filling step relies on.
 */
package com.obrefen.moviepic.fragment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrefen.bean.AboutUsInfo;

import java.util.List;

/**
 * Rows of the about lists (AboutUsFragment, SystemFragment): an account's icon, the network and
 * the account name.
 */
class AboutUsAdapter extends BaseAdapter {
	private final Context context;
	private final List<AboutUsInfo> items;

	AboutUsAdapter(Context context, List<AboutUsInfo> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view then asks for no items.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			// Ten density-independent pixels in device pixels, e.g. 20 px on a screen of density
			// 2.0.
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
			row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			row.addView(new ImageView(context));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			// Left padding only, to set the texts apart from the icon.
			texts.setPadding(pad, 0, 0, 0);
			texts.addView(new TextView(context));
			texts.addView(new TextView(context));
			row.addView(texts);
		}
		AboutUsInfo info = items.get(position);
		((ImageView) row.getChildAt(0)).setImageResource(info.getImgid());
		LinearLayout texts = (LinearLayout) row.getChildAt(1);
		((TextView) texts.getChildAt(0)).setText(info.getInfo_1());
		((TextView) texts.getChildAt(1)).setText(info.getInfo_2());
		return row;
	}
}
