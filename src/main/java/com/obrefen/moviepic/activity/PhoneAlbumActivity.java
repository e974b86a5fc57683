/*
 * Shows a grid backed by a PhoneAlbumAdapter built from this activity; the adapter supplies all
 * items, and this page adds no click handling.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.PhoneAlbumAdapter;

public class PhoneAlbumActivity extends Activity {
	GridView gridView;
	PhoneAlbumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_album);
		gridView = (GridView) findViewById(R.id.album_gridview);
		adapter = new PhoneAlbumAdapter(this);
		gridView.setAdapter(adapter);
	}
}
