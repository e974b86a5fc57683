/*
 * Locks the screen orientation from the "isShu" extra, then passes that flag and the movie to a
 * new comments fragment as arguments. The back key finishes with a slide animation.
 */
package com.obrefen.moviepic.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.obrefen.bean.V3MovieInfo;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.fragment.TopicCommentsFragment;

/**
 * Hosts a TopicCommentsFragment for the movie passed in the "mi" extra.
 */
public class TopicCommentsActivity extends FragmentActivity {
	private FragmentTransaction transaction = null;
	private V3MovieInfo movieInfo = null;
	private TopicCommentsFragment commentsFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra reads as 0, which means landscape; any other value means portrait.
		int isShu = getIntent().getIntExtra("isShu", 0);
		if(isShu==0)
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		setContentView(R.layout.comment_activity);
		// If "mi" is absent this is null and is still passed on to the fragment.
		movieInfo = getIntent().getParcelableExtra("mi");
		// The fragment is only added when the layout has this container.
		if (findViewById(R.id.fragment_container) != null) {
			transaction = getSupportFragmentManager().beginTransaction();
			Bundle args = new Bundle();
			commentsFragment = new TopicCommentsFragment();
			args.putParcelable("mi", movieInfo);
			args.putInt("isShu", isShu);
			commentsFragment.setArguments(args);
			
			transaction.replace(R.id.fragment_container, commentsFragment);
			transaction.commit();
			
		}
	}
	
	 @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	      
	        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){

	        }
	    }
	 
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.xpush_left_in, R.anim.xpush_right_out);
			break;

		default:
			break;
		}
		// After finishing, the key event is still passed to the superclass.
		return super.onKeyDown(keyCode, event);
	}

}
