/*
 * Intro screen of five inflated pages in a ViewPager whose last page carries the continue button.
 * A saved int flag decides the button text and the screen opened next, and both the button and the
 * back key set it to 1. When started with an isFinish extra, the screen only closes itself.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;

import java.util.ArrayList;

public class Whatnew extends BaseActivity {
	@Bind(R.id.whatsnew_viewpager) ViewPager mViewPager;
	
	private TextView btnGo;
	private boolean finishMode = false;

	private ArrayList<View> pageViews = new ArrayList<>();
	

	private int launchMode=0;

	/**
	 * Each page object is the page view itself, so isViewFromObject compares by identity and the
	 * adapter just adds or removes the prebuilt views.
	 */
	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewGroup) container).removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}
	};

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
		// Only the presence of the key matters; its value is never read.
		if (extras != null && extras.containsKey("isFinish")) {
			finishMode = true;
		}
	}
	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_whatsnew;
	}
	
	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {
		setSwipeEnabled(false);
		// Defaults to 0 when nothing is stored, so the first run takes the launchMode 0 path.
		launchMode=AppUtils.loadIntWithDefault(mContext, AppConstants.KEY_FIRST_SELECT_LIKE, 0);

		LayoutInflater mli = LayoutInflater.from(this);
		View pageView1 = mli.inflate(R.layout.whats1, null);
		View pageView2 = mli.inflate(R.layout.whats2, null);
		View pageView3 = mli.inflate(R.layout.whats3, null);
		View pageView4 = mli.inflate(R.layout.whats4, null);
		View pageView5 = mli.inflate(R.layout.whats5, null);

		pageViews.add(pageView1);
		pageViews.add(pageView2);
		pageViews.add(pageView3);
		pageViews.add(pageView4);
		pageViews.add(pageView5);

		btnGo = (TextView) pageView5.findViewById(R.id.btn_go);
		// The button text depends on whether the flag was already set.
		if(launchMode==1){
			btnGo.setText("\u7acb\u5373\u4f53\u9a8c");
		}else{
			btnGo.setText("\u5b9a\u5236\u6211\u7684\u9996\u9875");
		}
		btnGo.setOnClickListener(new OnClickListener() {
					   	@Override
					   	public void onClick(View v) {
					   		startbutton(v);
					   	}
		});

		mViewPager.setAdapter(pagerAdapter);
	}
	
	public void startbutton(View v) {
		// With flag 0 it opens SelectLikeActivity when the network is up, else MainActivity, then
		// stores 1 so later runs go straight to MainActivity. In finishMode it only closes.
		if (!finishMode) {
				if(launchMode==0){
					if(NetworkTools.isNetworkAvailable(mContext)){
						AppUtils.startActivityWithAnim(mContext,SelectLikeActivity.class,   null,R.anim.push_left_in,R.anim.push_left_out,true);
					}else{
						AppUtils.startActivityWithAnim(mContext, MainActivity.class, null, R.anim.push_left_in, R.anim.push_left_out,true);
					}
					AppUtils.saveInt(mContext, AppConstants.KEY_FIRST_SELECT_LIKE, 1);
				}else{
					AppUtils.startActivityWithAnim(mContext, MainActivity.class, null, R.anim.push_left_in, R.anim.push_left_out,true);
				}
		}
		finish();
	}
	
	/**
	 * Back opens MainActivity unless in finishMode, always stores flag 1 and closes. It returns
	 * false for every key without calling the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(!finishMode){
				AppUtils.startActivityWithAnim(mContext, MainActivity.class, null, R.anim.push_left_in, R.anim.push_left_out,true);
			}
			AppUtils.saveInt(mContext, AppConstants.KEY_FIRST_SELECT_LIKE, 1);
			finish();
			break;
		}
		return false;
	}
	
}
