/*
 * Pages through the parcelable list passed in the "data" extra with a ViewPager and
 * ImagePagerAdapter, opening at the "pos" extra (default 0). The title comes from the "winfo"
 * WMovieInfo. Both the back icon and the back key finish the activity.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.bean.WMovieInfo;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.ImagePagerAdapter;

import java.util.ArrayList;

/**
 * 按页浏览传入的一组图片
 */
public class WeiPageActivity extends Activity implements OnClickListener{

	private ViewPager pager;
	private Context context = null;
	private ImagePagerAdapter pagerAdapter = null;
	private ArrayList pageItems = null;
	private int startPosition = 0;
	private WMovieInfo movieInfo = null;
	
	private ImageView backButton = null;
	private TextView titleView = null;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weibo_back_icon:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weipage);
		context = this;
		backButton = (ImageView) findViewById(R.id.weibo_back_icon);
		backButton.setOnClickListener(this);
		
		startPosition = getIntent().getIntExtra("pos", 0);
		pageItems = getIntent().getParcelableArrayListExtra("data");
		movieInfo = (WMovieInfo) getIntent().getParcelableExtra("winfo");
		
		// Without "data", only a toast appears, and the title and pager stay unset. When "data" is
		// present, "winfo" is dereferenced without a null check.
		if (pageItems == null) {
			Toast.makeText(context, "参数传递错误", Toast.LENGTH_SHORT).show();
		}else{
			titleView = (TextView) findViewById(R.id.titleTextView);
			titleView.setText(movieInfo.title);
			
			pager = (ViewPager) findViewById(R.id.weiPicPager);
			pagerAdapter = new ImagePagerAdapter(context, pageItems);
			pager.setAdapter(pagerAdapter);
			pager.setCurrentItem(startPosition);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		// Returning false for every key skips super.onKeyDown; back still closes the activity
		// because finish was already called.
		return false;
	}
}
