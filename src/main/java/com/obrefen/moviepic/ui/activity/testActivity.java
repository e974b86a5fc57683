/*
 * Test detail screen with a collapsing toolbar over two tabs, each holding a DetailFragment in a
 * ViewPager linked to a TabLayout. All setup happens in initViewsAndEvents, which relies on the
 * view fields already being bound.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.FragmentTabAdapter;
import com.obrefen.moviepic.ui.fragment.DetailFragment;

public class testActivity extends BaseActivity {
	@Bind(R.id.ctl_layout) CollapsingToolbarLayout mCtlLayout;
	@Bind(R.id.iv_moviepic) ImageView mPic;
	@Bind(R.id.toolbar) Toolbar mToolbar;
	@Bind(R.id.tablayout) TabLayout mTabLayout;
	@Bind(R.id.viewpager) ViewPager mViewPager;
	
	
	
	
	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
		
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_newtest;
	}

	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {
		//初始化toolbar
		setSupportActionBar(mToolbar);
		//设置toolbar的IconBack
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The navigation icon behaves like the system back key.
				onBackPressed();
			}
		});
		mToolbar.setNavigationIcon(R.mipmap.nav_back_n);
		//初始化tablayout的标题
		String[] channelArray=new String[]{"\u7b80\u4ecb","\u8bc4\u8bba"};
		//初始化tablayout的fragment
		Fragment[] fragmentArray=new Fragment[]{DetailFragment.newInstance(),DetailFragment.newInstance()};
		//数据丢给适配器
		FragmentTabAdapter mTabAdapter=new FragmentTabAdapter(getSupportFragmentManager(),fragmentArray,channelArray);
		// The adapter must be attached before setupWithViewPager, because the tab strip builds its
		// tabs from the pager's adapter.
		mViewPager.setAdapter(mTabAdapter);
		//非当前页的缓存的数量1个 预加载
		mViewPager.setOffscreenPageLimit(1);
		//显示
		mTabLayout.setupWithViewPager(mViewPager);
		
	}

}
