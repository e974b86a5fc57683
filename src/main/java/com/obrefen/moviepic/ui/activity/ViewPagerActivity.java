/*
 * Shows a movie's picture story as swipeable pages, with a caption strip, a seek bar, a clock and
 * battery bar, short viewer comments laid over each page ("pops"), spoken narration and timed
 * auto-play. After initViewsAndEvents wires the views, receivers and listeners, it restores the
 * start page from the intent or the history table and starts a request. The request's result comes
 * back through CommonDataComing into loadStory, which fills pics and adds a null entry as a
 * closing end page. Page changes flow through onPageSelected into showPage, pop loading and
 * caption reset, while onPageScrolled starts narration for the page it settles on. Most methods
 * share currentPage, pics, the caption paging pair introPageCount/introPageIndex and the
 * "voicestatus" preference string, where "0" means voice on and "1" means off. onPause writes
 * reading history and stops auto-play, and onDestroy unregisters receivers, clears handlers and
 * turns voice off.
 */
package com.obrefen.moviepic.ui.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.okhttp.Request;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obrefen.WzmApplication;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.HistoryBean;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.PicInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.V3PopTxt;
import com.obrefen.db.MovieDatabase;
import com.obrefen.request.RequestCallback3;
import com.obrefen.request.VolScriptRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.FileCache;
import com.obrefen.util.FileUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.util.ShareDialogHelper;
import com.obrefen.util.SpeechInstallHelper;
import com.obrefen.util.StoragePaths;
import com.obrefen.util.UiUtils;
import com.obrefen.scroll.ScrollSpeedScroller;
import com.obrefen.library.http.OkHttpClientManager;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.EventCenter.EventCenter;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.MovieDetailPagerAdapter;
import com.obrefen.moviepic.ui.widgets.FlowLayout;
import com.obrefen.moviepic.ui.widgets.PayDialog;
import com.obrefen.moviepic.ui.widgets.ScrollTextView;
import com.obrefen.moviepic.ui.widgets.SettingsDialog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its bound views and for the settings dialog's radio buttons,
 * and as the ViewImpl that receives the data request's loading, error and data callbacks.
 */
public class ViewPagerActivity extends BaseActivity implements View.OnClickListener, ViewImpl {

	private static String TAG = ViewPagerActivity.class.getSimpleName();
	private MovieDetailPagerAdapter pagerAdapter;
	/**
	 * Created in loadMovieComments; its data comes back through CommonDataComing with request code
	 * 256.
	 */
	private VolScriptRequest dataLoader = null;

	@Bind(R.id.movie_name)
	TextView tv_moviename;
	@Bind(R.id.movie_tag)
	TextView tv_movietag;
	@Bind(R.id.movie_intro)
	ScrollTextView tv_mmIntro;
	@Bind(R.id.pageshow)
	TextView tv_pageshow;
	@Bind(R.id.timeshow)
	TextView tv_timeshow;
	@Bind(R.id.batteryshow)
	ProgressBar pb_batteryshow;
	@Bind(R.id.iv_playstatus)
	ImageView iv_playstatus;
	@Bind(R.id.iv_collection)
	ImageView iv_collection;
	@Bind(R.id.iv_lr)
	ImageView iv_lr;
	@Bind(R.id.iv_mode)
	ImageView iv_mode;
	@Bind(R.id.viewpager)
	ViewPager mViewPager;
	/**
	 * Shows "page/count" while a caption spans several caption pages, and is blank when there is
	 * only one.
	 */
	@Bind(R.id.tv_numline)
	TextView tv_numline;
	@Bind(R.id.movie_head)
	LinearLayout lly_head;
	@Bind(R.id.lly_seekbar)
	LinearLayout lly_seekbar;
	@Bind(R.id.lly_status_bar)
	LinearLayout lly_status_bar;
	@Bind(R.id.lly_intro)
	LinearLayout lly_intro;
	@Bind(R.id.lly_voice)
	LinearLayout mVoicePlay;
	@Bind(R.id.iv_voicestatus)
	ImageView mVoiceStatus;
	@Bind(R.id.lly_back)
	LinearLayout lly_back;
	@Bind(R.id.lly_down)
	LinearLayout lly_down;
	@Bind(R.id.lly_play)
	LinearLayout lly_play;
	@Bind(R.id.lly_share)
	LinearLayout lly_share;
	@Bind(R.id.lly_set)
	LinearLayout lly_set;
	@Bind(R.id.lly_star)
	LinearLayout lly_star;
	@Bind(R.id.movies_seekbar)
	SeekBar mSeekBar;
	/**
	 * The visible caption, switched between one centred line and three left-aligned lines by
	 * setIntroSingleLine and setIntroMultiLine; tapping it steps through caption pages.
	 */
	@Bind(R.id.mMovieIntro)
	TextView mMovieIntro;
	@Bind(R.id.mSeekShow)
	TextView mSeekShow;
	@Bind(R.id.mSeekSize)
	TextView mSeekSize;

	//弹幕
	@Bind(R.id.et_sendpop)
	EditText mSendPop;
	@Bind(R.id.rl_pop)
	RelativeLayout rl_pop;
	@Bind(R.id.lly_pop)
	LinearLayout lly_pop;
	@Bind(R.id.tv_send)
	TextView mSend;
	@Bind(R.id.tv_progress)
	TextView mProgressNoti;
	/**
	 * Each flag is set by checkProgressMilestone when its percentage is announced.
	 */
	private boolean reached30, reached50, reached80, reached90;

	//讯飞语音
	private SpeechSynthesizer speechSynthesizer;
	/**
	 * Preference file the speech settings are read from in configureSpeech; a missing key falls
	 * back to "50" for speed, pitch and volume and "3" for the stream type.
	 */
	private SharedPreferences prefs;
	private String[] voiceNameEntries;
	private String[] voiceValues;
	/**
	 * One Toast reused by showToast, so a new message replaces the text of the one already on
	 * screen.
	 */
	private Toast toast;
	SpeechInstallHelper speechInstallHelper;
	/**
	 * Movie id handed to the request in loadMovieComments.
	 */
	private String movieIdForComments;

	/**
	 * 传递参数定义
	 */
	private MovieInfo movie = null;
	/**
	 * Story pages; once loadStory has run the last element is null and stands for the end page, so
	 * pics.size() - 1 is the end-page index used by nearly every guard below, and the real
	 * pictures are 0 to size - 2.
	 */
	private ArrayList<PicInfo> pics = new ArrayList<>();

	private String movieIdForHistory;
	/**
	 * Mirrors danmuMode == 1; the settings dialog reads it to tick the pop on/off button and
	 * onClick uses it to ignore repeated choices.
	 */
	private boolean popEnabled = true;
	/**
	 * Zero means the caption of the current page has not been measured yet; introReceiver only
	 * computes the paging while it is zero, and onPageSelected resets it to zero.
	 */
	private int introPageCount = 0;//简介分页数
	/**
	 * Caption page currently shown; callers take it modulo introPageCount, so it may grow past the
	 * count.
	 */
	private int introPageIndex = 0;

	/**
	 * Zero-based page index, kept in step with the pager by onPageSelected and showPage and
	 * written to history as the mark.
	 */
	private int currentPage = 0;
	/**
	 * Last position narration was started for; onPageScrolled skips positions equal to it, so the
	 * many settle callbacks of one page turn start speech only once.
	 */
	private int lastSpokenPage = -1;
	/**
	 * Row id of this movie in the history table; 0 means not yet known, in which case onPause
	 * inserts a row or looks up the existing one.
	 */
	private long historyId = 0L;
	private boolean pendingFlag = false;
	//滚动效果
	private boolean smoothScroll = false;
	private Animation fadeOutAnim = null;
	private Animation fadeInAnim = null;
	private Animation headerInAnim = null;
	private Animation headerOutAnim = null;
	//时间和电量显示
	private BatteryTimeReceiver batteryReceiver = null;
	//屏幕宽度
	private int screenWidth = 0;
	private int screenHeight = 0;
	//显示内容的宽度（屏幕宽度减去左右边距）
	private int contentWidth = 0;
	//每行可显示的字数
	private int charsPerLine = 0;
	private boolean flagA = false;
	private boolean multiLineIntro = false;
	private String voiceStatus = "1";//1关闭语音，0开启语音
	private String voiceName = "xiaoyan";
	private int unusedI = 0;
	private int unusedJ = 0;
	/**
	 * Caption lines per caption page in three-line mode; cast to int when computing substring
	 * bounds.
	 */
	public float lineFactor = 3f;
	/**
	 * Page-turn scroll duration applied to the custom scroller while auto-play or narration keeps
	 * the screen awake.
	 */
	private int scrollSpeed = 1500;//自动播放时翻页的滚动时长
	/**
	 * Duration restored to the scroller whenever the wake lock is released.
	 */
	private int defaultScrollSpeed = ScrollSpeedScroller.scrollDuration;
	private ScrollSpeedScroller fixedSpeedScroller = null;
	/**
	 * Reflected handle to the pager's private scroller field, set in initScroller.
	 */
	private Field scrollerField = null;
	private PowerManager powerManager = null;
	/**
	 * Created in initScroller; releaseWakeLock sets it to null and acquireWakeLock then makes a
	 * new one, so every use checks for null.
	 */
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * initSpeech sets this to "local", so configureSpeech takes its local-engine branch unless the
	 * value is changed again.
	 */
	private String ttsEngineType = "cloud";
	private Handler autoPlayHandler = new Handler();
	/**
	 * Delay between auto-play ticks; the speed buttons set 3000, 5000 or 8000 ms and the settings
	 * dialog ticks the matching button.
	 */
	private long autoPlayIntervalMs = 5000L;
	/**
	 * Set when a middle tap opens the controls; while true autoPlayRunnable only reschedules
	 * itself and does not turn pages.
	 */
	private boolean autoPlayPaused = false;
	/**
	 * Brightness at the start of an edge-drag gesture; a negative value means no gesture is in
	 * progress and adjustBrightness must read the window's current value first.
	 */
	private float brightnessLevel = -1.0f;
	/**
	 * Picture id from the intent's "pid" extra; "0" means restore by index only, otherwise
	 * loadStory looks the id up in pics to find the start page.
	 */
	private String pageIdToRestore = "0";
	/**
	 * Supplies ids for sent pops the server returned without an id: post-decrement gives "0"
	 * first, then "-1", "-2" and so on.
	 */
	static int tempPopIdCounter = 0;
	/**
	 * Posts the delayed return to full-screen mode after touches and on resume.
	 */
	Handler touchHandler = new Handler();
	private GestureDetector gestureDetector = null;
	private View volumeBrightnessView;
	private ImageView percentImage;
	/**
	 * Dismissed when the payment result in onActivityResult reports success.
	 */
	private PayDialog paymentDialog = null;
	/**
	 * Container for the current page's pops, created once in refreshPopViews and added to lly_pop;
	 * later refreshes only empty and refill it.
	 */
	private FlowLayout popLayout = null;
	/**
	 * 1 shows pops, 0 hides them; loaded from and saved to KEY_POP_SHOW with 1 as the default.
	 */
	public int danmuMode = 1;

	// 当前页为指定图片时更新简介文字
	public void updateIntroText(String text, PicInfo info) {
		// The first test keeps the end page out, whose entry in pics is null; the second keeps the
		// index inside the list.
		if (currentPage != pics.size() - 1 && currentPage < pics.size()) {
			PicInfo current = pics.get(currentPage);
			// Only the page whose id matches and whose type is "2" takes the new text; any other
			// page keeps its caption.
			if (current.id.equals(info.id) && current.type.equals("2")) {
				if (multiLineIntro) {
					// The caption drops back to one line so the new text starts from the
					// single-line layout.
					setIntroSingleLine();
				}
				tv_mmIntro.setScrollText(text);
			}
		}
	}

	@Override
	public void getBundleExtras(Bundle extras) {
		// The movie comes from the "movieinfo" parcelable; initViewsAndEvents finishes the
		// activity when it is null.
		movie = extras.getParcelable("movieinfo");
		movieIdForComments = movie.id;
	}

	@Override
	protected int getContentViewLayoutID() {
		// Full-screen mode is applied as a side effect of supplying the layout id.
		UiUtils.setFullScreen(this);
		return R.layout.activity_viewpager;
	}

	@Override
	protected View getLoadingTargetView() {
		// No target view; loading is shown through LoadingDialogManager dialogs instead.
		return null;
	}

	/**
	 * Swaps the pager's private scroller for a ScrollSpeedScroller through reflection, so
	 * setScrollDuration can change how long a page turn takes; a failed lookup or set is swallowed
	 * and the pager keeps its own scroller.
	 */
	private void initScroller() {
		try {
			scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			fixedSpeedScroller = new ScrollSpeedScroller(mViewPager.getContext());
			scrollerField.set(mViewPager, fixedSpeedScroller);
		} catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
		}
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		// Not reference counted, so one release frees the lock however many times setAutoPlaying
		// has called acquire.
		wakeLock.setReferenceCounted(false);
	}

	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {
		if (movie == null) {
			// Without a movie nothing can be loaded, so the screen closes at once.
			Toast.makeText(ViewPagerActivity.this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();
			ViewPagerActivity.this.finish();
			return;
		} else {
			setSwipeEnabled(false);

			movieIdForHistory = this.movie.id;
			pics.clear();
			// The synthesizer must exist before the scroll listener below can start narration.
			initSpeech();
			// Keeps three pages on each side of the current one alive in the pager.
			mViewPager.setOffscreenPageLimit(3);//缓存的页面图片数量
			fadeOutAnim = AnimationUtils.loadAnimation(ViewPagerActivity.this, R.anim.fadeout);
			fadeInAnim = AnimationUtils.loadAnimation(ViewPagerActivity.this, R.anim.fadein);
			headerInAnim = AnimationUtils.loadAnimation(ViewPagerActivity.this, R.anim.headerin);
			headerOutAnim = AnimationUtils.loadAnimation(ViewPagerActivity.this, R.anim.headerout);

			// The collection icon is only set from movie.isSc when a network is available;
			// otherwise the layout's default stays.
			if (NetworkTools.isNetworkAvailable(mContext)) {
				if (this.movie.isSc) {
					iv_collection.setImageResource(R.mipmap.playinfo_marked);
				} else {
					iv_collection.setImageResource(R.mipmap.playinfo_mark);
				}
			}
			this.screenWidth = AppUtils.getScreenWidth(ViewPagerActivity.this);
			this.screenHeight = AppUtils.getScreenHeight(ViewPagerActivity.this);

			// 110 px is taken off the screen width as the caption's side margins.
			this.contentWidth = this.screenWidth - 110;
			this.charsPerLine = this.contentWidth * 29 / 800;//每行显示文字

			mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Seek progress is 1-based (showPage sets progress to currentPage + 1), so one
					// is subtracted to get the pager index.
					mViewPager.setCurrentItem(seekBar.getProgress() - 1, smoothScroll);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
											  boolean fromUser) {
					// Here the value is the 1-based seek progress, while onPageSelected passes the
					// 0-based page, so one page can trip the milestone through either path.
					checkProgressMilestone(progress);
					tv_pageshow.setText(progress + "/" + pics.size());
					mSeekShow.setText(String.valueOf(progress));
				}
			});

			IntentFilter filter = new IntentFilter(AppConstants.ACTION_ON_MEASURE);
			// The caption is split into caption pages each time this broadcast arrives; onDestroy
			// unregisters it under the same movie check.
			registerReceiver(introReceiver, filter);

			IntentFilter filterBatteryTime = new IntentFilter();
			filterBatteryTime.addAction(Intent.ACTION_TIME_TICK);
			filterBatteryTime.addAction(Intent.ACTION_BATTERY_CHANGED);
			batteryReceiver = new BatteryTimeReceiver();
			// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
			// right after registering; time ticks then arrive once a minute.
			registerReceiver(batteryReceiver, filterBatteryTime);
			// Sets the clock now instead of waiting up to a minute for the first tick.
			updateTime();
			//历史记录或其他页面传递而来的页数
			if (this.getIntent().getExtras().containsKey("page")) {
				// The "page" extra is a 1-based number stored as a String: "5" gives index 4, and
				// "0" or less is clamped to page 0.
				int indexPage = Integer.valueOf((String) this.getIntent().getExtras().get("page")) - 1;
				this.currentPage = indexPage >= 0 ? indexPage : 0;
				this.pageIdToRestore = this.getIntent().getExtras().getString("pid");
			} else {
				// Without an explicit page, the start page and the history row id come from the
				// database.
				loadHistory();
			}

			// The adapter shares the pics list, so loadStory only fills the list and calls
			// notifyDataSetChanged.
			pagerAdapter = new MovieDetailPagerAdapter(this.mContext, pics, this.movie, true);
			initScroller();

			gestureDetector = new GestureDetector(this, new BrightnessGestureListener());

			this.percentImage = (ImageView) findViewById(R.id.operation_percent);
			this.volumeBrightnessView = findViewById(R.id.operation_volume_brightness);

			// Tapping the caption steps to its next caption page and wraps to the first after the
			// last.
			this.mMovieIntro.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping on the end page would read a null entry here.
					String scrollText = pics.get(currentPage).intro.trim();
					// Both values must be known first; zero means introReceiver has not measured
					// this page yet.
					if (introPageCount != 0 && charsPerLine != 0) {
						// Moving from one line to three lines recomputes the count as ceil(length
						// / (charsPerLine * 3)): 200 characters at 35 per line give 200 / 105 =
						// 1.9, so 2 caption pages. The index is set to -1 so the increment below
						// lands on page 0.
						if (introPageCount > 1 && !multiLineIntro) {
							setIntroMultiLine();
							introPageCount = (int) Math.ceil(scrollText.length() / (charsPerLine * lineFactor));
							introPageCount = introPageCount > 0 ? introPageCount : 1;
							introPageIndex = -1;

						} else if (introPageCount == 1) {
							setIntroSingleLine();
							introPageIndex = -1;
							introPageCount = tv_mmIntro.getSize();
						}
						++introPageIndex;
						int indexPage = introPageIndex % introPageCount;

						// One caption page needs no "1/1" counter.
						if (indexPage + 1 == 1 && introPageCount == 1) {
							tv_numline.setText("");
						} else {
							tv_numline.setText((indexPage + 1) + "/" + introPageCount);
						}

						if (multiLineIntro) {
							try {
								// Caption page k covers characters [k * charsPerLine * 3, min((k +
								// 1) * charsPerLine * 3, length)); with 200 characters at 35 per
								// line, page 1 is [105, 200). An out-of-range start falls back to
								// the single line at that index.
								mMovieIntro.setText(scrollText.substring(indexPage * charsPerLine * (int) lineFactor,
										(indexPage + 1) * charsPerLine * (int) lineFactor > scrollText.length() ? scrollText.length() :
												(indexPage + 1) * charsPerLine * (int) lineFactor).trim());
							} catch (IndexOutOfBoundsException e) {
								mMovieIntro.setText(tv_mmIntro.getLine(indexPage).trim());
							}
						} else {
							mMovieIntro.setText(tv_mmIntro.getLine(indexPage).trim());
						}
					}
				}
			});

			mViewPager.setAdapter(pagerAdapter);

			// The year and region part of the title is added only when both values exist.
			if (movie.showtime == null || movie.zone == null) {
				tv_moviename.setText("《" + movie.name + "》");
			} else {
				tv_moviename.setText("《" + movie.name + "》" + " --(" + movie.showtime + " " + movie.zone + ")");
			}
			tv_movietag.setText(movie.tagstr);

			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				// Order matters: the caption collapses and the paging resets before showPage, so
				// the next measure broadcast lays out the new page's caption from scratch.
				@Override
				public void onPageSelected(int page) {
					checkProgressMilestone(page);
					if (multiLineIntro)
						setIntroSingleLine();
					currentPage = page;
					introPageCount = 0;
					introPageIndex = 0;
					showPage(page);
					// The controls are hidden again after a page turn only if the header was
					// showing.
					if (lly_head.getVisibility() != View.GONE)
						showControlsForPage(page);
					if (danmuMode == 1) {
						// The end page has no picture, so its pops are cleared instead of loaded.
						if (currentPage != pics.size() - 1) {
							if (lly_pop.getVisibility() == View.GONE) {
								lly_pop.setVisibility(View.VISIBLE);
							}
							loadPopsForCurrentPage();
						} else {
							if (lly_pop.getVisibility() == View.VISIBLE) {
								lly_pop.setVisibility(View.GONE);
							}
							if (rl_pop != null)
								rl_pop.removeAllViews();
						}
					} else {
						if (lly_pop.getVisibility() == View.VISIBLE) {
							lly_pop.setVisibility(View.GONE);
						}
						if (rl_pop != null)
							rl_pop.removeAllViews();
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					Logger.info("onPageScrolled:" + positionOffsetPixels);
					// This callback fires on every scroll frame. In voice mode, once a scroll
					// settles on a new page, it stops and restarts speech for the intro at
					// `position`, and never reads while currentPage is the end page.
					String voiceStatus = AppUtils.loadStringWithDefault(mContext, "voicestatus", "1");
					// The voice flag is read from preferences on every frame, so turning voice off
					// anywhere stops the next page from being read.
					if (voiceStatus.equals("0") && speechSynthesizer != null && positionOffsetPixels == 0 && position != lastSpokenPage) {
						lastSpokenPage = position;
						// Parameters are re-applied before each utterance, so preference changes
						// take effect on the next page.
						configureSpeech();
						if (speechSynthesizer.isSpeaking()) {
							speechSynthesizer.stopSpeaking();
						}
						// The guard uses currentPage, which onPageSelected has already moved when
						// the scroll settles.
						if (currentPage < pics.size() - 1) {
							if (ApiUtils.isFilledValue(pics.get(position).intro.trim().toString())) {
								speechSynthesizer.startSpeaking(pics.get(position).intro.trim().toString(),
										ttsListener);
							} else {
								// A page with no caption is not read; after two seconds the pager
								// moves on, and the next settle starts narration for that page.
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										goToNextPage();
									}
								}, 2000);
							}
						}

					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					Logger.info("onPageScrollStateChanged:" + state);
				}
			});

			// The help overlay shows until its tap stores a non-zero value under this key.
			if (AppUtils.loadInt(this, AppConstants.KEY_IS_READ_FIRST) == 0) {
				showReadHelp();
			}
			danmuMode = AppUtils.loadIntWithDefault(this, AppConstants.KEY_POP_SHOW, 1);
			if (danmuMode == 1) {
				popEnabled = true;
			} else {
				popEnabled = false;
			}
			// Controls start visible; loadMovieComments then fetches the story, and loadStory
			// hides the controls again when starting at page 0.
			showControls();
			loadMovieComments();
		}
	}

	/**
	 * Turns a page number into a whole percentage and announces it at 30, 50, 80 and 90. The ratio
	 * is rounded to three decimals and then truncated: 63 of 210 gives "0.300", hence 30. Any
	 * exception is swallowed, so a bad count never disturbs paging.
	 */
	private void checkProgressMilestone(int progress) {
		try {
			Float percent = progress / Float.valueOf(pics.size());
			String temp = new DecimalFormat("0.000").format(percent);
			int result = (int) (Float.valueOf(temp) * 100);
			switch (result) {
				case 30:
					showProgressNoti(result);
					reached30 = true;
					break;
				case 50:
					showProgressNoti(result);
					reached50 = true;
					break;
				case 80:
					showProgressNoti(result);
					reached80 = true;
					break;
				case 90:
					showProgressNoti(result);
					reached90 = true;
					break;
				default:
					break;
			}
		} catch (Exception e) {
		}

	}

	/**
	 * The text fades in and back out over six seconds; the view stays VISIBLE but transparent
	 * afterwards.
	 */
	private void showProgressNoti(int percent) {
		mProgressNoti.setVisibility(View.VISIBLE);
		mProgressNoti.setText(percent + "%");
		ObjectAnimator topAnim = ObjectAnimator.ofFloat(mProgressNoti, "alpha", 0f, 1f, 0f);
		topAnim.setDuration(6000);
		topAnim.start();
	}

	/**
	 * Called once from initViewsAndEvents; the InitListener reports a failed engine start as a
	 * toast.
	 */
	private void initSpeech() {
		speechInstallHelper = new SpeechInstallHelper(ViewPagerActivity.this);
		ttsEngineType = "local";
		this.speechSynthesizer = SpeechSynthesizer.createSynthesizer(ViewPagerActivity.this, initListener);
		voiceNameEntries = getResources().getStringArray(R.array.voicer_cloud_entries);
		voiceValues = getResources().getStringArray(R.array.voicer_cloud_values);
		prefs = getSharedPreferences("com.iflytek.setting", Activity.MODE_PRIVATE);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	}

	/**
	 * 参数设置
	 */
	private void configureSpeech() {
		// Earlier parameters are cleared first so values from a previous configuration do not
		// linger.
		speechSynthesizer.setParameter("params", null);
		if (ttsEngineType.equals("cloud")) {
			//设置使用云端引擎
			speechSynthesizer.setParameter("engine_type", "cloud");
			//设置发音人
			speechSynthesizer.setParameter("voice_name", this.voiceName);
			//设置合成语速
			speechSynthesizer.setParameter("speed", prefs.getString("speed_preference", "50"));
			//设置合成音调
			speechSynthesizer.setParameter("pitch", prefs.getString("pitch_preference", "50"));
			//设置合成音量
			speechSynthesizer.setParameter("volume", prefs.getString("volume_preference", "50"));
		} else {
			// The local engine gets an empty voice name in place of the stored voiceName.
			speechSynthesizer.setParameter("engine_type", "local");
			// 设置发音人
			speechSynthesizer.setParameter("voice_name", "");
		}
		//设置播放器音频流类型
		speechSynthesizer.setParameter("stream_type", prefs.getString("stream_preference", "3"));
		// 设置播放合成音频打断音乐播放
		speechSynthesizer.setParameter("request_audio_focus", "true");
		// 设置音频格式和保存路径
		speechSynthesizer.setParameter("audio_format", "wav");
		// Each synthesis also saves its audio as a wav file under the external storage directory.
		speechSynthesizer.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");
	}

	/**
	 * 初始化监听器。
	 */
	private InitListener initListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// Any non-zero code is treated as failure to start the speech service.
			if (code != 0) {
				showToast("讯飞语记初始化失败，请开启讯飞服务并重启图解app");
			}
		}
	};

	/**
	 * 合成回调监听。
	 */
	private SynthesizerListener ttsListener = new SynthesizerListener() {

		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
									 String info) {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			// Finishing a page's speech without error turns the page while autoPlaying is true;
			// the resulting scroll starts speech for the new page in onPageScrolled, which keeps
			// narration going page by page.
			if (error == null && autoPlaying) {
				goToNextPage();
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * Toast提示
	 */
	private void showToast(String msg) {
		// The shared Toast is reused, so rapid messages replace each other.
		toast.setText(msg);
		toast.show();
	}

	//请求弹幕
	public void loadPopsForCurrentPage() {

		// Requests cover a window of pages: from the current page up to the next multiple of 30,
		// clamped to the last real picture. With currentPage 45 the window is 45 to 60; with
		// currentPage 95 and 101 entries, 120 is clamped to 99.
		if (NetworkTools.isNetworkAvailable(mContext)) {
			int min = currentPage;
			double calc = Math.floor(currentPage / 30.0F) + 1;
			int max = (int) calc * 30;
			Logger.info(min + "==" + max);
			max = max > pics.size() - 2 ? pics.size() - 2 : max;

			// On the end page this entry is null, and the null check below skips the whole load.
			PicInfo picInfo = pics.get(currentPage);
			if (picInfo != null) {
				// popCount must be a numeric string; it tells whether the page has pops before any
				// request is made.
				int count = Integer.valueOf(picInfo.popCount);
				ArrayList<V3PopTxt> popTexts = popTextsByPage.get(picInfo.id);
				// Pops already held for this page are shown without a request.
				if (popTexts != null)
					refreshPopViews();
				else {
					if (count > 0) {
						PicInfo min_pic = pics.get(min);
						PicInfo max_pic = pics.get(max);
						if (min_pic != null && max_pic != null) {
							try {
								// Ids that are not numbers are not real pictures; the window start
								// moves in one page when it lands on one.
								Integer.valueOf(min_pic.id);
							} catch (NumberFormatException e) {
								min_pic = min + 1 < pics.size() ? pics.get(min + 1) : min_pic;
							}
							try {
								Integer.valueOf(max_pic.id);
							} catch (NumberFormatException e) {
								// Likewise the window end moves back one page when it lands on a
								// non-numeric id.
								max_pic = pics.get(max - 1);
							}

							fetchPopTexts(min_pic.id, max_pic.id);
						}
					} else {
						// A page with no pops clears whatever the previous page left on screen.
						if (popLayout != null)
							popLayout.removeAllViews();
						if (rl_pop != null)
							rl_pop.removeAllViews();
					}
				}
			}

		}
	}

	/**
	 * Sets window brightness to the gesture's starting level plus percent, clamped to [0.1, 1],
	 * and sizes the indicator bar in proportion: from 0.5 with percent 0.2 the window gets 0.7 and
	 * the bar 70% of the full bar's width.
	 */
	private void adjustBrightness(float percent) {
		if (brightnessLevel < 0) {
			// A negative or near-zero window value (negative means the system default) is replaced
			// with 0.1 as the starting level.
			brightnessLevel = getWindow().getAttributes().screenBrightness;
			if (brightnessLevel < 0.01f)
				brightnessLevel = 0.1f;
			volumeBrightnessView.setVisibility(View.VISIBLE);
		}
		WindowManager.LayoutParams wlp = getWindow().getAttributes();
		wlp.screenBrightness = brightnessLevel + percent;
		float fix_brightness = wlp.screenBrightness;
		if (wlp.screenBrightness > 1.0f) {
			wlp.screenBrightness = 1.0f;
			fix_brightness = 1.0f;
		} else if (wlp.screenBrightness < 0.1f) {
			wlp.screenBrightness = 0.1f;
			// Below the floor the window gets 0.1, while the indicator shows the raw value,
			// floored at 0.01.
			fix_brightness = fix_brightness < 0.01f ? 0.01f : fix_brightness;
		}
		getWindow().setAttributes(wlp);

		ViewGroup.LayoutParams lp = percentImage.getLayoutParams();
		lp.width = (int) (fix_brightness * findViewById(R.id.operation_full).getLayoutParams().width);
		percentImage.setLayoutParams(lp);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Each finger lift restarts a three-second timer that re-applies full-screen mode, so the
		// system bars hide again shortly after the last touch.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				touchHandler.removeCallbacksAndMessages(null);
				touchHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						UiUtils.setFullScreen(ViewPagerActivity.this);
					}
				}, 3000L);
				break;
		}

		// On the end page touches skip the brightness gesture and go straight to the views.
		if (currentPage == pics.size() - 1) {
			return super.dispatchTouchEvent(ev);
		} else {
			ev.getX();
			boolean result = gestureDetector.onTouchEvent(ev);
			// When the detector reports the event as handled it stops here; otherwise a lift
			// schedules the brightness indicator to hide and the event goes on to the views.
			if (result) {
				return true;
			} else {
				switch (ev.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						scheduleHidePop();
						break;
				}
				return super.dispatchTouchEvent(ev);
			}
		}
	}

	/**
	 * Ends a brightness gesture: clearing the start level makes the next gesture read the window
	 * brightness again, and the indicator is hidden.
	 */
	private Handler popHideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			brightnessLevel = -1.0f;
			volumeBrightnessView.setVisibility(View.GONE);
		}
	};

	private void scheduleHidePop() {
		// Removing the pending message first means only the last finger lift counts, and the
		// indicator hides 500 ms after it.
		popHideHandler.removeMessages(0);
		popHideHandler.sendEmptyMessageDelayed(0, 500L);
	}

	public void goToFirstPage() {
		this.currentPage = 0;
		this.mViewPager.setCurrentItem(this.currentPage, this.smoothScroll);
	}

	public void goToPrevPage() {
		// Going back from the end page is blocked; index 0 has nothing before it.
		if ((this.currentPage - 1) >= 0 && this.currentPage != pics.size() - 1) {
			this.currentPage--;
			this.mViewPager.setCurrentItem(this.currentPage, this.smoothScroll);

		}
	}

	public void goToNextPage() {
		// This can move onto the end page, which is the last index.
		if ((this.currentPage + 1) < pics.size()) {
			this.currentPage++;
			this.mViewPager.setCurrentItem(this.currentPage, this.smoothScroll);

		}
	}

	/**
	 * Page window and base time of the latest pop request; all three form the cache key, and
	 * parsePopTexts reuses them to save the response under the same key. baseTime is not
	 * reassigned in this class.
	 */
	private String pageMin = "0", pageMax = "0", baseTime = "0";

	//获取某页弹幕
	private void fetchPopTexts(String min_pic_id, String max_pic_id) {

		try {
			// Both ids must parse as integers; otherwise the request is skipped.
			Integer.valueOf(min_pic_id);
			Integer.valueOf(max_pic_id);
		} catch (NumberFormatException e) {
			Logger.info(min_pic_id + "当前页有广告，不请求弹幕" + max_pic_id);
			return;
		}

		this.pageMin = min_pic_id;
		this.pageMax = max_pic_id;
		// Cache key: "m_vol_poptxt" + movie id + page_min + page_max + basetime, matching the key
		// parsePopTexts saves under.
		String cacheData = FileCache.readCache("m_vol_poptxt" + this.movie.id + this.pageMin + this.pageMax + this.baseTime);

		if (cacheData == null) {
			try {
				JSONObject data = ApiUtils.buildGmParams();
				data.put("gmcmd", "m_vol_poptxt");
				JSONObject gm = new JSONObject();
				gm.put("movieid", movie.id);
				gm.put("volid", this.volId);
				gm.put("page_min", this.pageMin);
				gm.put("page_max", this.pageMax);
				gm.put("basetime", this.baseTime);
				gm.put("aid", "1");
				gm.put("limit", "20");
				Logger.info(gm.toString());
				// The inner command object is sent URL-encoded as the "gmc" field of the outer
				// request.
				data.put("gmc", URLEncoder.encode(gm.toString(), "utf-8"));

				ServerApi.postJsonWithCoin(mContext, 256, data.toString(), new RequestCallback3() {
					@Override
					public void onAfter() {
					}

					@Override
					public void onResult(ResponeInfo responeInfo, boolean cache, int what) {
						try {
							if (responeInfo.getStatus() == 1) {
								// The response content is URL-encoded text; only status 1 is
								// decoded and parsed, and failures are dropped.
								String decodeStr = URLDecoder.decode(responeInfo.getContent(), "utf-8");
								parsePopTexts(decodeStr);
							}
						} catch (UnsupportedEncodingException e) {
							AppUtils.showMessage(mContext, e.getMessage());
						}

					}

					@Override
					public void onBefore(Request request) {
					}


					@Override
					public void onError(int errorCode, int requestCode) {

					}
				}, false);
			} catch (JSONException | UnsupportedEncodingException e) {
			}
		} else {
			Logger.info("缓存获取");
			parsePopTexts(cacheData);
		}
	}

	/**
	 * 弹幕内容
	 **/
	private Map<String, ArrayList<V3PopTxt>> popTextsByPage = new HashMap<>();

	/**
	 * Expects {"poptxts": {pictureId: [pop, ...]}}, where each pop has id, page_index, content,
	 * add_time, show_time, px, py and a user object with id, name, avatar and sex. A missing field
	 * throws and ends parsing, but pages stored before that stay in the map.
	 */
	public void parsePopTexts(String result) {
		Logger.error("pop:" + result);
		try {
			JSONObject json = new JSONObject(result);
			// The response is cached once it parses as JSON, before its fields are read, so later
			// requests for the same window read it from the file.
			FileCache.saveCacheAsync(result, "m_vol_poptxt" + this.movie.id + this.pageMin + this.pageMax + this.baseTime);

			JSONObject pops = json.getJSONObject("poptxts");
			Iterator<String> it = pops.keys();
			while (it.hasNext()) {
				String key = it.next();
				JSONArray popArray = pops.getJSONArray(key);
				ArrayList<V3PopTxt> listPop = new ArrayList<>();
				for (int i = 0; i < popArray.length(); i++) {
					V3PopTxt popObj = new V3PopTxt();
					JSONObject temp = popArray.getJSONObject(i);
					popObj.id = temp.getString("id");
					popObj.pid = temp.getString("page_index");
					popObj.content = temp.getString("content");
					popObj.add_time = temp.getString("add_time");
					popObj.show_time = temp.getString("show_time");
					popObj.px = temp.getString("px");
					popObj.py = temp.getString("py");

					GraphMaker user = new GraphMaker();
					JSONObject userJson = temp.getJSONObject("user");
					user.id = userJson.getString("id");
					user.name = userJson.getString("name");
					user.avatar = userJson.getString("avatar");
					user.sex = userJson.getString("sex");
					popObj.user = user;
					listPop.add(popObj);
				}
				popTextsByPage.put(key, listPop);
			}

			// After every parse the current page is redrawn, whichever pages the response covered.
			refreshPopViews();

		} catch (JSONException e) {
			Logger.error("JSONException:" + e.getMessage());
		}
	}

	//刷新弹幕页面
	public void refreshPopViews() {
		if (popTextsByPage != null) {
			// On the end page the entry is null, which falls through to the branch that clears
			// pops.
			PicInfo picInfo = pics.get(currentPage);
			if (picInfo != null && popTextsByPage.containsKey(picInfo.id)) {
				// The container is created once and attached to lly_pop without click or focus, so
				// taps go through to the page below.
				if (popLayout == null) {
					popLayout = new FlowLayout(mContext);
					if (lly_pop != null) {
						lly_pop.addView(popLayout);
						lly_pop.setClickable(false);
						lly_pop.setFocusable(false);
					}
				} else {
					popLayout.removeAllViews();
				}
				ArrayList<V3PopTxt> listPops = popTextsByPage.get(pics.get(currentPage).id);
				for (int i = 0; i < listPops.size(); i++) {
					V3PopTxt sub = listPops.get(i);
					TextView tv = new TextView(mContext);
					tv.setText(sub.content);
					tv.setSingleLine(true);
					tv.setShadowLayer(1, 1, 1, Color.BLACK);
					// Text longer than 25 characters gets size 15; shorter ones start at
					// AppConstants.LIMIT_20 and shrink by one per position down to 15, so earlier
					// pops are larger.
					if (sub.content.length() > 25) {
						tv.setTextSize(15);
					} else {
						tv.setTextSize(AppConstants.LIMIT_20 - i < 15 ? 15 : AppConstants.LIMIT_20 - i);
					}
					tv.setTextColor(Color.parseColor(AppUtils.randomColorHex()));
					tv.startAnimation(headerInAnim);
					popLayout.addView(tv);
				}
			} else {
				Logger.error("没有弹幕");
				if (popLayout != null)
					popLayout.removeAllViews();
			}

		}
	}

	/**
	 * Splits the current page's caption into caption pages when the measure broadcast arrives,
	 * only once per page (while introPageCount is 0) and never on the end page.
	 */
	private BroadcastReceiver introReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String mIntro = tv_mmIntro.getScrollText().trim();
			if (introPageCount == 0 && currentPage != pics.size() - 1 && currentPage <= pics.size() - 1) {
				// The count starts as the number of laid-out lines and is then turned into caption
				// pages.
				introPageCount = tv_mmIntro.getSize();
				if (introPageCount <= 1) {//只有一行时直接显示
					mMovieIntro.setText(mIntro);
				} else {
					// The real length of a laid-out line replaces the width-based estimate of
					// characters per line.
					charsPerLine = tv_mmIntro.getLine(introPageIndex).length();
					// Two or three lines fit in one three-line view, so they count as a single
					// caption page.
					if (introPageCount <= 3) {//三行以内直接多行显示
						setIntroMultiLine();
						mMovieIntro.setText(mIntro);
						introPageCount = 1;
					} else {//超过3行时按每3行分页
						setIntroMultiLine();
						// Beyond three lines the count is ceil(lines / 3): 7 lines give ceil(2.33)
						// = 3 caption pages.
						introPageCount = (int) Math.ceil(introPageCount / lineFactor);
						introPageCount = introPageCount > 0 ? introPageCount : 1;
						int indexPage = introPageIndex % introPageCount;
						try {
							int maxChar = (indexPage + 1) * charsPerLine;
							int maxLine = (int) lineFactor * maxChar;
							int introLength = mIntro.length();
							// If one caption page's character span already covers the text, there
							// is only one page: 7 lines at 30 characters give a span of 90, so an
							// 80-character caption ends up as 1.
							if (maxLine > introLength)
								introPageCount = 1;
							mMovieIntro.setText(mIntro.substring(indexPage * charsPerLine * (int) lineFactor, maxLine <= introLength ? maxLine : introLength));//截取处理
						} catch (IndexOutOfBoundsException e) {
							mMovieIntro.setText(mIntro);
						}
					}
				}

				// The counter stays blank when there is only one caption page.
				if (introPageIndex + 1 == 1 && introPageCount == 1) {
					tv_numline.setText("");
				} else {
					tv_numline.setText((introPageIndex + 1) + "/" + introPageCount);
				}
			}
		}
	};

	// 显示当前页
	public void showPage(int idx) {
		// Sets the page label, caption and seek bar for index idx; the total shown counts the end
		// page too.
		currentPage = idx;
		if (tv_pageshow != null) {
			tv_pageshow.setText((currentPage + 1) + "/" + pics.size());
		}

		// An index at or past the end page is treated as the end page: caption and status bar are
		// hidden.
		if (currentPage == pics.size() - 1 || idx >= pics.size())//代表是尾页
		{
			lly_intro.setVisibility(View.GONE);
			lly_status_bar.setVisibility(View.GONE);
		} else {
			tv_mmIntro.setScrollText(pics.get(idx).intro);
			// On page 0 the caption strip's visibility is left as it is.
			if (currentPage != 0) {
				lly_intro.setVisibility(View.VISIBLE);
			}

			lly_status_bar.setVisibility(View.VISIBLE);
		}

		if (mSeekBar != null && pics != null) {
			// Seek max equals the entry count and progress is 1-based, so the end page sits at the
			// maximum.
			mSeekBar.setMax(pics.size());
			mSeekBar.setProgress(currentPage + 1);
			mSeekShow.setText(String.valueOf(currentPage + 1));
		}

	}

	@Override
	protected void onDestroy() {
		// The caption receiver is only registered when a movie was passed, hence the same check
		// here.
		if (introReceiver != null && movie != null) {
			mContext.unregisterReceiver(introReceiver);
		}
		if (batteryReceiver != null) {
			mContext.unregisterReceiver(batteryReceiver);
		}
		// Pending auto-play ticks, brightness-hide messages and full-screen posts are removed so
		// none runs after the activity is gone.
		if (autoPlayHandler != null)
			autoPlayHandler.removeCallbacksAndMessages(null);

		if (popHideHandler != null)
			popHideHandler.removeCallbacksAndMessages(null);

		if (touchHandler != null)
			touchHandler.removeCallbacksAndMessages(null);

		// Voice is always switched off on leaving, so narration does not start automatically next
		// time.
		AppUtils.saveString(this.mContext, "voicestatus", "1");
		if (speechSynthesizer != null && speechSynthesizer.isSpeaking()) {
			speechSynthesizer.stopSpeaking();
		}

		if (this.pagerAdapter != null) {
			this.pagerAdapter.unregisterEvents();
		}
		if (wakeLock != null && wakeLock.isHeld()) {
			// The scroller goes back to its default duration before the wake lock is released.
			fixedSpeedScroller.setScrollDuration(defaultScrollSpeed);
			wakeLock.release();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// 记录阅读历史
		if (this.pics.size() != 0) {
			HistoryBean history = new HistoryBean();
			history.setMovieid(movie.id);
			history.setMoviename(movie.name);
			// On the end page, whose entry is null, the last real picture is recorded as the mark.
			if (currentPage == this.pics.size() - 1) {
				history.setMark(currentPage - 1);
				history.setImgurl(this.pics.get(currentPage - 1).image);
				history.setImgintro(this.pics.get(currentPage - 1).intro);
			} else {
				history.setMark(currentPage);
				history.setImgurl(this.pics.get(currentPage).image);
				history.setImgintro(this.pics.get(currentPage).intro);
			}

			int size = this.pics.size();
			history.setSize(size);
			history.setAddtime(AppUtils.currentDateTime());

			// The first save either inserts a new row or finds this movie's existing row id and
			// updates it; later saves update that id directly.
			if (historyId == 0L) {
				history.setJson(JsonUtils.getInstance().toJson(this.movie));
				if (!MovieDatabase.getInstance(mContext).isInHistory(history.getMovieid())) {
					historyId = MovieDatabase.getInstance(mContext).saveHistory(history);
				} else {
					Cursor cursor = MovieDatabase.getInstance(mContext).query(
							"select * from newhistory where movieid=?", new String[]{movie.id});
					if (cursor != null) {
						if (cursor.moveToFirst())
							historyId = cursor.getInt(cursor.getColumnIndex("id"));
						cursor.close();
					}
					MovieDatabase.getInstance(mContext).updateHistory(historyId, history);
				}
			} else {
				MovieDatabase.getInstance(mContext).updateHistory(historyId, history);
			}

			// The application's in-memory history map is kept in step with the database.
			WzmApplication.getInstance().getHistoryMap().put(movie.id, history);
		}

		// Leaving the screen stops timed auto-play and restores the scroller before the lock goes.
		if (autoPlayHandler != null) {
			autoPlaying = false;
			autoPlayHandler.removeCallbacks(autoPlayRunnable);
			if (wakeLock != null && wakeLock.isHeld()) {
				fixedSpeedScroller.setScrollDuration(defaultScrollSpeed);
				wakeLock.release();
			}
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The movie counts as paid when its "paymoney" preference is anything other than "0".
		if (AppUtils.loadStringWithDefault(this.mContext, movieIdForHistory + "paymoney", "0").equals("0")) {
			this.isPaid = false;
		} else {
			this.isPaid = true;
		}

		// Full-screen mode is re-applied three seconds after resuming.
		if (touchHandler != null) {
			touchHandler.removeCallbacksAndMessages(null);
			touchHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					UiUtils.setFullScreen(ViewPagerActivity.this);
				}
			}, 3000L);
		}
	}

	private boolean isPaid = false;

	private Dialog helpDialog = null;

	/**
	 * 第一次使用显示提示框
	 */
	public void showReadHelp() {
		if (helpDialog == null) {
			helpDialog = new Dialog(mContext,
					R.style.dialog_help);
			helpDialog.setContentView(R.layout.dialog_readhelp);
		}

		LinearLayout lly_click = (LinearLayout) helpDialog
				.findViewById(R.id.lly_click);

		lly_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						helpDialog.dismiss();
					}
				}).start();
				AppUtils.saveInt(ViewPagerActivity.this.mContext, AppConstants.KEY_IS_READ_FIRST, 1);
			}
		});
		Display display = ((Activity) this.mContext).getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams lp = helpDialog.getWindow()
				.getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		lp.height = display.getHeight(); // 设置高度
		helpDialog.getWindow().setAttributes(lp);
		if (!helpDialog.isShowing()) {
			helpDialog.show();
		}
	}

	// 加载历史记录
	public void loadHistory() {
		Cursor cursor = MovieDatabase.getInstance(mContext).query(
				"select * from newhistory where movieid=?",
				new String[]{this.movieIdForHistory});

		// 判断是否有阅读记录
		if (cursor == null || cursor.getCount() <= 0) {
			Logger.info("没有历史记录");
			this.historyId = 0L;
			this.currentPage = 0;
		} else {
			if (cursor.moveToFirst()) {
				this.historyId = cursor.getInt(cursor.getColumnIndex("id"));
				this.currentPage = cursor.getInt(cursor.getColumnIndex("mark"));
				Logger.info("有历史记录" + this.historyId + "^^" + this.currentPage);
			}
		}

		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Starts the data request with code 256; its result comes back through CommonDataComing, which
	 * passes it to loadStory.
	 */
	public void loadMovieComments() {
		dataLoader = new VolScriptRequest(mContext, this, true, movieIdForComments);
		dataLoader.start(256);
	}

	/**
	 * 加载图解内容
	 *
	 * @param result
	 */
	public void loadStory(String result) {
		pics.clear();

		try {
			JSONObject json = new JSONObject(result);

			JSONArray story = json.getJSONArray("story");
			String prestr = json.getString("prestr");

			ArrayList<PicInfo> storyPics = ApiUtils.parsePicInfos(story, prestr);
			pics.addAll(storyPics);
			// The trailing null is the end-page entry that the size - 1 checks throughout the
			// class rely on.
			pics.add(null);

			pagerAdapter.notifyDataSetChanged();
			// A picture id from the intent takes precedence over the numeric page.
			if (!pageIdToRestore.equals("0"))
				this.currentPage = AppUtils.indexOfPic(pageIdToRestore, this.pics);
			showPage(currentPage);
			showPage(currentPage);
			// A saved page past the end, such as history from a longer story, is clamped to the
			// end page.
			if (currentPage > pics.size() - 1) {
				mViewPager.setCurrentItem(pics.size() - 1, smoothScroll);
			} else {
				mViewPager.setCurrentItem(currentPage, smoothScroll);
			}
			if (danmuMode == 1) {
				loadPopsForCurrentPage();
			}
			mSeekSize.setText(String.valueOf(pics.size()));

			// Starting from page 0, the controls hide after one second so the first picture is
			// unobscured.
			if (currentPage == 0) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						hideControls();
					}
				}, 1000);

			}

			String voiceStatus = AppUtils.loadStringWithDefault(this.mContext, "voicestatus", "1");
			// With voice already on, narration of the current page starts as soon as the story
			// loads.
			if (voiceStatus.equals("0")) {
				mVoiceStatus.setImageResource(R.mipmap.playinfo_voiceon);
				configureSpeech();
				setAutoPlaying(true);
			} else {
				mVoiceStatus.setImageResource(R.mipmap.playinfo_read);
			}

		} catch (JSONException e) {
		}
	}

	private void updateTime() {
		tv_timeshow.setText(AppUtils.currentTime());

	}

	/**
	 * Level goes straight into the progress bar, so its maximum must match the broadcast scale,
	 * which defaults to 100 here.
	 */
	private void updateBattery(int level, int scale) {
		pb_batteryshow.setProgress(level);
	}

	/**
	 * Routes battery changes to the battery bar and minute ticks to the clock.
	 */
	class BatteryTimeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {
				if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
					int level = intent.getIntExtra("level", 0);
					int scale = intent.getIntExtra("scale", 100);
					updateBattery(level, scale);
				} else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
					updateTime();
				}
			}
		}

	}

	/**
	 * The left and right quarters turn pages and the middle half toggles the controls: on a 1080
	 * px screen x below 270 is left and above 810 is right.
	 */
	public void onScreenTapped(float x, float y) {
		if (x < screenWidth / 4) {

			onLeftTap();

		} else if (x > screenWidth * 3 / 4) {

			onRightTap();

		} else// 显示与隐藏
		{
			Logger.error("x:-----" + x + "s_width:---" + screenWidth);
			// Opening the controls pauses auto-play and any speech; closing them resumes both.
			if (this.lly_seekbar.getVisibility() == View.GONE) {
				this.autoPlayPaused = true;
				if (speechSynthesizer != null) {
					if (speechSynthesizer.isSpeaking() && AppUtils.loadStringWithDefault(this.mContext, "voicestatus", "1").equals("0")) {
						speechSynthesizer.pauseSpeaking();
					}
				}
				showControls();

			} else {
				this.autoPlayPaused = false;
				if (speechSynthesizer != null) {
					if (AppUtils.loadStringWithDefault(this.mContext, "voicestatus", "1").equals("0"))
						speechSynthesizer.resumeSpeaking();
				}
				hideControls();

			}
		}

	}

	/**
	 * Swaps the caption strip for the header and seek bar, and hides pops while the controls are
	 * up.
	 */
	public void showControls() {
		lly_intro.startAnimation(fadeOutAnim);
		lly_intro.setVisibility(View.GONE);

		lly_seekbar.startAnimation(fadeInAnim);
		lly_head.startAnimation(headerInAnim);

		lly_seekbar.setVisibility(View.VISIBLE);
		lly_head.setVisibility(View.VISIBLE);

		lly_pop.setVisibility(View.GONE);

	}

	/**
	 * Null checks let it run from the delayed call in loadStory; the pop layer comes back only
	 * when pops are on.
	 */
	public void hideControls() {
		if (lly_intro != null) {
			if (fadeInAnim != null)
				lly_intro.startAnimation(fadeInAnim);
			lly_intro.setVisibility(View.VISIBLE);
		}
		if (lly_seekbar != null) {

			lly_seekbar.startAnimation(fadeOutAnim);
		}
		if (lly_head != null) {
			lly_head.startAnimation(headerOutAnim);
		}

		if (lly_seekbar != null)
			lly_seekbar.setVisibility(View.GONE);
		if (lly_head != null)
			lly_head.setVisibility(View.GONE);

		if (lly_pop != null) {
			if (danmuMode == 1) {
				lly_pop.setVisibility(View.VISIBLE);
			} else {
				lly_pop.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Called on page change while the header is visible: puts the caption back (not on the end
	 * page) and hides header and seek bar.
	 */
	public void showControlsForPage(int page) {
		if (page != pics.size() - 1) {
			lly_intro.startAnimation(fadeInAnim);
			lly_intro.setVisibility(View.VISIBLE);
		}

		lly_seekbar.startAnimation(fadeOutAnim);
		lly_head.startAnimation(headerOutAnim);

		lly_seekbar.setVisibility(View.GONE);
		lly_head.setVisibility(View.GONE);
		if (danmuMode == 1) {
			lly_pop.setVisibility(View.VISIBLE);
		} else {
			lly_pop.setVisibility(View.GONE);
		}

	}

	//是否是左手模式
	private boolean leftHandMode = false;

	public void onLeftTap() {
		if (!leftHandMode)
			goToPrevPage();
		else
			goToNextPage();
	}

	public void onRightTap() {
		if (!leftHandMode)
			goToNextPage();
		else
			goToPrevPage();
	}

	/**
	 * Volume id sent with pop requests.
	 */
	private String volId = "0";

	void toggleHandMode() {
		leftHandMode = !leftHandMode;
		if (leftHandMode) {
			Toast.makeText(mContext, "左手模式", Toast.LENGTH_SHORT).show();
			iv_lr.setImageResource(R.mipmap.playinfo_left);
		} else {
			Toast.makeText(mContext, "右手模式", Toast.LENGTH_SHORT).show();
			iv_lr.setImageResource(R.mipmap.playinfo_right);
		}

	}

	private Dialog sendPopDialog = null;
	private EditText popEditText = null;
	private TextView popTextView = null;
	private Button popButton = null;
	private AlertDialog loginDialog = null;

	/**
	 * Posts a new pop for the current page. The page id is captured before the request, so the
	 * reply is stored under the page it was written on even if the reader has moved on.
	 */
	private void sendPopText(String content, float px, float py) {
		try {
			JSONObject json = ApiUtils.buildGmParams();
			json.put("gmcmd", "m_send_poptxt");
			JSONObject gm = new JSONObject();
			gm.put("movieid", movie.id);
			gm.put("volid", "0");
			final String sentPageId = pics.get(currentPage).id;
			gm.put("pageindex", sentPageId);
			gm.put("content", content);
			gm.put("add_time", "0");
			gm.put("px", String.valueOf(px));
			gm.put("py", String.valueOf(py));
			json.put("gmc", URLEncoder.encode(gm.toString(), "utf-8"));

			ServerApi.postJsonWithCoin(mContext, 256, json.toString(), new RequestCallback3() {
				@Override
				public void onAfter() {
					LoadingDialogManager.dismissLoading();
				}

				@Override
				public void onResult(ResponeInfo responeInfo, boolean isCache, int what) {
					LoadingDialogManager.dismissLoading();
					// Status 1 is success; any other status shows the server's message.
					if (responeInfo.getStatus() == 1) {
						try {
							String picIdX = sentPageId;
							String result = URLDecoder.decode(responeInfo.getContent(), "utf-8");
							JSONObject popJson = new JSONObject(result);
							V3PopTxt popObj = new V3PopTxt();
							popObj.content = popJson.optString("content");
							popObj.add_time = popJson.optString("add_time");
							popObj.pid = picIdX;
							// Without an id in the reply, a local placeholder from
							// tempPopIdCounter is used.
							if (popJson.has("id")) {
								popObj.id = popJson.optString("id");
							} else {
								popObj.id = String.valueOf(tempPopIdCounter--);
							}
							popObj.px = popJson.optString("px");
							popObj.py = popJson.optString("py");
							GraphMaker user = new GraphMaker();
							user.id = WzmApplication.getInstance().getUserInfo().mInfo.userid;
							user.name = WzmApplication.getInstance().getUserInfo().mInfo.name;
							user.avatar = WzmApplication.getInstance().getUserInfo().mInfo.avatar;
							user.sex = WzmApplication.getInstance().getUserInfo().mInfo.sex;
							user.avatar_bg = WzmApplication.getInstance().getUserInfo().mInfo.avatarbg;
							popObj.user = user;

							// The new pop is added to the end of that page's list, creating the
							// list when the page had none.
							if (popTextsByPage.containsKey(picIdX)) {
								ArrayList<V3PopTxt> tempList = popTextsByPage.get(picIdX);
								tempList.add(popObj);
								popTextsByPage.put(picIdX, tempList);
							} else {
								ArrayList<V3PopTxt> tempList = new ArrayList<>();
								tempList.add(popObj);
								popTextsByPage.put(picIdX, tempList);
							}

							refreshPopViews();
							if (popEditText != null)
								popEditText.setText("");
							mSendPop.setText("");

							String coin = responeInfo.getCoin();
							// A coin reward is shown only when the value is non-empty and not "0".
							if (!TextUtils.isEmpty(coin) && !coin.equals("0")) {
								UiUtils.showCoinToast(mContext, coin, R.mipmap.toast_coin);
							}

						} catch (JSONException e) {
							Logger.error("JSONException:" + e.getMessage());
						} catch (UnsupportedEncodingException e) {
							Logger.error("UnsupportedEncodingException:" + e.getMessage());
						}
					} else {
						Toast.makeText(ViewPagerActivity.this.mContext, responeInfo.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onBefore(Request request) {
					LoadingDialogManager.showLoading(ViewPagerActivity.this, "正在发送吐槽...");
				}

				@Override
				public void onError(int errorCode, int requestCode) {

				}
			}, false);

		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
		}
	}

	@Override
	@OnClick({2131755420, 2131755427, 2131755787, 2131755679, 2131755774, 2131755775, 2131755798, 2131755785,
			2131755800, 2131755769, 2131755789, 2131755790, 2131755418})
	public void onClick(View v) {
		// Dispatches by view id.
		switch (v.getId()) {
			case R.id.lly_back:
				finish();
				break;

			case R.id.lly_down:
				// A new permission request starts only when none is in progress. Granted: the
				// picture is saved. Denied: a dialog offers the app settings screen. Rationale:
				// the request simply goes on.
				if (!Dexter.isRequestOngoing()) {
					Dexter.checkPermission(new PermissionListener() {
						@Override
						public void onPermissionGranted(PermissionGrantedResponse response) {
							saveImage();
						}

						@Override
						public void onPermissionDenied(PermissionDeniedResponse response) {
							new AlertDialog.Builder(mContext)
									.setTitle("权限申请")
									.setMessage(
											"在设置-应用-图解电影-权限中开启存储权限，以正常使用下载功能")
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											})
									.setPositiveButton(
											"去设置",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													Intent intent = new Intent(
															"android.settings.APPLICATION_DETAILS_SETTINGS",
															Uri.parse("package:"
																	+ mContext.getPackageName()));
													intent.addCategory(Intent.CATEGORY_DEFAULT);
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													startActivity(intent);
												}
											}).show();
						}

						@Override
						public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
																	   PermissionToken token) {
							token.continuePermissionRequest();
						}
					}, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				}
				break;

			case R.id.lly_share:
				ShareDialogHelper.getInstance().shareMovie(ViewPagerActivity.this, movie, "movie", "分享", new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA shareMedia) {
						AppUtils.showMessage(mContext, "分享成功");
						// Success is reported with the target platform's name.
						ServerApi.reportShareSuccess(mContext, 1, movie.id, shareMedia.toString(), "");
					}

					@Override
					public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
						AppUtils.showToast(mContext, "分享失败，请稍后重试");
					}

					@Override
					public void onCancel(SHARE_MEDIA shareMedia) {
					}
				});

				break;
			case R.id.rb_1:
				smoothScroll = true;
				break;
			case R.id.rb_2:
				smoothScroll = false;
				break;
			case R.id.lly_set:
				showSettingsDialog();
				break;
			case R.id.iv_mode:
				initSwitchPopView(v);
				break;

			case R.id.tv_send:
				onSendPopClicked();
				break;
			// Needs the speech service installed. Turning off stores "1" and releases the wake
			// lock. Turning on hides the controls, stores "0", keeps the screen awake and starts
			// reading the current page.
			case R.id.lly_voice:
				if (!SpeechUtility.getUtility().checkServiceInstalled()) {
					speechInstallHelper.promptInstall();
				} else {
					String voiceStatus = AppUtils.loadStringWithDefault(this.mContext, "voicestatus", "1");
					if (voiceStatus.equals("0")) {
						Toast.makeText(this.mContext, "语音已关闭", Toast.LENGTH_SHORT).show();
						AppUtils.saveString(this.mContext, "voicestatus", "1");
						mVoiceStatus.setImageResource(R.mipmap.playinfo_read);
						releaseWakeLock();
					} else {
						if (this.lly_seekbar.getVisibility() == View.VISIBLE) {
							hideControls();
						}

						AppUtils.saveString(this.mContext, "voicestatus", "0");
						Toast.makeText(this.mContext, "语音已开启", Toast.LENGTH_SHORT).show();
						mVoiceStatus.setImageResource(R.mipmap.playinfo_voiceon);
						acquireWakeLock();
						configureSpeech();
						setAutoPlaying(true);
					}

				}
				break;
			case R.id.lly_star:
				// Toggles the movie's saved state on the server; status 1 or 2 counts as success.
				ServerApi.setKeep(this.mContext, AppUtils.ContentType.MOVIE.getCode(), this.movie.id, !this.movie.isSc, new RequestCallback3() {
					@Override
					public void onAfter() {
						LoadingDialogManager.dismissLoading();
					}

					@Override
					public void onResult(ResponeInfo responeInfo, boolean cache, int what) {
						int status = responeInfo.getStatus();
						if (status == 1 || status == 2) {
							if (movie.isSc) {
								try {
									// The keep counter is a numeric string that only goes down
									// while it is at least 1; a non-numeric value is left
									// unchanged.
									if (Integer.valueOf(movie.readdata.keep) >= 1)
										movie.readdata.keep = String.valueOf((Integer.valueOf(movie.readdata.keep) - 1));
								} catch (NumberFormatException e) {
								}
								iv_collection.setImageResource(R.mipmap.playinfo_mark);
								movie.isSc = false;
								MovieDatabase.getInstance(mContext).removeCollection(movie.id);
								Toast.makeText(mContext, "已取消收藏", Toast.LENGTH_SHORT).show();
								// Other screens are told through the event bus, with code 256,
								// that the collection changed.
								EventBus.getDefault().post(new EventCenter<>(256));
							} else {
								try {
									movie.readdata.keep = String.valueOf((Integer.valueOf(movie.readdata.keep) + 1));
								} catch (NumberFormatException e) {
								}
								iv_collection.setImageResource(R.mipmap.playinfo_marked);
								Toast.makeText(mContext, "云收藏成功", Toast.LENGTH_SHORT).show();
								MovieDatabase.getInstance(mContext).addCollection(movie.id, "");
								movie.isSc = true;
								EventBus.getDefault().post(new EventCenter<>(256));
							}

						} else {
							Toast.makeText(mContext, responeInfo.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onBefore(Request request) {
						LoadingDialogManager.showLoading((Activity) mContext, "数据发送中...");
					}


					@Override
					public void onError(int errorCode, int requestCode) {
						LoadingDialogManager.dismissLoading();
					}
				});

				break;
			case R.id.lly_left:
				onLeftTap();
				break;
			case R.id.lly_right:
				onRightTap();
				break;
			case R.id.lly_play:
				// With voice on, the play button resumes speech; otherwise it starts or stops the
				// timed auto-play.
				String voiceStatus = AppUtils.loadStringWithDefault(this.mContext, "voicestatus", "1");
				if (voiceStatus.equals("0")) {
					if (this.lly_seekbar.getVisibility() == View.VISIBLE) {
						hideControls();
					}
					if (speechSynthesizer != null) {
						speechSynthesizer.resumeSpeaking();
					}
				} else {
					if (autoPlaying) {
						setAutoPlaying(false);
						autoPlayPaused = true;
					} else {
						autoPlayPaused = false;
						setAutoPlaying(true);
					}
				}
				break;
			case R.id.iv_lr:
				toggleHandMode();
				break;
			case R.id.radio0:
				// Picking a speed also starts auto-play at once.
				autoPlayIntervalMs = 3000L;
				autoPlayPaused = false;
				setAutoPlaying(true);
				break;
			case R.id.radio1:
				autoPlayIntervalMs = 5000L;
				autoPlayPaused = false;
				setAutoPlaying(true);
				break;
			case R.id.radio2:
				autoPlayIntervalMs = 8000L;
				autoPlayPaused = false;
				setAutoPlaying(true);
				break;
			case R.id.dan_rb_off:
				// Choosing the state already active only shows a toast; otherwise the choice is
				// stored and the pop layer shown or hidden.
				if (!popEnabled) {
					Toast.makeText(mContext, "当前已关闭弹幕", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "关闭弹幕", Toast.LENGTH_SHORT).show();
					danmuMode = 0;
					popEnabled = false;
					AppUtils.saveInt(mContext, AppConstants.KEY_POP_SHOW, 0);
					if (lly_pop.getVisibility() == View.VISIBLE) {
						lly_pop.setVisibility(View.GONE);
					}
				}
				break;
			case R.id.dan_rb_on:
				if (popEnabled) {
					Toast.makeText(mContext, "当前已打开弹幕", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "打开弹幕", Toast.LENGTH_SHORT).show();
					danmuMode = 1;
					popEnabled = true;
					AppUtils.saveInt(mContext, AppConstants.KEY_POP_SHOW, 1);
					if (lly_pop.getVisibility() == View.GONE) {
						lly_pop.setVisibility(View.VISIBLE);
					}
					// Turning pops on loads them for the page right away.
					loadPopsForCurrentPage();
				}
				break;
			default:
				break;
		}
	}

	//发送弹幕
	private void onSendPopClicked() {
		if (!NetworkTools.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "Sorry,你没有网络哦,不能发弹幕", Toast.LENGTH_SHORT).show();
		} else if (!ApiUtils.hasSnsBinding()) {
			// The login prompt is built once and then reused.
			if (loginDialog == null) {
				AlertDialog.Builder loginAlertBuilder = new AlertDialog.Builder(ViewPagerActivity.this);
				loginAlertBuilder.setMessage("需要注册才能发布弹幕").setPositiveButton("去登录",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent intent = new Intent(mContext,
										LoginActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
								dialog.cancel();
							}
						})
						.setNegativeButton("再看看",
								new DialogInterface.OnClickListener() {


									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();

									}
								});
				loginDialog = loginAlertBuilder.create();
			}
			if (!loginDialog.isShowing()) {
				loginDialog.show();
			}
		} else {
			String txt = mSendPop.getText().toString().trim();
			if (!TextUtils.isEmpty(txt)) {
				float px = 0;
				float py = 0;
				int txtLen = txt.length();
				if (txtLen > 30) {
					Toast.makeText(mContext, "你的解说太长了", Toast.LENGTH_SHORT).show();
				} else {
					sendPopText(txt, px, py);
					// The send dialog is closed only once the text has passed the checks.
					if (sendPopDialog != null && sendPopDialog.isShowing()) {
						sendPopDialog.dismiss();
					}
				}
			} else {
				Toast.makeText(mContext, "你还没写弹幕啊", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Shows a popup of reading modes above the given view. Each mode stores KEY_READ_WAY (2 or 0),
	 * opens the movie in that reading screen and finishes this one; the third option is hidden.
	 */
	public void initSwitchPopView(View alignView) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflater.inflate(R.layout.popwindow_play_mode, null);
		final PopupWindow popwindow_switch = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// A background drawable is set so touches outside close the popup on older platform
		// versions.
		popwindow_switch.setBackgroundDrawable(new BitmapDrawable());
		popwindow_switch.setOutsideTouchable(true);
		popwindow_switch.setAnimationStyle(R.style.dialog_animations);
		popwindow_switch.update();

		LinearLayout lly_gunscreen = (LinearLayout) v.findViewById(R.id.lly_gunscreen);
		lly_gunscreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popwindow_switch != null) {
					popwindow_switch.dismiss();
				}
				ServerApi.reportActiveClick("app.a." + WzmApplication.getInstance().getUserInfo().pInfo.version_code + ".movie.h.s");
				AppUtils.saveInt(ViewPagerActivity.this.mContext, AppConstants.KEY_READ_WAY, 2);
				Intent intent = new Intent(mContext, MovieReadVerticalActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("movieinfo", movie);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				ViewPagerActivity.this.finish();
			}
		});

		LinearLayout lly_shuscreen = (LinearLayout) v.findViewById(R.id.lly_shuscreen);
		lly_shuscreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popwindow_switch != null) {
					popwindow_switch.dismiss();
				}
				ServerApi.reportActiveClick("app.a." + WzmApplication.getInstance().getUserInfo().pInfo.version_code + ".movie.h.p");
				AppUtils.saveInt(ViewPagerActivity.this.mContext, AppConstants.KEY_READ_WAY, 0);
				Intent intent = new Intent(mContext, ViewPager_shuActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("movieinfo", movie);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				ViewPagerActivity.this.finish();
			}
		});

		LinearLayout lly_hengscreen = (LinearLayout) v.findViewById(R.id.lly_hengscreen);
		lly_hengscreen.setVisibility(View.GONE);


		// The content is measured first so the popup can be placed by its size.
		v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		final int popupWidth = v.getMeasuredWidth();
		final int popupHeight = v.getMeasuredHeight();
		if (popwindow_switch.isShowing()) {
			popwindow_switch.dismiss();
		} else {
			// 显示窗口
			int[] location = new int[2];
			alignView.getLocationOnScreen(location);
			// Centred over the anchor and raised by its own height plus 5 dp: an anchor at x 500
			// and 100 wide with a 300 px popup gives x = 500 + 50 - 150 = 400.
			popwindow_switch.showAtLocation(alignView, Gravity.NO_GRAVITY, location[0] + alignView.getWidth() / 2 - popupWidth / 2,
					location[1] - popupHeight - DisplayUtils.dpToPx(5.0F));
		}

	}

	/**
	 * 保存图片
	 */
	public void saveImage() {
		if (currentPage >= 0 && currentPage <= pics.size() - 2) {
			final String imgUrl = pics.get(currentPage).image.trim();
			String oldName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1)
					.trim();
			final String newName = movie.name + "_" + oldName;

			File dir = new File(StoragePaths.saveImgDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			final String filePath = StoragePaths.saveImgDir
					+ newName;
			File savedImgFile = new File(filePath);
			// If the file already exists it is reported as saved without any copy.
			if (!savedImgFile.exists()) {
				try {
					// An empty file is made first; every failure path below deletes it, so a
					// broken save leaves no partial file.
					savedImgFile.createNewFile();
				} catch (IOException e) {
					Toast.makeText(mContext, "保存失败,请检查sdcard",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Online, the image is downloaded; offline, it is copied from the cached ".dat"
				// file of this movie.
				if (NetworkTools.isNetworkAvailable(mContext)) {
					OkHttpClientManager.getDownloadDelegate().
							downloadAsyn(imgUrl, StoragePaths.saveImgDir, newName,
									new OkHttpClientManager.ResultCallback() {
										@Override
										public void onResponse(Object o) {
											saveComplete((String) o);
										}

										@Override
										public void onBefore(Request request) {
											super.onBefore(request);
											Toast.makeText(mContext, "开始保存...",
													Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onError(Request request,
															Exception e) {
											new File(filePath).delete();
											Toast.makeText(mContext, "保存失败,请检查网络",
													Toast.LENGTH_SHORT).show();
										}

										// The notification uses fixed id 8888, so a later save
										// replaces the earlier notice; the media scan makes the
										// image visible to gallery apps.
										public void saveComplete(String s) {
											Toast.makeText(
													mContext,
													"保存完成，位置:" + filePath,
													Toast.LENGTH_LONG)
													.show();
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.setDataAndType(
													Uri.parse("file://"
															+ filePath),
													"image/*");
											AppUtils.showNotification(
													mContext,
													8888,
													intent,
													"下载完成",
													"点击可查看或编辑图片",
													"路径:/MoviePic/SaveImg/");
											AppUtils.scanMediaFile(filePath,
													newName);
										}
									});
				} else {
					// The cache name is the part before the first dot plus ".dat": "abc.jpg"
					// becomes "abc.dat".
					String datName = oldName.split("\\.")[0] + ".dat";
					final String pathA = StoragePaths.moviesDir
							+ movie.id + "/";
					File datPathA = new File(pathA + datName);
					if (datPathA.exists()) {
						// 复制到保存目录
						try {
							FileUtils.copyFile(datPathA,
									savedImgFile);
							Toast.makeText(mContext,
									"保存完成，位置:" + filePath,
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent(
									Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.parse("file://"
									+ filePath), "image/*");
							AppUtils.showNotification(
									mContext,
									8888,
									intent,
									"下载完成",
									"点击可查看或编辑图片",
									"路径:/MoviePic/SaveImg/");
							AppUtils.scanMediaFile(filePath,
									newName);
						} catch (IOException e) {
							savedImgFile.delete();
							Toast.makeText(mContext, "保存失败,请检查网络",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// When the first cache folder has no file, the application's movies path
						// is tried.
						final String pathB = WzmApplication.getInstance().getMoviesPath() + "/"
								+ movie.id + "/";
						File datPathB = new File(pathB + datName);
						try {
							FileUtils.copyFile(datPathB, savedImgFile);
							Toast.makeText(mContext,
									"保存完成，位置:" + filePath,
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent(
									Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.parse("file://"
									+ filePath), "image/*");
							AppUtils.showNotification(
									mContext,
									8888,
									intent,
									"下载完成",
									"点击可查看或编辑图片",
									"路径:/MoviePic/SaveImg/");
							AppUtils.scanMediaFile(filePath,
									newName);
						} catch (IOException e) {
							savedImgFile.delete();
							Toast.makeText(mContext, "保存失败,请检查网络",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else {
				Toast.makeText(mContext, "保存完成，位置:" + filePath,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * With voice on, starts reading the current page and keeps the screen awake, leaving page
	 * turns to the speech callbacks. Otherwise it starts or stops the timed page-turn loop.
	 */
	private void setAutoPlaying(boolean playing) {
		this.autoPlaying = playing;
		String voiceStatus = AppUtils.loadStringWithDefault(this.mContext, "voicestatus", "1");
		if (voiceStatus.equals("0") && speechSynthesizer != null) {
			// Recording the page here stops onPageScrolled from starting the same page's speech a
			// second time.
			lastSpokenPage = currentPage;
			if (currentPage < pics.size() - 1)
				speechSynthesizer.startSpeaking(pics.get(currentPage).intro.trim().toString(),
						ttsListener);
			if (autoPlayHandler != null && wakeLock != null) {
				wakeLock.acquire();
				fixedSpeedScroller.setScrollDuration(scrollSpeed);
			}
		} else {
			if (this.autoPlaying) {
				iv_playstatus.setImageResource(R.mipmap.microgmcl_ic_suspended);
				if (autoPlayHandler != null) {
					if (wakeLock != null) {
						wakeLock.acquire();
						fixedSpeedScroller.setScrollDuration(scrollSpeed);
					}
					// Any pending tick is removed before posting so two loops never run at once.
					autoPlayHandler.removeCallbacks(autoPlayRunnable);
					autoPlayHandler.postDelayed(autoPlayRunnable,
							autoPlayIntervalMs);
					hideControls();
				}
				// The toast shows whole seconds: 5000 ms becomes "5".
				Toast.makeText(mContext, "目前播放速率" + autoPlayIntervalMs / 1000 + "秒", Toast.LENGTH_SHORT).show();
				if (speedDialog != null && speedDialog.isShowing()) {
					speedDialog.dismiss();

				}

			} else {
				iv_playstatus.setImageResource(R.mipmap.microgmcl_ic_start);
				this.autoPlaying = false;
				autoPlayHandler.removeCallbacks(autoPlayRunnable);
				if (wakeLock != null && wakeLock.isHeld()) {
					fixedSpeedScroller.setScrollDuration(defaultScrollSpeed);
					wakeLock.release();
				}
			}
		}
	}

	/**
	 * One auto-play tick: stops at the end page, waits while paused, otherwise steps the caption
	 * or the page and schedules the next tick.
	 */
	private Runnable autoPlayRunnable = new Runnable() {

		@Override
		public void run() {
			if (currentPage != pics.size() - 1) {
				if (autoPlayPaused) {
					autoPlayHandler.postDelayed(autoPlayRunnable,
							autoPlayIntervalMs);
				} else {
					// Past the last caption page the pager moves on. With three caption pages,
					// successive ticks show 2/3, then 3/3, then turn the page.
					if ((introPageIndex + 1) == introPageCount) {
						mViewPager.setCurrentItem(
								(mViewPager.getCurrentItem() + 1) % pics.size(),
								smoothScroll);
					} else if (introPageCount > 1) {
						String scrollText = pics.get(currentPage).intro;
						if (!multiLineIntro) {
							setIntroMultiLine();
							introPageCount = (int) Math.ceil(scrollText.length() / (charsPerLine * lineFactor));
							introPageCount = introPageCount > 0 ? introPageCount : 1;
							introPageIndex = -1;
						}

						++introPageIndex;
						int indexLine = introPageIndex % introPageCount;

						if (indexLine + 1 == 1 && introPageCount == 1) {
							tv_numline.setText("");
						} else {
							tv_numline.setText((indexLine + 1) + "/" + introPageCount);
						}
						if (multiLineIntro) {
							try {
								mMovieIntro.setText(scrollText.substring(indexLine * charsPerLine * (int) lineFactor,
										(indexLine + 1) * charsPerLine * (int) lineFactor > scrollText.length() ?
												scrollText.length() :
												(indexLine + 1) * charsPerLine * (int) lineFactor));
							} catch (IndexOutOfBoundsException e) {
								mMovieIntro.setText(scrollText);
							}
						} else {
							mMovieIntro.setText(tv_mmIntro.getLine(indexLine));
						}
					} else {
						// Short captions (count 0 or 1) turn the page on every tick.
						mViewPager.setCurrentItem(
								(mViewPager.getCurrentItem() + 1) % pics.size(),
								smoothScroll);
					}
					autoPlayHandler.postDelayed(autoPlayRunnable,
							autoPlayIntervalMs);

				}
			} else {
				// Reaching the end page ends auto-play and frees the wake lock.
				autoPlaying = false;
				autoPlayHandler.removeCallbacks(autoPlayRunnable);
				if (wakeLock != null && wakeLock.isHeld()) {
					fixedSpeedScroller.setScrollDuration(defaultScrollSpeed);
					wakeLock.release();
				}
			}

		}

	};
	/**
	 * True while pages should advance by themselves; the speech completion callback and the play
	 * button read it.
	 */
	private boolean autoPlaying = false;

	/**
	 * System brightness on the 0-255 scale; the slider never sets less than 50, and 50 is shown as
	 * slider position 0.
	 */
	private int brightnessValue = 50;
	private SettingsDialog speedDialog = null;
	/**
	 * Keeps one permission dialog at a time while the slider or gesture keeps firing; both dialog
	 * buttons clear it.
	 */
	private boolean brightnessPermissionAsked;

	/**
	 * Opens the reused settings dialog at half the screen size, ticks the current choices and
	 * routes its radio buttons to onClick. The voice buttons only store the flag; narration starts
	 * or stops when the dialog closes.
	 */
	private void showSettingsDialog() {

		if (speedDialog == null) {
			speedDialog = new SettingsDialog(mContext, R.style.dialog_help);
		}
		speedDialog.setCanceledOnTouchOutside(true);
		speedDialog.show();
		speedDialog.getWindow().setLayout(screenWidth / 2, screenHeight / 2);
		RadioButton rb3s = (RadioButton) speedDialog.findViewById(R.id.radio0);
		rb3s.setOnClickListener(this);
		RadioButton rb5s = (RadioButton) speedDialog.findViewById(R.id.radio1);
		rb5s.setOnClickListener(this);
		RadioButton rb8s = (RadioButton) speedDialog.findViewById(R.id.radio2);
		rb8s.setOnClickListener(this);
		RadioButton rb_dan_y = (RadioButton) speedDialog.findViewById(R.id.dan_rb_on);
		RadioButton rb_dan_n = (RadioButton) speedDialog.findViewById(R.id.dan_rb_off);
		rb_dan_y.setOnClickListener(this);
		rb_dan_n.setOnClickListener(this);
		RadioButton voice_rb_off = (RadioButton) speedDialog.findViewById(R.id.voice_rb_off);
		RadioButton voice_rb_on = (RadioButton) speedDialog.findViewById(R.id.voice_rb_on);
		final RadioButton voice_rb_set = (RadioButton) speedDialog.findViewById(R.id.voice_rb_set);
		voice_rb_off.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.saveString(ViewPagerActivity.this.mContext, "voicestatus", "1");
				mVoiceStatus.setImageResource(R.mipmap.playinfo_read);
				Toast.makeText(ViewPagerActivity.this.mContext, "语音已关闭", Toast.LENGTH_SHORT).show();
				releaseWakeLock();
			}
		});

		voice_rb_on.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.saveString(ViewPagerActivity.this.mContext, "voicestatus", "0");
				mVoiceStatus.setImageResource(R.mipmap.playinfo_voiceon);
				Toast.makeText(ViewPagerActivity.this.mContext, "语音已开启", Toast.LENGTH_SHORT).show();
				acquireWakeLock();
			}
		});

		speedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// On close, voice on hides the controls and starts reading; voice off stores "1"
				// and stops any speech.
				String voiceStatus = AppUtils.loadStringWithDefault(ViewPagerActivity.this.mContext, "voicestatus", "1");
				if (voiceStatus.equals("0")) {
					if (lly_seekbar.getVisibility() == View.VISIBLE) {
						hideControls();
					}
					setAutoPlaying(true);
				} else {
					AppUtils.saveString(ViewPagerActivity.this.mContext, "voicestatus", "1");
					//关闭语音
					if (speechSynthesizer != null && speechSynthesizer.isSpeaking()) {
						speechSynthesizer.stopSpeaking();
					}
				}
			}
		});
		voice_rb_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SpeechUtility.getUtility().checkServiceInstalled()) {
					speechInstallHelper.promptInstall();
				} else {
					SpeechUtility.getUtility().openEngineSettings(null);
				}
			}
		});

		String voiceStatus = AppUtils.loadStringWithDefault(this.mContext, "voicestatus", "1");
		if (voiceStatus.equals("0")) {
			voice_rb_on.setChecked(true);
		} else if (voiceStatus.equals("1")) {
			voice_rb_off.setChecked(true);
		}

		if (popEnabled) {
			rb_dan_y.setChecked(true);
		} else {
			rb_dan_n.setChecked(true);
		}

		RadioButton rb_1 = (RadioButton) speedDialog.findViewById(R.id.rb_1);
		RadioButton rb_2 = (RadioButton) speedDialog.findViewById(R.id.rb_2);
		rb_1.setOnClickListener(this);
		rb_2.setOnClickListener(this);

		if (autoPlayIntervalMs == 3000L) {
			rb3s.setChecked(true);
		} else if (autoPlayIntervalMs == 5000L) {
			rb5s.setChecked(true);
		} else if (autoPlayIntervalMs == 8000L) {
			rb8s.setChecked(true);
		}
		SeekBar brightness_seekbar = (SeekBar) speedDialog.findViewById(R.id.brightness_seekbar);
		if (brightnessValue == 50) {
			brightness_seekbar.setProgress(0);
		} else {
			brightness_seekbar.setProgress(brightnessValue);
		}
		brightness_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				brightnessValue = seekBar.getProgress();
				if (brightnessValue < 50) {
					brightnessValue = 50;
				}


				// From API 23 on, writing system settings needs the user's grant; the dialog sends
				// them to the grant screen, whose result returns as request 123.
				if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(mContext)) {
					if (!brightnessPermissionAsked) {
						new AlertDialog.Builder(mContext)
								.setTitle("调节亮度权限申请")
								.setMessage(
										"开启设置权限，以正常使用调节亮度功能")
								.setCancelable(false)
								.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												brightnessPermissionAsked = false;
											}
										})
								.setPositiveButton(
										"去设置",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												brightnessPermissionAsked = false;
												Intent intent = new Intent(
														Settings.ACTION_MANAGE_WRITE_SETTINGS,
														Uri.parse("package:"

																+ getPackageName()));
												intent.addCategory(Intent.CATEGORY_DEFAULT);
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												startActivityForResult(intent, 123);
											}
										}).show();
					}
					brightnessPermissionAsked = true;

				} else {
					// The value is written, read back, and applied to this window as value / 255:
					// 128 gives about 0.502.
					Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightnessValue);
					brightnessValue = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);

					//设置当前activity的屏幕亮度
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					//0到1,调整亮度暗到全亮
					float tmpFloat = brightnessValue / (float) 255;
					if (tmpFloat > 0 && tmpFloat <= 1) {
						lp.screenBrightness = tmpFloat;
					}
					getWindow().setAttributes(lp);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	/**
	 * Also drops the lock, so acquireWakeLock makes a new screen-dim lock instead of the full lock
	 * from initScroller.
	 */
	private void releaseWakeLock() {

		if (wakeLock != null && wakeLock.isHeld()) {
			fixedSpeedScroller.setScrollDuration(defaultScrollSpeed);
			wakeLock.release();
			wakeLock = null;
		}
	}

	private void acquireWakeLock() {
		// A lock is created only when none exists; it is not reference counted, so one release
		// frees it.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) mContext
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm
					.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
			wakeLock.setReferenceCounted(false);
		}
		wakeLock.acquire();
	}

	/**
	 * 简介切换为三行显示
	 */
	public void setIntroMultiLine() {
		float density = this.getResources().getDisplayMetrics().density;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lly_intro.getLayoutParams();
		params.height = (int) (65 * density);
		lly_intro.setLayoutParams(params);

		mMovieIntro.setSingleLine(false);
		mMovieIntro.setMaxLines(3);
		mMovieIntro.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		multiLineIntro = true;
	}

	/**
	 * 简介切换为单行显示
	 */
	public void setIntroSingleLine() {
		float density = this.getResources().getDisplayMetrics().density;
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lly_intro.getLayoutParams();
		lParams.height = (int) (44 * density);
		lly_intro.setLayoutParams(lParams);
		mMovieIntro.setSingleLine(true);
		mMovieIntro.setMaxLines(1);
		mMovieIntro.setGravity(Gravity.CENTER);
		multiLineIntro = false;
	}

	@Override
	public void showLoading(String message) {
		// The passed message is ignored; the same loading text is always shown.
		LoadingDialogManager.showLoading(this, "数据载入中");
	}

	@Override
	public void hideLoading() {
		LoadingDialogManager.dismissLoading();
	}

	@Override
	public void showError(int errorCode, int msgWhat) {
		LoadingDialogManager.dismissLoading();
	}


	@Override
	public void CommonDataComing(int msgWhat, Object data) {
		// Only request code 256 carries the story, and it is ignored once the activity is
		// destroyed.
		if (!isDestory && msgWhat == 256) {
			loadStory(data.toString());
		}
	}


	@Override
	public boolean isBindEventBusHere() {
		return true;
	}

	@Override
	public void onEventMainThread(EventCenter eventCenter) {
		switch (eventCenter.getEventCode()) {
			// Event 266 re-reads movie.isSc to refresh the collection icon.
			case 266: {
				if (movie.isSc) {
					iv_collection.setImageResource(R.mipmap.playinfo_marked);
				} else {
					iv_collection.setImageResource(R.mipmap.playinfo_mark);
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 123 returns from the write-settings screen; if the grant was given, the
		// brightness chosen earlier is applied.
		if (requestCode == 123) {
			if (Build.VERSION.SDK_INT >= 23 && Settings.System.canWrite(this)) {
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightnessValue);
				brightnessValue = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);

				//设置当前activity的屏幕亮度
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				//0到1,调整亮度暗到全亮
				float tmpFloat = brightnessValue / (float) 255;
				if (tmpFloat > 0 && tmpFloat <= 1) {
					lp.screenBrightness = tmpFloat;
				}
				getWindow().setAttributes(lp);
			}
		} else if (requestCode == 7) {
			if (data != null) {
				String state = data.getStringExtra("paystate");
				if (state.equals("0")) {
					Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();

				} else {
					this.mSeekBar.setMax(pics.size());
					if (paymentDialog != null) {
						paymentDialog.dismiss();
					}
				}
			}
		} else {
			// All other results go to the share library, which needs them to finish its share
			// flows.
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		}
	}

	//屏幕左右边缘上下滑动调节亮度
	class BrightnessGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
			float mOldX = e1.getX(), mOldY = e1.getY();
			int y = (int) e2.getRawY();
			int x = (int) e2.getRawX();
			boolean hor = mOldX > mScreenWidth * 4.0 / 5;
			boolean ver = y - mOldY > 80 || mOldY - y > 80;
			boolean noHorizontalMove = Math.abs(x - mOldX) < 80;
			// The drag must move more than 80 px vertically while drifting less than 80 px
			// sideways.
			if ((mOldX < mScreenWidth / 5.0 || hor) && ver && noHorizontalMove) {
				//亮度调节
				if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(mContext)) {
					if (!brightnessPermissionAsked) {
						new AlertDialog.Builder(mContext)
								.setTitle("权限申请")
								.setMessage(
										"开启设置权限，以正常使用设置功能")
								.setCancelable(false)
								.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												brightnessPermissionAsked = false;
											}
										})
								.setPositiveButton(
										"去设置",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												brightnessPermissionAsked = false;
												Intent intent = new Intent(
														Settings.ACTION_MANAGE_WRITE_SETTINGS,
														Uri.parse("package:"

																+ getPackageName()));
												intent.addCategory(Intent.CATEGORY_DEFAULT);
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												startActivityForResult(intent, 123);
											}
										}).show();
					}
					brightnessPermissionAsked = true;

				} else {
					// Upward drags brighten: the change is the distance moved over five-sixths of
					// the screen height, so with mScreenHeight 1920 a 400 px drag up gives 400 /
					// 1600 = +0.25.
					adjustBrightness((mOldY - y) / (mScreenHeight * 5 / 6));
				}
			}
			// The default result is returned, so the drag is not consumed here.
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

	}
}
