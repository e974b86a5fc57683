/*
 * Shows a movie's picture story in landscape, one picture per ViewPager page, with a caption bar
 * under each picture. The picture list comes from the URL cache or, on a miss, from an HTTP POST;
 * excuteJson parses it into pList and adds a trailing null end page. The page-change listener, the
 * measurement broadcast and the auto-play Runnable share curPage, numlines and curLine to step
 * through caption lines and pages. onPause saves the reading position to the history table, and
 * getHistory restores it before the list loads.
 */
package com.obrefen.moviepic.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.view.ActionBarView;
import com.obrefen.anmi.FixedSpeedScroller;
import com.obrefen.bean.HistoryBean;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.PicInfo;
import com.obrefen.cache.ConfigCache;
import com.obrefen.db.DBHelper;
import com.obrefen.manager.AppConfig;
import com.obrefen.manager.AppManager;
import com.obrefen.manager.Tag;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.weight.ActionItem;
import com.obrefen.moviepic.weight.HackyViewPager;
import com.obrefen.moviepic.ui.widgets.ScrollTextView;
import com.obrefen.moviepic.weight.TitlePopup;
import com.obrefen.library.tools.Logger;
import com.obrefen.util.NetworkUtil;
import com.obrefen.utils.StringUtils;
import com.obrefen.utils.UILoadTools;
import com.obrefen.utils.UtilsTools;

import java.lang.reflect.Field;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPagerActivity extends Activity {
	private ViewPager mViewPager;
	private SeekBar mSeekBar;
	private TextView mSeekShow;
	/**
	 * One PicInfo per picture plus a trailing null entry added by excuteJson, so index
	 * pList.size() - 1 is the end page with no caption. Many checks below compare against that
	 * index.
	 */
	private ArrayList<PicInfo> pList = new ArrayList<PicInfo>();
	private LinearLayout lly_head, lly_bottom, lly_botmintro, lly_botmintro_bar_1;
	private Button btn_back, btn_readall,btn_readall_1;
	private Context mContext;
	private String movieid;
	private SamplePagerAdapter spAdapter;
	private FinalHttp fh = null;
	private TextView tv_pageshow, tv_moviename, tv_numline;
	private TextView mMovieIntro, mMovieIntro1, tv_numline_1;
	private ScrollTextView tv_mmIntro;
	/**
	 * Reset to 0 on each page change and filled by onMeasureBroadcastReceiver, so 0 means the
	 * current caption is not measured yet.
	 */
	private int numlines = 0;// 当前简介的行数
	private int curLine = 0;// 当前行
	private int curPage = 0;// 当前页
	private long historyid = 0;
	private MovieInfo movieinfo;
	private Animation fadeOut = null;
	private Animation fadeIn = null;
	private Animation head_in = null;
	private Animation head_out = null;
	private LinearLayout lly_xdown = null;
	private UMImage umimg = null;
	private UMSocialService controller = null;
	private LinearLayout lly_left = null, lly_right = null;
	private LinearLayout rly_share = null;
	private ImageView btn_zhuan = null;
	private int screen_width = 0;
	/**
	 * Characters per caption line; the bottom full caption is cut into chunks of fontSize * 3
	 * characters. It starts at screen_width * 29 / 800 (a 1280 px screen gives 1170 * 29 / 800 =
	 * 42) and is later replaced by the length of a measured line.
	 */
	private int fontSize = 0;
	private int numlines_1 = 0;// 底部简介的行数
	private int curLine_1 = 0;// 底部简介当前行

	/**
	 * druation is used for page animations while auto-play holds the wake lock, and normalDur is
	 * restored whenever auto-play stops.
	 */
	private int druation = 1500;// 放映总时长
	private int normalDur = 500;// 正常总时长
	// 匀速切换
	private FixedSpeedScroller scroller = null;
	/**
	 * Handle to ViewPager's private mScroller, which init swaps for a FixedSpeedScroller so
	 * page-animation speed can be changed.
	 */
	private Field scrollerField = null;

	// 控制屏幕是否关闭
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Delay between auto-play ticks; the popup menu sets it to 3000, 5000 or 7000 ms.
	 */
	private long ANIM_VIEWPAGER_DELAY = 3000;
	private TitlePopup titlePopup = null;

	// 自动放映
	private Handler h = new Handler();
	/**
	 * Each tick does one of three things. It stops on the end page, moves to the next page after
	 * the last caption line, or shows the next caption line. For example, with numlines 3 and
	 * curLine 2, 2 % 3 + 1 == 3 turns the page. While numlines is still 0 the tick changes nothing
	 * and only reposts itself.
	 */
	private Runnable animateViewPager = new Runnable() {
		public void run() {
			// The end page is the trailing null entry. Reaching it ends the chain, releases the
			// screen lock and restores normal scroll speed.
			if (curPage >= pList.size() - 1) {
				h.removeCallbacks(animateViewPager);
				if (wakeLock != null && wakeLock.isHeld()) {
					scroller.setDuration(normalDur);
					wakeLock.release();
				}
			} else {
				if (numlines != 0 && curLine % numlines + 1 == numlines) {
					mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % pList.size(), true);
				} else {
					if (numlines > 1) {
						++curLine;
						int index = curLine % numlines;
						mMovieIntro.setText(tv_mmIntro.getLine(index));
						tv_numline.setText((index + 1) + "/" + numlines);
					}
				}
				h.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
			}
		}
	};

	// 简介控件测量完成后更新行数
	private BroadcastReceiver onMeasureBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (numlines == 0) {
				numlines = tv_mmIntro.getSize();
				if (numlines <= 1) {
					mMovieIntro.setText(tv_mmIntro.getScrollText());
				} else {
					mMovieIntro.setText(tv_mmIntro.getLine(curLine));
					fontSize = tv_mmIntro.getLine(curLine).length();
				}
				tv_numline.setText((curLine + 1) + "/" + numlines);
			}
		}
	};

	private SelectDialog selectDialog = null;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 触摸时停止自动放映
			if (h != null) {
				h.removeCallbacks(animateViewPager);
				if (wakeLock != null && wakeLock.isHeld()) {
					scroller.setDuration(normalDur);
					wakeLock.release();
				}
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The reflection exceptions are swallowed, which leaves ViewPager's own scroller in place if
	 * the swap fails.
	 */
	private void init() {
		// 初始化切换延时设置（实现快速切换）
		try {
			scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			scroller = new FixedSpeedScroller(mViewPager.getContext());
			scrollerField.set(mViewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on during auto-play. Reference counting is off, so one
		// release undoes any number of acquire calls from repeated popup selections.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		wakeLock.setReferenceCounted(false);
		// TitlePopup
		titlePopup = new TitlePopup(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 给标题栏弹窗添加子类
		titlePopup.addAction(new ActionItem(mContext, "3秒钟", R.drawable.ic_launcher));
		titlePopup.addAction(new ActionItem(mContext, "5秒钟", R.drawable.ic_launcher));
		titlePopup.addAction(new ActionItem(mContext, "7秒钟", R.drawable.ic_launcher));

		// Popup positions 0, 1 and 2 map to 3, 5 and 7 seconds. Pending ticks are removed before
		// posting so that only one chain runs, and the bars are hidden for viewing.
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {

				switch (position) {
				case 0:
					ANIM_VIEWPAGER_DELAY = 3000;
					break;
				case 1:
					ANIM_VIEWPAGER_DELAY = 5000;
					break;
				case 2:
					ANIM_VIEWPAGER_DELAY = 7000;
					break;
				default:
					ANIM_VIEWPAGER_DELAY = 3000;
					break;
				}
				if (h != null) { // 开始自动放映
					if (wakeLock != null) {
						wakeLock.acquire();
						scroller.setDuration(druation);
					}
					h.removeCallbacks(animateViewPager);
					h.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
					hidelly();
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The launching Intent must carry a serialized MovieInfo under "movieinfo"; movieid and
		// the title come from it.
		movieinfo = (MovieInfo) getIntent().getSerializableExtra("movieinfo");

		movieid = movieinfo.getId();
		pList.clear();
		setContentView(R.layout.activity_viewpager);
		mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
		tv_pageshow = (TextView) findViewById(R.id.pageshow);

		fadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
		head_in = AnimationUtils.loadAnimation(this, R.anim.headerin);
		head_out = AnimationUtils.loadAnimation(this, R.anim.headerout);
		lly_head = (LinearLayout) findViewById(R.id.movie_head);
		lly_bottom = (LinearLayout) findViewById(R.id.movieinfo_bottom_bar);
		lly_botmintro = (LinearLayout) findViewById(R.id.lly_botmintro_bar);
		lly_botmintro_bar_1 = (LinearLayout) findViewById(R.id.lly_botmintro_bar_1);
		btn_readall_1 = (Button) findViewById(R.id.btn_readall_1);
		btn_readall_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lly_botmintro.startAnimation(fadeIn);
				lly_botmintro.setVisibility(View.VISIBLE);

				lly_botmintro_bar_1.startAnimation(fadeOut);
				lly_botmintro_bar_1.setVisibility(View.GONE);
			}
		});

		AppManager.getInstance(mContext).getPlayedList().add(movieid);

		// Screen width minus 110 px is the caption width used to estimate fontSize.
		screen_width = UtilsTools.getScreenWidth(this) - 110;
		fontSize = screen_width * 29 / 800;

		mSeekBar = (SeekBar) findViewById(R.id.movies_seekbar);
		mSeekShow = (TextView) findViewById(R.id.mSeekShow);
		// Progress is a 1-based page number (showpagelable sets max to pList.size()), so releasing
		// the thumb moves to progress - 1.
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar sb) {
				mViewPager.setCurrentItem(sb.getProgress() - 1);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				tv_pageshow.setText(progress + "/" + pList.size());
				mSeekShow.setText(progress + "/" + pList.size());
			}
		});
		// 接收简介控件测量完成的广播
		IntentFilter intentFilter = new IntentFilter(Tag.OMUPDATEUI);
		// Registered here and unregistered in onDestroy.
		registerReceiver(onMeasureBroadcastReceiver, intentFilter);

		btn_zhuan = (ImageView) findViewById(R.id.btn_portrait);
		btn_zhuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the portrait viewer with the same MovieInfo and finishes this activity, so
				// only one of the two viewers stays on the stack.
				UtilsTools.showCToast(mContext, R.drawable.read_dic_landscape, "竖屏转换，请稍候");
				Intent intent = new Intent(mContext, ViewPager_shuActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("movieinfo", movieinfo);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
			}
		});

		// 获取阅读历史
		getHistory();

		spAdapter = new SamplePagerAdapter(mContext, pList, movieid);
		// 获取介绍控件的行数
		tv_mmIntro = (ScrollTextView) findViewById(R.id.movie_intro);
		tv_numline = (TextView) findViewById(R.id.tv_numline);
		tv_numline_1 = (TextView) findViewById(R.id.tv_numline_1);
		mMovieIntro = (TextView) findViewById(R.id.mMovieIntro);
		mMovieIntro1 = (TextView) findViewById(R.id.mMovieIntro1);
		// Tapping the caption cycles its lines. With numlines 4 and curLine 3, ++curLine gives 4 %
		// 4 = 0, so it wraps to the first line and shows "1/4".
		mMovieIntro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (numlines != 0) {
					++curLine;
					int index = curLine % numlines;
					mMovieIntro.setText(tv_mmIntro.getLine(index));
					tv_numline.setText((index + 1) + "/" + numlines);
				}
			}
		});

		// Pages through the full caption in fontSize * 3 character chunks. With fontSize 42 the
		// chunk is 126 characters, so chunk 2 of a 300-character intro is substring(252, 300); the
		// end index is clamped to the text length.
		mMovieIntro1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (numlines_1 <= 1)
					return;
				++curLine_1;
				int index = curLine_1 % numlines_1;
				String mvintro = pList.get(curPage).getIntro();
				mMovieIntro1.setText(mvintro.substring(index * fontSize
						* 3, (index + 1) * fontSize * 3 > mvintro.length() ? mvintro.length()
						: (index + 1) * fontSize * 3));
				tv_numline_1.setText((index + 1) + "/" + numlines_1);
			}
		});

		mViewPager.setAdapter(spAdapter);

		// 设置匀速切换
		init();

		fh = AppManager.getInstance(mContext).getFh();

		AjaxParams params = new AjaxParams();
		params.put("movieid", movieid);

		// The cache key is the request URL plus movieid. On a hit the cached JSON is parsed right
		// away without a request. excuteJson stores a response only when its status is 1.
		String cacheMoviePics = ConfigCache.getUrlCache(AppConfig.GETMOVIEINFO + movieid);
		if (cacheMoviePics == null) {
			fh.post(AppConfig.GETMOVIEINFO, params, new AjaxCallBack<Object>() {

				@Override
				public AjaxCallBack<Object> progress(boolean progress, int rate) {

					return super.progress(progress, rate);
				}

				@Override
				public void onStart() {
					UILoadTools.showLoading(ViewPagerActivity.this, "数据载入中");
				}

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object t) {
					// The afinal callback delivers the response body, which is cast to String
					// here.
					excuteJson((String) t);
					UILoadTools.stopLoading();
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					Toast.makeText(mContext, "图片加载失败，请检查网络-_-", Toast.LENGTH_SHORT).show();
					UILoadTools.stopLoading();
				}
			});
		} else {
			excuteJson(cacheMoviePics);
		}

		btn_back = (Button) findViewById(R.id.btn_movieback);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_moviename = (TextView) findViewById(R.id.movie_name);
		tv_moviename.setText(movieinfo.getName());
		// Selecting a page resets both caption counters so the next measurement broadcast fills
		// them again. It updates the labels, shows the compact caption bar except on the end page,
		// closes the full caption, and hides the arrows on the end page.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				curPage = position;
				numlines = 0;
				curLine = 0;
				numlines_1 = 0;
				curLine_1 = 0;
				showpagelable(position); // 显示页码
				if (lly_head.getVisibility() != View.GONE) {
					hidelly(position);
				}
				if (lly_botmintro.getVisibility() == View.GONE
						&& curPage != pList.size() - 1) {
					lly_botmintro.startAnimation(fadeIn);
					lly_botmintro.setVisibility(View.VISIBLE);
				}

				if (lly_botmintro_bar_1.getVisibility() ==  View.VISIBLE) {
					lly_botmintro_bar_1.startAnimation(fadeOut);
					lly_botmintro_bar_1.setVisibility(View.GONE);
				}

				if (curPage == pList.size() - 1) {
					lly_left.setVisibility(View.GONE);
					lly_right.setVisibility(View.GONE);
				} else {
					lly_left.setVisibility(View.VISIBLE);
					lly_right.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		btn_readall = (Button) findViewById(R.id.btn_readall);
		// Decides how many chunks the full caption needs. A 300-character intro with 126-character
		// chunks gives 300 / 126 = 2, so numlines_1 = 3, and only the first chunk is shown. An
		// intro shorter than one chunk is shown whole with numlines_1 = 1.
		btn_readall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String mvintro = pList.get(curPage).getIntro();
				int judgeCount = mvintro.length() / (fontSize * 3);

				if (judgeCount < 1) {
					numlines_1 = 1;
					mMovieIntro1.setText(pList.get(curPage).getIntro());
				} else {
					numlines_1 = judgeCount + 1;
					mMovieIntro1.setText(pList.get(curPage).getIntro().substring(0, fontSize * 3));
				}
				tv_numline_1.setText((curLine_1 + 1) + "/" + numlines_1);
				lly_botmintro_bar_1.startAnimation(fadeIn);
				lly_botmintro_bar_1.setVisibility(View.VISIBLE);
				lly_botmintro.startAnimation(fadeOut);
				lly_botmintro.setVisibility(View.GONE);

			}
		});

		// A stored value of 0 for ISREADFIRST means the guide dialog has not been dismissed for
		// good yet.
		int isFirst = UtilsTools.getTagInt(this, Tag.ISREADFIRST);
		if (isFirst == 0) {
			// 显示对话框
			showDialog();

		}

		lly_xdown = (LinearLayout) findViewById(R.id.lly_xdown);
		lly_xdown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				titlePopup.show(mViewPager);
			}
		});

		lly_left = (LinearLayout) findViewById(R.id.lly_left);
		// Does nothing on the first page and also on the end page, so the end page can only be
		// left by swiping.
		lly_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (curPage - 1 < 0)
					return;
				if (curPage == pList.size() - 1)
					return;
				curPage--;
				mViewPager.setCurrentItem(curPage, true);
			}
		});

		lly_right = (LinearLayout) findViewById(R.id.lly_right);
		lly_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops at the last index, which is the end page.
				if (curPage + 1 >= pList.size())
					return;
				curPage++;
				mViewPager.setCurrentItem(curPage, true);
			}
		});

		// 动画显示底部bar
		showlly();
		// The share bar is built only when NetworkUtil reports a non-zero network state. Otherwise
		// controller stays null and showpagelable skips updating the share image.
		if (NetworkUtil.getNetworkState(mContext) != 0) {
			// 加载分享按钮
			rly_share = (LinearLayout) findViewById(R.id.share_bar);
			final ActionBarView socializeActionBar = new ActionBarView(mContext, movieinfo.getId());

			WindowManager.LayoutParams shareBarParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			socializeActionBar.setLayoutParams(shareBarParams);
			rly_share.addView(socializeActionBar);

			String share_content = StringUtils.getShareContent(movieinfo);
			controller = UMServiceFactory.getUMSocialService(movieinfo.getId(),
					RequestType.SOCIAL);
			controller.setShareContent(share_content);
			umimg = new UMImage(mContext, movieinfo.getBpic());
			controller.setShareImage(umimg);

			// Shares link to the movie's or_key page when one exists and to the default share URL
			// otherwise.
			String targetUrl = AppConfig.SHARE_URL;
			if (movieinfo.getOr_key() != null) {
				targetUrl = AppConfig.RKEY_URL + movieinfo.getOr_key();
			}
			controller.getConfig().supportQQPlatform(this, false, targetUrl);
			controller.getConfig().supportWXPlatform(this, AppConfig.ADWXD, targetUrl);
			controller.getConfig().supportWXCirclePlatform(this, AppConfig.ADWXD, targetUrl);
			controller.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
			controller.openShare(this, false);
		}
	}

	/**
	 * Toggles the head and bottom bars based on whether the bottom bar is currently gone.
	 */
	public void touchview() {
		if (lly_bottom.getVisibility() == View.GONE) {
			showlly();
		} else {
			hidelly();
		}

	}

	/**
	 * Shows the head and bottom bars and hides both caption bars, so captions and controls never
	 * appear at the same time.
	 */
	public void showlly() {
		lly_botmintro.startAnimation(fadeOut);
		lly_botmintro.setVisibility(View.GONE);
		lly_botmintro_bar_1.startAnimation(fadeOut);
		lly_botmintro_bar_1.setVisibility(View.GONE);

		lly_bottom.startAnimation(fadeIn);
		lly_head.startAnimation(head_in);
		lly_bottom.setVisibility(View.VISIBLE);
		lly_head.setVisibility(View.VISIBLE);
	}

	/**
	 * Reverse of showlly: the controls fade out and the compact caption bar returns.
	 */
	public void hidelly() {
		lly_botmintro.startAnimation(fadeIn);
		lly_botmintro.setVisibility(View.VISIBLE);
		lly_botmintro_bar_1.startAnimation(fadeOut);
		lly_botmintro_bar_1.setVisibility(View.GONE);
		lly_bottom.startAnimation(fadeOut);
		lly_head.startAnimation(head_out);
		lly_bottom.setVisibility(View.GONE);
		lly_head.setVisibility(View.GONE);
	}

	/**
	 * Same as hidelly, except that on the end page the caption bars are left alone because that
	 * page has no caption.
	 */
	public void hidelly(int position) {
		if (position != pList.size() - 1) {
			lly_botmintro.startAnimation(fadeIn);
			lly_botmintro.setVisibility(View.VISIBLE);
			lly_botmintro_bar_1.startAnimation(fadeOut);
			lly_botmintro_bar_1.setVisibility(View.GONE);
		}

		lly_bottom.startAnimation(fadeOut);
		lly_head.startAnimation(head_out);
		lly_bottom.setVisibility(View.GONE);
		lly_head.setVisibility(View.GONE);
	}

	/**
	 * Clears the list, then rebuilds it only when status is 1. In that case it caches the raw
	 * JSON, adds one PicInfo per "story" item and the null end page, and jumps to curPage. Any
	 * other status leaves pList empty. JSON errors are only logged.
	 */
	public void excuteJson(String rejson) {
		pList.clear();
		try {
			JSONObject result = new JSONObject(rejson);
			int status = result.getInt("status");
			if (status == 1) {
				ConfigCache.setUrlCache(rejson, AppConfig.GETMOVIEINFO + movieid);
				JSONArray list = result.getJSONArray("story");
				for (int i = 0; i < list.length(); ++i) {
					JSONObject obj = list.getJSONObject(i);
					PicInfo pinfo = new PicInfo();
					pinfo.setId(obj.getString("id"));
					pinfo.setImage(obj.getString("image"));
					pinfo.setIntro(obj.getString("intro"));
					pinfo.setpIndex(obj.getString("pindex"));
					pList.add(pinfo);
				}
				pList.add(null);
				spAdapter.notifyDataSetChanged();
				showpagelable(curPage);
				mViewPager.setCurrentItem(curPage);
			}
		} catch (JSONException e) {
			Logger.error("json error:" + e.getMessage());
		}
	}

	/**
	 * The label is 1-based over the whole list, including the end page. Index 2 of 10 pictures
	 * plus the end page shows "3/11".
	 */
	public void showpagelable(int position) {
		curPage = position;
		tv_pageshow.setText((curPage + 1) + "/" + pList.size());
		if (curPage != pList.size() - 1) {
			// Setting the scroll text starts the caption measurement that
			// onMeasureBroadcastReceiver waits for.
			tv_mmIntro.setScrollText(pList.get(position).getIntro());
			lly_botmintro.setVisibility(View.VISIBLE);
			tv_pageshow.setVisibility(View.VISIBLE);
			if (controller != null) {
				// Keeps the share image in step with the picture on screen.
				umimg = new UMImage(mContext, pList.get(position).getImage());
				controller.setShareImage(umimg);
			}
		} else {
			lly_botmintro.setVisibility(View.GONE);
			tv_pageshow.setVisibility(View.GONE);
		}

		if (mSeekBar != null && pList != null) {
			mSeekBar.setMax(pList.size());
			mSeekBar.setProgress(curPage + 1);
			mSeekShow.setText((curPage + 1) + "/" + pList.size());
		}
	}

	@Override
	protected void onDestroy() {
		// 结束后删除注册广播
		mContext.unregisterReceiver(onMeasureBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		// --------保存阅读历史---------------------------------------------------------------------------------------
		if (historyid == 0) {
			HistoryBean hb = new HistoryBean();
			// The history table stores movieid as an int, so movieid must be numeric text.
			hb.setMovieid(Integer.parseInt(movieid));
			// On the end page the mark is stored as the last real picture. With 10 pictures plus
			// the end page, curPage 10 is saved as 9.
			if(curPage == pList.size()-1){
				hb.setMark(curPage-1);
			}else{
				hb.setMark(curPage);
			}
			
			hb.setMoviename(movieinfo.getName());
			hb.setSize(pList.size());
			hb.setAddtime(UtilsTools.getDate());
			hb.setSubtitle(movieinfo.getSub_title());
			hb.setOnlieUrl(movieinfo.getOr_key());
			historyid = DBHelper.getInstance(mContext).insertHistory(hb);
		} else {
			if(curPage == pList.size()-1){
				DBHelper.getInstance(mContext).updateHistory(historyid, curPage-1, UtilsTools.getDate(), pList.size());
			}else{
				DBHelper.getInstance(mContext).updateHistory(historyid, curPage, UtilsTools.getDate(), pList.size());
			}
			
		}

		// Auto-play stops when the activity leaves the foreground, releasing the screen lock.
		if (h != null) {
			h.removeCallbacks(animateViewPager);
			if (wakeLock != null && wakeLock.isHeld()) {
				scroller.setDuration(normalDur);
				wakeLock.release();
			}
		}
		super.onPause();
	};

	/**
	 * Creates the guide dialog with style R.style.dialog and mode argument 2, placed at window
	 * offset (0, 0). A touch outside closes it.
	 */
	public void showDialog() {
		// 显示对话框
		selectDialog = new SelectDialog(this, R.style.dialog, 2);
		// 设置位置
		Window win = selectDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;
		params.y = 0;
		win.setAttributes(params);
		selectDialog.setCanceledOnTouchOutside(true);
		selectDialog.show();

	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Reads column 0 as the history row id and column 2 as the saved page, so this depends on the
	 * history table's column order. Without a row it starts at page 0, and a later insert happens
	 * in onPause.
	 */
	public void getHistory() {
		Cursor cursor = DBHelper.getInstance(mContext).querySql("select * from history where movieid=?",
				new String[] { movieid });

		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				historyid = cursor.getInt(0);
				curPage = cursor.getInt(2);
				Logger.info("有历史记录" + historyid + "^^" + curPage);
			}
		} else {
			Logger.info("没有历史记录");
			historyid = 0;
			curPage = 0;
		}

		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
