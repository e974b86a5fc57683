/*
 * Locks the orientation from the "isShu" extra, then hosts a DanmakuListFragment for the movie
 * passed as "mi". The fragment gets the movie and the page index as arguments, with the index
 * defaulting to "1". Back finishes with slide-out animations.
 */
package com.obrefen.moviepic.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.obrefen.bean.WMovieInfo;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.fragment.DanmakuListFragment;

public class WeiPopsListActivity extends FragmentActivity{
	/**
	 * Despite its name, this holds a single FragmentTransaction, which is used once in onCreate.
	 */
	private FragmentTransaction fragmentManager = null;
	private DanmakuListFragment danmakuFragment = null;

	private WMovieInfo movieInfo = null;
	private String pageIndex = "1";
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A value of 0 gives sensor landscape; any other value, including a missing extra, gives
		// portrait.
		int rotation = this.getIntent().getIntExtra("isShu", 1);
		if(rotation == 0){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}	
		setContentView(R.layout.wz_activity_poplist);
		movieInfo = getIntent().getParcelableExtra("mi");
		// With no movie only a toast is shown, and no fragment is added.
		if(movieInfo == null){
			Toast.makeText(this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();
		}else{
			// A missing "pIndex" extra returns null, so the default "1" is restored.
			pageIndex = getIntent().getStringExtra("pIndex");
			if(pageIndex == null){
				 pageIndex = "1";
		 }
		 // The fragment is added only when the layout has the container.
		 if (findViewById(R.id.wz_fragment_container) != null) 
		 {
			 fragmentManager =  this.getSupportFragmentManager().beginTransaction();
			 Bundle bundle = new Bundle();
			 danmakuFragment = new DanmakuListFragment();
			 bundle.putParcelable("mi", movieInfo);
			 bundle.putString("pindex", pageIndex);
			 danmakuFragment.setArguments(bundle);
			 fragmentManager.replace(R.id.wz_fragment_container, danmakuFragment);	    	
			 fragmentManager.commit();
		 }
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 switch (keyCode) {
		  case KeyEvent.KEYCODE_BACK:		
			    // Finishes with slide-out animations, and the event still goes on to super.
			    WeiPopsListActivity.this.finish();
				overridePendingTransition(R.anim.activity_slide_out_left,
				R.anim.activity_slide_out_bottom);
			  break;
		}
		return super.onKeyDown(keyCode, event);

	}
}
