/*
 * Hosts PopTxtsListFragment for a movie passed in the "mi" extra, in the orientation "isShu" asks
 * for. The fragment always gets the movie as a non-ad with "isSee" set, plus a page index that
 * defaults to "1". Without a movie, a toast is shown and no fragment is added.
 */
package com.obrefen.moviepic.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.obrefen.bean.V3MovieInfo;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.fragment.PopTxtsListFragment;

public class PopsListActivity extends FragmentActivity {

	private FragmentTransaction transaction = null;
	private PopTxtsListFragment fragment = null;
	private V3MovieInfo movieInfo = null;
	//页码
	private String pageIndex = "1";

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int isShu = getIntent().getIntExtra("isShu", 0);
		// 0, or no extra, gives sensor-driven landscape, so either landscape side is allowed; any
		// other value gives portrait.
		if (isShu == 0)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_movie);

		movieInfo = getIntent().getParcelableExtra("mi");
		if (movieInfo == null) {
			Toast.makeText(this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();
			return;
		}

		// The page index is read from "pIndex" but forwarded to the fragment under "pindex".
		pageIndex = getIntent().getStringExtra("pIndex");
		if (pageIndex == null) {
			pageIndex = "1";
		}
		if (findViewById(R.id.movie_container) != null) {
			transaction = getSupportFragmentManager()
					.beginTransaction();
			Bundle bundle = new Bundle();
			fragment = new PopTxtsListFragment();
			bundle.putParcelable("mi", movieInfo);
			bundle.putInt("isAd", 0);
			bundle.putString("pindex", pageIndex);// 默认展示第一页
			bundle.putBoolean("isSee", true);
			fragment.setArguments(bundle);
			transaction.replace(R.id.movie_container, fragment);
			transaction.commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			// Plays the left-in and right-out animations as the activity closes.
			overridePendingTransition(R.anim.left_to_in, R.anim.right_to_out);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
