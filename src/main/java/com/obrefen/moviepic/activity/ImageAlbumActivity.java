/*
 * Lists the device's image albums in a grid. onCreate initialises the shared ImageAlbumLoader,
 * then LoadAlbumTask calls getAlbums off the UI thread and, back on it, stores the result in
 * WzmApplication.imageAlbums and in images and installs a FolderAdapter. Tapping an album starts
 * SelectImageActivity with its grid position as "pos". Leaving through the back key or back button
 * clears the ImageLoader cache and the CacheManager wei cache before finishing with an upward
 * slide.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.obrefen.WzmApplication;
import com.obrefen.bean.ImageAlbum;
import com.obrefen.bean.WeiCacheBean;
import com.obrefen.common.CacheManager;
import com.obrefen.util.ImageAlbumLoader;
import com.obrefen.util.ImageLoader;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.FolderAdapter;

import java.util.ArrayList;

public class ImageAlbumActivity extends Activity implements View.OnClickListener {

	private ImageView backButton = null;

	GridView imageGrid;
	ImageAlbumLoader albumHelper;
	ArrayList images;
	FolderAdapter albumAdapter;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.image_album_activity);

		context = this;

		imageGrid = (GridView) this.findViewById(R.id.grid_view_album);

		albumHelper = ImageAlbumLoader.getInstance();
		// init has to run before the task starts, because the task reads albums from this same
		// shared instance.
		albumHelper.init(context);

		backButton = (ImageView) this.findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		// The grid gets its adapter only when this task finishes, so it stays empty until then.
		new LoadAlbumTask(this).execute();

		imageGrid.setOnItemClickListener(new AlbumItemClickListener2(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			clearCacheAndClose();
			break;
		default:
			break;
		}

		// Every key is reported as unhandled, and super.onKeyDown is never called.
		return false;
	}

	private void clearCacheAndClose() {

		ImageLoader.getInstance(context).clearCache();
		// The cast picks the setWeiCache overload that takes a WeiCacheBean when passing null.
		CacheManager.getInstance(context).setWeiCache((WeiCacheBean) null);

		this.finish();
		// The screen leaves by sliding up, with no enter animation for the screen beneath it.
		this.overridePendingTransition(0, R.anim.slide_out_up);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			clearCacheAndClose();
			break;
		case R.id.btn_select_picture:
			// Unlike an album tap, this starts SelectImageActivity with no pos extra.
			Intent intent = new Intent(this, SelectImageActivity.class);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** Scans the phone's albums off the UI thread and fills the grid. */
	static final class LoadAlbumTask extends AsyncTask<Void, Void, ArrayList<ImageAlbum>> {
		private final ImageAlbumActivity activity;

		LoadAlbumTask(ImageAlbumActivity activity) {
			this.activity = activity;
		}

		@Override
		protected ArrayList<ImageAlbum> doInBackground(Void... params) {
			return activity.albumHelper.getAlbums(false);
		}

		@Override
		protected void onPostExecute(ArrayList<ImageAlbum> albums) {
			// Runs on the UI thread, so setting the grid adapter here is allowed; the same list
			// goes into the application field and into images.
			WzmApplication.imageAlbums = albums;
			activity.images = albums;
			activity.albumAdapter = new FolderAdapter(activity.context, albums);
			activity.imageGrid.setAdapter(activity.albumAdapter);
		}
	}

	/** Opens the tapped album's pictures. */
	static final class AlbumItemClickListener2 implements AdapterView.OnItemClickListener {
		private final ImageAlbumActivity activity;

		AlbumItemClickListener2(ImageAlbumActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(activity.context, SelectImageActivity.class);
			intent.putExtra("pos", position);
			activity.startActivity(intent);
		}
	}
}
