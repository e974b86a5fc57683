/*
 * Shows a movie's comments and danmaku in two swipeable tabs, set up entirely in initViews from
 * the launching intent. The "isShu" extra picks landscape (0) or portrait, the parcelable "mi"
 * supplies the counts shown on the tab labels, and the intent extras become the arguments of both
 * fragments. The pager gets its adapter, two fragments are built, and the tab strip is attached
 * last; the back button leaves through finishWithAnimation.
 */
package com.obrefen.moviepic.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrefen.bean.V3MovieInfo;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.fragment.CommentsFragment;
import com.obrefen.moviepic.ui.fragment.PopTxtsListFragment;
import com.obrefen.moviepic.ui.widgets.PagerSlidingTabStrip;

import java.util.ArrayList;

public class MovieCommentsActivity extends BaseItemActivity implements View.OnClickListener{
	private ImageView backButton=null;
	private PagerSlidingTabStrip tabStrip=null;
	private ViewPager viewPager=null;
	private CommentPagerAdapter pagerAdapter=null;
	private TextView commentTab,danmakuTab;
	/**
	 * Pager pages in tab order: index 0 is the CommentsFragment, index 1 the PopTxtsListFragment,
	 * both added in initViews.
	 */
	ArrayList fragments=new ArrayList();
	String[] titles={"评论","弹幕"};
	private V3MovieInfo movieInfo=null;

	@Override
	public final int getLayoutId() {
		return R.layout.activity_comments;
	}

	@Override
	public final void initViews() {
		
		// A missing extra reads as 0, so landscape is the default and any non-zero value gives
		// portrait.
		int isShu=getIntent().getIntExtra("isShu", 0);
		if(isShu==0){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		movieInfo=getIntent().getExtras().getParcelable("mi");
		backButton=(ImageView) this.findViewById(R.id.comment_back);
		backButton.setOnClickListener(this);
		commentTab=(TextView) this.findViewById(R.id.tab_comment);
		danmakuTab=(TextView) this.findViewById(R.id.tab_danmaku);
		//更新评论和弹幕数
		commentTab.setText("评论("+movieInfo.commentCount+")");
		danmakuTab.setText("弹幕("+movieInfo.danmakuCount+")");
		tabStrip=(PagerSlidingTabStrip) this.findViewById(R.id.tabstrip);
		viewPager=(ViewPager) this.findViewById(R.id.pager);
		pagerAdapter=new CommentPagerAdapter(this,getSupportFragmentManager());
		// The limit equals the title count, 2, so once both pages are created neither is destroyed
		// while swiping.
		viewPager.setOffscreenPageLimit(titles.length);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		Bundle bundle=getIntent().getExtras();
		// Two passes, one per title; case 0 makes the comments page and the default case the
		// danmaku page.
		for(int i=0;i<2;i++){
			Fragment fragment=null;
			switch(i){
			case 0: 
				fragment=new CommentsFragment();
				fragment.setArguments(bundle);
				break;
			default:
				fragment=new PopTxtsListFragment();
				// The danmaku page's arguments carry "pindex" set to "1"; the bundle is the same
				// extras object given to the comments page.
				bundle.putString("pindex","1");
				fragment.setArguments(bundle);
				break;
			}
			fragments.add(fragment);
		}
		// Attached after the pager has its adapter and current item.
		tabStrip.setViewPager(viewPager);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Only the back button is registered with this listener.
		case R.id.comment_back:
			finishWithAnimation();
			break;
		}
	}

}
