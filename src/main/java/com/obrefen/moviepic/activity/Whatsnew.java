/*
 * Shows six guide pages in a ViewPager with a circle page indicator and decides where the user
 * goes on leaving. The "isFinish" extra sets finishOnExit, in which case leaving only closes the
 * guide; otherwise the back key opens MainActivity, and the start button or the result for request
 * 60 routes to SelectLikeActivity or MainActivity by network state and guest status. The
 * KEY_GUIDE_SHOWN preference is set to 1 on back and on a first-run start, and btn_click reads it
 * to tell a first run from a later one.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrefen.common.PrefKeys;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.SelectLikeActivity;
import com.obrefen.moviepic.ui.activity.MainActivity;
import com.obrefen.moviepic.ui.widgets.CirclePageIndicator;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.NetworkUtil;

import java.util.ArrayList;

/**
 * Shows the guide pages that introduce the app.
 */
public class Whatsnew extends Activity {
    
    private ViewPager pager;
    CirclePageIndicator indicator;
    private Context context;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
    	context = this;
    	
        setContentView(R.layout.activity_whatsnew);
        
        if(getIntent().hasExtra("isFinish")){
        	finishOnExit = true ;
        }
        
        pager = (ViewPager) findViewById(R.id.pager);
		
        LayoutInflater mInflater = LayoutInflater.from(this);
		// Each guide layout is inflated once and kept for the life of the pager; the adapter hands
		// out these same views rather than creating new ones.
		View view1 = mInflater.inflate(R.layout.layout_guide1, null);
    	View view2 = mInflater.inflate(R.layout.layout_guide2, null);
    	View view3 = mInflater.inflate(R.layout.layout_guide3, null);
    	View view4 = mInflater.inflate(R.layout.layout_guide4, null);
    	View view5 = mInflater.inflate(R.layout.layout_guide5, null);
    	View view6 = mInflater.inflate(R.layout.layout_guide6, null);
		
		
		ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		views.add(view5);
		views.add(view6);
		
		WhatsnewPagerAdapter pagerAdapter = new WhatsnewPagerAdapter(this , views);
		pager.setAdapter(pagerAdapter);
		
		indicator = (CirclePageIndicator) findViewById(R.id.pager_indicator);

		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		indicator.setFillColor(Color.parseColor("#00aaff"));
        indicator.setPageColor(Color.parseColor("#000000"));
        indicator.invalidate();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    		Object[] objArr = {requestCode+"----"+resultCode};
    	if(requestCode==60){
    		// data must be non-null when request 60 returns; a missing "isGuest" extra counts as
    		// not a guest.
    		boolean isGuest = data.getBooleanExtra("isGuest", false) ;
    		if(data.hasExtra("isGuest")){
    		Object[] objArr1 = {"isGuest:"+isGuest};
    		}
			
			Intent start;
			// Only a signed-in user who is online goes to SelectLikeActivity; guests and
			// offline users go to the main screen.
			if(NetworkUtil.isConnected(context)){
				if(!isGuest){
					start = new Intent(context,SelectLikeActivity.class);
				}else{
					start = new Intent(context,MainActivity.class);
				}
			}else{
				start = new Intent(context,MainActivity.class);
			}
			startActivity(start);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	private boolean finishOnExit = false ;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// finishOnExit skips opening MainActivity; either way the guide is marked shown and
			// this screen closes.
			if(!finishOnExit){
		    	Intent intent = new Intent();
		    	intent.setClass(Whatsnew.this , MainActivity.class);
		    	startActivity(intent);
		    	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
	    	HttpUtil.putInt(context, PrefKeys.KEY_GUIDE_SHOWN, 1);
	    	finish(); 
			break;

		default:
			break;
		}
        return false;
    }
    
    public void btn_click(View v){
    	// finish() does not return, so for btn_start with finishOnExit set the code below still
    	// runs, skips the routing block and calls finish again with the slide animation.
    	if(finishOnExit){
    		finish();
    	}
    	
        switch(v.getId()){
        case R.id.btn_start:
        	if(!finishOnExit){
        		// The default 0 means the guide has not been marked shown yet.
        		int whatsnew = HttpUtil.getInt(context, PrefKeys.KEY_GUIDE_SHOWN, 0);
            	Intent intent = null;
            	// On first run (0), online users go to SelectLikeActivity and offline users to
            	// the main screen; the flag is set to 1 either way. Later runs always open the
            	// main screen.
            	if(whatsnew == 0){
            		if(NetworkUtil.isConnected(context)){
                		intent = new Intent(Whatsnew.this , SelectLikeActivity.class);
                		HttpUtil.putInt(context, PrefKeys.KEY_GUIDE_SHOWN, 1);
                    	
                		
                	}else{
                    	intent = new Intent(Whatsnew.this , MainActivity.class);
                	}
            		
    		    	startActivity(intent);
            		HttpUtil.putInt(context, PrefKeys.KEY_GUIDE_SHOWN, 1);
            	}else{
	            	intent = new Intent();
	    	    	intent.setClass(Whatsnew.this , MainActivity.class);
	    	    	startActivity(intent);
            	}
    	    	
        	}
	    	
	    	finish(); 
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /** Pages over the given guide views. */
    static final class WhatsnewPagerAdapter extends PagerAdapter {
        /**
         * The views belong to the list built in onCreate and are only added to and removed from
         * the pager as pages come and go.
         */
        private final ArrayList<View> views;

        WhatsnewPagerAdapter(Whatsnew activity, ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The removed view stays in the list, so the same instance is added back when its page
            // returns.
            container.removeView((View) object);
        }
    }
}
