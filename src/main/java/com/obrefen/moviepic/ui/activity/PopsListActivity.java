/*
 * Hosts PopTxtsListFragment for one movie. getBundleExtras fixes the screen orientation and reads
 * the movie and start page, and initViewsAndEvents hands them to the fragment with ads off and
 * pops shown at once.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.obrefen.bean.MovieInfo;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.fragment.PopTxtsListFragment;

public class PopsListActivity extends BaseActivity {
	private int shuFlag;
	private FragmentTransaction fragmentTransaction = null;
	private PopTxtsListFragment listFragment = null;
    private MovieInfo movieInfo = null;
    private String pageIndex = "1";
	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
		// isShu defaults to 0, which selects sensor landscape; any other value locks portrait.
		shuFlag = extras.getInt("isShu",0);
		if(shuFlag==0){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		movieInfo = extras.getParcelable("mi");
		// Without pIndex the fragment starts at page "1".
		pageIndex = extras.getString("pIndex");
		if(pageIndex==null)
			pageIndex = "1";
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_poptxts;
	}

	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {
		// Without a movie, only the toast is shown and no fragment is added.
		if (movieInfo == null) {
			Toast.makeText(this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		
		// The fragment is added only when the layout has the fragment_detail container; replace
		// swaps out any fragment already there.
		if (findViewById(R.id.fragment_detail) != null) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			Bundle args = new Bundle();
			listFragment = new PopTxtsListFragment();
			args.putParcelable("mi", movieInfo);
			args.putInt("isAd",0);//无广告
			args.putString("pindex",pageIndex);
			args.putBoolean("isSee",true);//直接显示弹幕
			args.putInt("isshu",shuFlag);//是否是竖屏
			listFragment.setArguments(args);
			fragmentTransaction.replace(R.id.fragment_detail, listFragment);
			fragmentTransaction.commit();
		}
	}
}
