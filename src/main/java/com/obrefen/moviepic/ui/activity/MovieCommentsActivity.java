/*
 * Shows a movie's comments and pop texts as two swipeable tabs. initViewsAndEvents sets the
 * orientation from the "isShu" extra and reads the MovieInfo parcelable "mi" for the tab counts.
 * It then attaches CommentsPagerAdapter to the pager and fills the fragments list that the adapter
 * reads by index. Both fragments receive the intent's extras.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.obrefen.bean.MovieInfo;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.BaseFragmentPagerAdapter;
import com.obrefen.moviepic.ui.fragment.CommentsFragment;
import com.obrefen.moviepic.ui.fragment.PopTxtsListFragment;
import com.obrefen.moviepic.ui.widgets.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 电影的评论与弹幕列表页
 *
 */
public class MovieCommentsActivity extends BaseActivity{
	@Bind(R.id.mViewPager) ViewPager pager = null;
	@Bind(R.id.tabs) PagerSlidingTabStrip tabs = null;

	@Bind(R.id.tv_1)
	TextView tv_1;
	@Bind(R.id.tv_2)
	TextView tv_2;

	//存储Fragment的ArrayList
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private MovieInfo movieInfo = null; // 电影信息
	private String[] tabTitles = new String[] { "评论", "弹幕" };

	@OnClick(R.id.btn_back)
	public void goBack() {
		finish();
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {

	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_moviecomments;
	}

	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {

		// An "isShu" of 0, which is also the default when the extra is absent, requests sensor
		// landscape; any other value locks portrait.
		int isShu = getIntent().getIntExtra("isShu", 0);
		if (isShu == 0) {// 横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		movieInfo = getIntent().getExtras().getParcelable("mi");
		// With comments "12", the first label reads 评论(12).
		tv_1.setText("评论("+movieInfo.comments+")");
		tv_2.setText("弹幕("+movieInfo.poptxts+")");

		CommentsPagerAdapter mAdapter = new CommentsPagerAdapter(getSupportFragmentManager());

		// The limit equals the tab count, so neither page is torn down while switching.
		pager.setOffscreenPageLimit(tabTitles.length);
		pager.setAdapter(mAdapter);
		pager.setCurrentItem(0);

		Bundle bundle = getIntent().getExtras();

		// Builds two fragments, one per entry of tabTitles and in the same order, because
		// createFragment looks them up by this index. The second fragment also gets "pindex" = "1"
		// on the shared bundle.
		for (int i = 0; i < 2; i++) {
			Fragment mFragment = null;
			switch (i) {
				case 0: {
					mFragment = new CommentsFragment();
					mFragment.setArguments(bundle);
					break;
				}
				case 1: {
					mFragment = new PopTxtsListFragment();
					bundle.putString("pindex", "1");
					mFragment.setArguments(bundle);
					break;
				}
				default: {
					break;
				}
			}
			fragments.add(mFragment);
		}
		// 绑定tabs对应的pager
		tabs.setViewPager(pager);
	}

	public class CommentsPagerAdapter extends BaseFragmentPagerAdapter {

		public CommentsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		protected Fragment createFragment(int index) {
			// The index comes from the pager and must be 0 or 1, matching the list filled in
			// initViewsAndEvents.
			return fragments.get(index);
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}
	}
}
