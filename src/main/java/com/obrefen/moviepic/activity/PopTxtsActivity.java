/*
 * Opens full screen in the orientation the "isShu" extra asks for and hosts PopTxtsListFragment.
 * The "isAd" extra decides whether the fragment gets a movie or an ad, and it also receives the
 * page index. If the movie or ad is missing, a toast is shown and the screen stays without the
 * fragment.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.obrefen.bean.V3AdInfo;
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.fragment.PopTxtsListFragment;

public class PopTxtsActivity extends FragmentActivity {

	private Context context = null;
	private FragmentTransaction transaction = null;
	private PopTxtsListFragment fragment = null;
	private V3MovieInfo movieInfo = null;
	private V3AdInfo adinfo = null;
	//页码
	private String pageIndex = "0";
	/**
	 * 0 means the screen is for a movie; any other value means an ad.
	 */
	private int isAd = 0;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		int isShu = getIntent().getIntExtra("isShu", 0);
		// 0, which is also the default when the extra is absent, forces landscape; any other value
		// forces portrait.
		if (isShu == 0)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_movie);

		isAd = getIntent().getIntExtra("isAd", 0);
		
		if (isAd == 0) {
			movieInfo = getIntent().getParcelableExtra("mi");
			if (movieInfo == null) {
				Toast.makeText(this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT)
						.show();
				// Returning here skips adding the fragment; the activity stays open with its empty
				// layout.
				return;
			}
		} else {
			adinfo = getIntent().getParcelableExtra("adinfo");
			if (adinfo == null) {
				Toast.makeText(this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}

		// No default is applied, so an absent "pindex" extra is forwarded as null.
		pageIndex = getIntent().getStringExtra("pindex");
		// The fragment is added only when the layout has the container.
		if (findViewById(R.id.movie_container) != null) {
			transaction = getSupportFragmentManager().beginTransaction();
			Bundle bundle = new Bundle();
			fragment = new PopTxtsListFragment();
			if (isAd == 0) {
				bundle.putParcelable("mi", movieInfo);
			} else {
				bundle.putParcelable("adinfo", adinfo);
			}
			// isAd is forwarded so the fragment knows which of the two parcelables to read.
			bundle.putInt("isAd", isAd);
			bundle.putString("pindex", pageIndex);

			fragment.setArguments(bundle);
			transaction.replace(R.id.movie_container, fragment);
			transaction.commit();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// finish runs first; the key still goes to the superclass.
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
