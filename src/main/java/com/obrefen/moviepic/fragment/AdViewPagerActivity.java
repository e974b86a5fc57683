/*
 * Shows an ad's pictures in a swipeable pager with a page counter, a seek bar for jumping between
 * pages, and an intro bar that steps through the current picture's intro one line at a time.
 * onCreate reads the AdInfo extra, attaches an AdSamplePagerAdapter to the pager and registers a
 * receiver for Tag.OMUPDATEUI. Each page change resets the intro line state, relabels the page
 * through showpagelable and collapses the header and bottom controls. The intro's line count is
 * read from the ScrollTextView only when that broadcast arrives, so the intro tap handlers do
 * nothing until then. touchview, showlly and hidelly switch between the header and bottom controls
 * and the intro bar.
 */
package com.obrefen.moviepic.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.bean.AdInfo;
import com.obrefen.bean.PicInfo;
import com.obrefen.manager.Tag;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.weight.HackyViewPager;
import com.obrefen.moviepic.ui.widgets.ScrollTextView;
import com.obrefen.library.tools.Logger;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;

/**
 * 广告开放大图片滑动类
 */
public class AdViewPagerActivity extends Activity {
	
	/**mMovieIntro显示简介*/
	private ScrollTextView tv_mmIntro=null;
	/**
	 * Shows the 1-based intro line position as "n/total", while mMovieIntro shows the one line
	 * currently selected.
	 */
	private TextView tv_numline=null;
	private TextView mMovieIntro=null;
	
	/**mSeekBar,mSeekShow显示进度*/
	private TextView mSeekShow=null;
	/**
	 * Its max is set to the picture count and its progress to page+1, so the seek bar runs 1-based
	 * while pager positions are 0-based.
	 */
	private SeekBar mSeekBar=null;

	private Context mContext=null;// 上下文
	private ArrayList<PicInfo> pList=new ArrayList<PicInfo>(); // 图片数据列表
	/**适配器*/
	private AdSamplePagerAdapter spAdapter=null;
	/**网络连接工具类*/
	private FinalHttp fh=null;
	/**显示*/
	private ViewPager mViewPager=null;
	
	/**
	 * Carries the pictures (getAdvpic) and the title. If it is null, the activity finishes in
	 * onCreate before anything else is set up or registered.
	 */
	private AdInfo adinfo=null;
	private TextView tv_moviename=null;
    /**
     * Line count of the current page's intro. 0 means it has not been measured for this page yet;
     * this blocks the tap handlers and tells the receiver to fill it in. curLine keeps growing and
     * is reduced modulo numlines only where it is used.
     */
    private int numlines=0;
    private int curLine=0;
    private Button btn_back=null;
    private Button btn_readall=null;
    /**当前显示第几页*/
    private int curPage=0;
    private TextView tv_pageshow=null;
    /**隐藏、显示界面动画*/
    private Animation fadeOut=null;
    private Animation fadeIn=null;
    private Animation head_in=null;
    private Animation head_out=null;
    
    
    private LinearLayout lly_bottom=null;
    private LinearLayout lly_head=null;
    private LinearLayout lly_botmintro=null;
    
    private LinearLayout lly_left=null;
    private LinearLayout lly_right=null;
    
    /**
     * Pager position kept by onPageSelected and the arrow handlers. showpagelable copies the same
     * value into curPage.
     */
    private int curPos=0;
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext=this;
		// The extra is read under the key "adinfo". Without it, the user gets a toast and the
		// activity finishes without inflating its layout.
		adinfo=(AdInfo) getIntent().getSerializableExtra("adinfo");
		if(adinfo==null){
			Toast.makeText(mContext, "参数错误", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			pList=adinfo.getAdvpic();
			setContentView(R.layout.activity_viewpager);
			mViewPager=(HackyViewPager) findViewById(R.id.viewpager);
			tv_pageshow=(TextView) findViewById(R.id.pageshow);
			fadeOut=AnimationUtils.loadAnimation(AdViewPagerActivity.this, R.anim.fadeout);
			fadeIn=AnimationUtils.loadAnimation(AdViewPagerActivity.this, R.anim.fadein);
			head_in=AnimationUtils.loadAnimation(this, R.anim.headerin);
			head_out=AnimationUtils.loadAnimation(AdViewPagerActivity.this, R.anim.headerout);
			lly_head=(LinearLayout) findViewById(R.id.movie_head);
			lly_bottom=(LinearLayout)findViewById(R.id.movieinfo_bottom_bar);
			lly_botmintro=(LinearLayout)findViewById(R.id.lly_botmintro_bar);
			mSeekBar=(SeekBar)findViewById(R.id.movies_seekbar);
			mSeekShow=(TextView)findViewById(R.id.mSeekShow);
			// Dragging only relabels the counters. The pager moves when the thumb is released, to
			// progress-1 because progress is 1-based: releasing at 3 of 5 selects position 2.
			mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar sb) {
					mViewPager.setCurrentItem(sb.getProgress()-1);
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					tv_pageshow.setText(progress+"/"+pList.size());
					mSeekShow.setText(progress+"/"+pList.size());
				}
			});
			IntentFilter intentFilter=new IntentFilter(Tag.OMUPDATEUI);
			// Each Tag.OMUPDATEUI broadcast lets the receiver below read the intro's line count,
			// and it does so at most once per page.
			this.registerReceiver(onMeasureBroadcastReceiver, intentFilter);
			spAdapter=new AdSamplePagerAdapter(mContext, pList, adinfo);
			tv_mmIntro=(ScrollTextView) findViewById(R.id.movie_intro);
			tv_numline=(TextView) findViewById(R.id.tv_numline);
			mMovieIntro=((TextView)findViewById(R.id.mMovieIntro));
			mMovieIntro.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(numlines==0){
						return;
					}
					curLine++;
					int numline=curLine%numlines;
					mMovieIntro.setText(tv_mmIntro.getLine(numline));
					tv_numline.setText((numline+1)+"/"+ numlines);
				}
			});
			mViewPager.setAdapter(spAdapter);
			
			btn_back=(Button) findViewById(R.id.btn_movieback);
			btn_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			tv_moviename=(TextView) findViewById(R.id.movie_name);
			tv_moviename.setText(adinfo.getName());
			// Labels the first page directly, because the page-change listener is attached only
			// after this point.
			showpagelable(0);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// Resets the intro state so the next broadcast measures the new page's intro,
					// starting from its first line.
					curPos=position;
					numlines=0;
					curLine=0;
					showpagelable(position);
					// Any page change collapses the header and bottom controls back to the intro
					// bar.
					if(lly_head.getVisibility()!=View.GONE){
						hidelly();
					}
					// The last page shows no arrows. lly_left and lly_right are assigned later in
					// onCreate, but before any page can be selected.
					if(curPos==pList.size()-1){
						lly_left.setVisibility(View.GONE);
						lly_right.setVisibility(View.GONE);
					}else{
						lly_left.setVisibility(View.VISIBLE);
						lly_right.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			btn_readall=(Button) findViewById(R.id.btn_readall);
			btn_readall.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Cycles the intro lines exactly as tapping the intro text does.
					if(numlines==0){
						return;
					}
					curLine++;
					int numline=curLine%numlines;
					mMovieIntro.setText(tv_mmIntro.getLine(numline));
					tv_numline.setText((numline+1)+"/"+ numlines);
				}
			});
			lly_left=(LinearLayout)findViewById(R.id.lly_left);
			lly_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Moves back only when not on the first page. The extra last-page check
					// matches the arrows being hidden there. setCurrentItem then fires
					// onPageSelected, which refreshes the labels and the intro.
					if(curPos-1>=0&&curPos!=pList.size()-1){
						curPos--;
						mViewPager.setCurrentItem(curPos, true);
					}
					
				}
			});
			lly_right=(LinearLayout)findViewById(R.id.lly_right);
			lly_right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Advances only while a later page exists, so with 5 pictures the arrow stops
					// at position 4.
					if(curPos+1<pList.size()){
						curPos++;
						mViewPager.setCurrentItem(curPos, true);
					}
					
				}
			});
		}
	}
	
	//点击界面，隐藏、显示大部分控件
	public void touchview(){
		// The visibility of lly_bottom decides the current mode, and showlly and hidelly keep
		// lly_head in the same state.
		if(lly_bottom.getVisibility()==View.GONE){
			showlly();
		}else{
			hidelly();
		}
	}
	
	//显示控件
	public void showlly(){
		// Controls and intro bar are mutually exclusive: showing the controls hides the intro bar,
		// and hidelly does the reverse.
		lly_botmintro.startAnimation(fadeOut);
		lly_botmintro.setVisibility(View.GONE);
		lly_bottom.startAnimation(fadeIn);
		lly_head.startAnimation(head_in);
		lly_bottom.setVisibility(View.VISIBLE);
		lly_head.setVisibility(View.VISIBLE);
		
	}
	
	//隐藏控件
	public void hidelly(){
		// Reverse of showlly: the intro bar fades in while the head and bottom bar animate out.
		lly_botmintro.startAnimation(fadeIn);
		lly_botmintro.setVisibility(View.VISIBLE);
		lly_bottom.startAnimation(fadeOut);
	    lly_head.startAnimation(head_out);
		lly_bottom.setVisibility(View.GONE);
	    lly_head.setVisibility(View.GONE);
	}
	
	//显示当前页码
	public void showpagelable(int position){
		// With 5 pictures and position 2, this gives the label "3/5", a seek bar max of 5 and
		// progress 3. The last page has no intro, so its intro bar is hidden and getIntro is not
		// read for it.
		curPage=position;
		tv_pageshow.setText((curPage+1)+"/"+pList.size());
		if(curPage!=pList.size()-1){
			Logger.error("TEXT:"+pList.get(position).getIntro());
			tv_mmIntro.setScrollText(pList.get(position).getIntro());
			lly_botmintro.setVisibility(View.VISIBLE);
		}else{
			lly_botmintro.setVisibility(View.GONE);
		}
		if(mSeekBar!=null&&pList!=null){
			mSeekBar.setMax(pList.size());
			mSeekBar.setProgress(curPage+1);
			mSeekShow.setText((curPage+1)+"/"+pList.size());
		}
		
	}
	
	/**
	 * 切换 横屏和竖屏
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		int orientation = getResources().getConfiguration().orientation;
		
		int orientation1 = getResources().getConfiguration().orientation;
		
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			// 硬键盘已隐藏
		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			// 硬键盘已打开
		}
	}
	@Override
	protected void onDestroy()
	{
		// 接收器只在参数正确时注册
		if(adinfo!=null){
			// mContext is this activity, the same context the receiver was registered on.
			mContext.unregisterReceiver(onMeasureBroadcastReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
    private BroadcastReceiver onMeasureBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only the first broadcast per page takes effect, since onPageSelected resets numlines
			// to 0. If getSize returns 0, numlines stays 0 and the next broadcast tries again. An
			// intro of one line is shown whole from getScrollText, and longer ones show line
			// curLine, which is 0 right after a page change.
			if(numlines==0){
				numlines=tv_mmIntro.getSize();
				if(numlines<=1){
					mMovieIntro.setText(tv_mmIntro.getScrollText());
				}else{
					mMovieIntro.setText(tv_mmIntro.getLine(curLine));
				}
				tv_numline.setText((curLine+1)+"/"+ numlines);
			}
			
		}
	};
	
	/**
	 * 键盘监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the activity here, and the event is still passed on to the default
		// handling. Other keys get only the default handling.
		switch (keyCode)
		{
		
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

}
