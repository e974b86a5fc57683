/*
 * Shows a movie's story one picture at a time in a ViewPager, with a caption for each page, a seek
 * bar, a status bar with time and battery, and optional floating user comments fetched by page
 * range. The story arrives from VolScriptRequest through CommonDataComing, which fills pics
 * (ending in a null end-page entry) and calls showPage. Page changes then update the caption, the
 * comments and speech. Timed auto-play posts playRunnable on handler every playDelay ms, while
 * voice mode (the "voicestatus" preference equal to "0") reads each caption aloud and turns the
 * page when speech completes. The reading position is saved to a history table on pause and
 * restored from it, or from a "page" extra, at start.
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
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.PermissionToken;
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
import com.obrefen.scroll.ScrollSpeedScroller;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.FileCache;
import com.obrefen.util.FileUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.KeyboardUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.util.ShareDialogHelper;
import com.obrefen.util.SpeechInstallHelper;
import com.obrefen.util.StoragePaths;
import com.obrefen.util.UiUtils;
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

import org.greenrobot.eventbus.EventBus;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also handles clicks for the bound views and for the settings dialog's radio buttons, and as a
 * ViewImpl it receives the story request's result in CommonDataComing.
 */
public class ViewPager_shuActivity extends BaseActivity implements OnClickListener, ViewImpl{

	/**
	 * Comes from the "movieinfo" intent extra; when it is null, initViewsAndEvents returns early,
	 * so the receivers, adapter and speech engine are never set up.
	 */
	private MovieInfo movie;
	private String movieId;
	@Bind(R.id.viewpager)
	ViewPager mViewPager;
	@Bind(R.id.movies_seekbar)
	SeekBar mSeekBar;
	@Bind(R.id.movie_name)
	TextView tv_moviename;
	@Bind(R.id.movie_tag)
	TextView tv_movietag;
	@Bind(R.id.pageshow)
	TextView tv_pageshow;
	@Bind(R.id.timeshow)
	TextView tv_timeshow;
	@Bind(R.id.movie_intro)
	ScrollTextView tv_mmIntro;
	@Bind(R.id.mMovieIntro)
	TextView mMovieIntro;
	@Bind(R.id.batteryshow)
	ProgressBar pb_batteryshow;
	@Bind(R.id.tv_numline)
	TextView tv_numline;
	@Bind(R.id.iv_playstatus)
	ImageView iv_playstatus;
	@Bind(R.id.iv_collection)
	ImageView iv_collection;
	@Bind(R.id.iv_lr)
	ImageView iv_lr;
	@Bind(R.id.mSeekShow)
	TextView mSeekShow;
	@Bind(R.id.mSeekSize)
	TextView mSeekSize;
	@Bind(R.id.iv_voicestatus)
	ImageView mIvStatus;
	@Bind(R.id.ll_voicestatus)
	LinearLayout mLlVoiceStatus;
	@Bind(R.id.et_sendpop)
	EditText mEtPopContent;
	@Bind(R.id.tv_send)
	TextView mIvSend;
	@Bind(R.id.lly_pop)
	LinearLayout lly_pop;
	@Bind(R.id.movie_head)
	LinearLayout lly_head;
	@Bind(R.id.lly_play)
	LinearLayout lly_play;
	@Bind(R.id.lly_back)
	LinearLayout lly_back;
	@Bind(R.id.lly_star)
	LinearLayout lly_star;
	@Bind(R.id.lly_hs)
	LinearLayout lly_hs;
	@Bind(R.id.lly_set)
	LinearLayout lly_set;
	@Bind(R.id.lly_share)
	LinearLayout lly_share;
	@Bind(R.id.lly_down)
	LinearLayout lly_down;
	@Bind(R.id.lly_lr)
	LinearLayout lly_lr;
	@Bind(R.id.lly_intro)
	LinearLayout lly_intro;
	@Bind(R.id.lly_status_bar)
	LinearLayout lly_status_bar;
	@Bind(R.id.lly_seekbar)
	LinearLayout lly_seekbar;
	@Bind(R.id.tv_progress)
	TextView mProgressNoti;
	private MovieDetailPagerAdapter adapter;
	private VolScriptRequest popTxtLoader = null;
	/**
	 * Story pages shared with the adapter; once loaded, the last entry is null and stands for the
	 * end page, which is why so many checks compare an index with pics.size() - 1.
	 */
	private ArrayList<PicInfo> pics = new ArrayList<PicInfo>();
	/**
	 * Number of caption pages for the current picture's intro; 0 means not yet measured, and
	 * introReceiver computes it only while it is 0.
	 */
	private int introPageCount = 0;
	/**
	 * Caption page shown, counted upward and taken modulo introPageCount when displayed;
	 * onPageSelected resets it with the count.
	 */
	private int introPageIndex = 0;
	private int currentPage = 0;
	/**
	 * Page whose intro was last handed to speech, so onPageScrolled does not restart speech while
	 * the pager keeps reporting the same settled position.
	 */
	private int lastSpokenPage = -1;
	/**
	 * Id of this movie's history row; 0 means none is known yet, and onPause then saves a row
	 * rather than updating one.
	 */
	private long historyId = 0;
	/**
	 * Lines per caption page: one caption page holds charsPerIntroLine * charsPerLineFactor
	 * characters.
	 */
	private int charsPerLineFactor = 6;
	private Animation fadeOutAnim = null;
	private Animation fadeInAnim = null;
	private Animation headerInAnim = null;
	private Animation headerOutAnim = null;
	private BatteryTimeReceiver batteryReceiver = null;
	private int screenWidth = 0;
	private int contentWidth = 0;
	/**
	 * Characters per caption line, first estimated from the screen width and later replaced by
	 * introReceiver with the measured length of a line.
	 */
	private int charsPerIntroLine = 0;
	private String sortOrder = "0";
	private String voiceName = "xiaoyan";
	private int playMode = 0;
	private int volumeMode = 0;
	private String engineType = "cloud";
	private FlowLayout popContainer = null;
	private String pid = "0";
	/**
	 * When true, playRunnable keeps rescheduling itself without turning pages; the speed radios
	 * set it false so pages turn.
	 */
	private boolean autoPlay = false;
	/**
	 * 1 shows the comment layer and loads comments on each page change; stored under
	 * AppConstants.KEY_POP_SHOW with default 1.
	 */
	public int danmuMode = 0;
	/**
	 * Mirrors danmuMode == 1; the settings dialog uses it to check the right radio and to skip a
	 * switch to the state already in effect.
	 */
	private boolean danmuEnabled = false;
	/**
	 * Passed to every setCurrentItem call; the rb_1 and rb_2 radios in the settings dialog set it.
	 */
	private boolean smoothScroll = false;
	/**
	 * Page-turn duration given to scroller while a wake lock is taken for playback.
	 */
	private int scrollDuration = 1500;
	/**
	 * Duration that scroller is reset to whenever playback stops and the wake lock is released.
	 */
	private int scrollerTimeout = ScrollSpeedScroller.scrollDuration;
	private ScrollSpeedScroller scroller = null;
	private Field scrollerField = null;
	private PowerManager powerManager = null;
	/**
	 * Keeps the screen on during timed play or voice reading; set up in initScroller and replaced
	 * by acquireWakeLock after releaseWakeLock clears it.
	 */
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * Called when a caption's text becomes available: it updates the scrolling intro only when pic
	 * has the id of the page on screen and type "2". The end page and indexes past the list are
	 * skipped; with an empty list, 0 < 0 fails and nothing happens.
	 */
	public void refreshIntroIfCurrent(String introStr, PicInfo pic) {
		if (this.currentPage != pics.size() - 1 && this.currentPage < pics.size()) {
			PicInfo currentPic = pics.get(currentPage);
			if (currentPic.id.equals(pic.id) && currentPic.type.equals("2")) {
				this.tv_mmIntro.setScrollText(introStr);
			}
		}

	}

	/**
	 * Puts ScrollSpeedScroller into ViewPager's private mScroller field through reflection, so
	 * that setScrollDuration on scroller controls how long a page turn takes. Any reflection
	 * failure is ignored. It also builds the wake lock used for playback, so it must run before
	 * setPlaying.
	 */
	private void initScroller() {
		try {
			scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			scroller = new ScrollSpeedScroller(mViewPager.getContext());
			scrollerField.set(mViewPager, scroller);
		} catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
		}

		//============以下为变量init
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ON_AFTER_RELEASE keeps the screen lit briefly after release; with reference counting
		// off, one release() frees the lock however many times setPlaying has called acquire().
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "My Lock");
		wakeLock.setReferenceCounted(false);
	}












	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
		// Reads the activity's intent rather than the extras argument; the value may be null,
		// which initViewsAndEvents checks before anything else.
		movie = getIntent().getParcelableExtra("movieinfo");
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_viewpager_shu;
	}

	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {


		if (movie == null) {
			Toast.makeText(mContext, "movieinfo is null...", Toast.LENGTH_LONG).show();
			return;
		}

		setSwipeEnabled(false);

		movieId = movie.id;

		// Emptied here because the adapter built below shares this list, and onStoryLoaded fills
		// it later.
		pics.clear();

		// Keeps three pages on each side of the current one alive, so nearby pictures are not
		// rebuilt on every turn.
		mViewPager.setOffscreenPageLimit(3);
		fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fadein);
		headerInAnim = AnimationUtils.loadAnimation(this, R.anim.headerin);
		headerOutAnim = AnimationUtils.loadAnimation(this, R.anim.headerout);

		// The star icon follows movie.isSc; the lly_star handler and onEventMainThread keep it in
		// step.
		if (movie.isSc) {
			iv_collection.setImageResource(R.mipmap.playinfo_marked);
		} else {
			iv_collection.setImageResource(R.mipmap.playinfo_mark);
		}

		screenWidth = AppUtils.getScreenWidth(this);

		// Worked example: a 1080 px wide screen gives 1010 px of content and 1010 * 19 / 480 = 39
		// characters per line (integer division), until introReceiver measures the real value.
		contentWidth = screenWidth - 70;
		charsPerIntroLine = contentWidth * 19 / 480;

		mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress is 1-based, so the item is one less when the thumb is released.
				mViewPager.setCurrentItem(seekBar.getProgress() - 1, smoothScroll);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress runs from 1 to pics.size(), so the label reads like "10/50" and matches
				// showPage's 1-based display.
				showProgressPercent(progress);
				tv_pageshow.setText(progress + "/" + pics.size());
				mSeekShow.setText(String.valueOf(progress));
			}
		});

		// Unregistered in onDestroy only when movie is non-null, which matches the early return
		// above that skips this registration.
		IntentFilter introFilter = new IntentFilter(AppConstants.ACTION_ON_MEASURE);
		registerReceiver(introReceiver, introFilter);

		IntentFilter batteryFilter = new IntentFilter();
		batteryFilter.addAction(Intent.ACTION_TIME_TICK);
		batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);  //电池的电量、状态、温度、电压等
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the current level arrives right after
		// registering; time ticks come once a minute.
		batteryReceiver = new BatteryTimeReceiver();
		registerReceiver(batteryReceiver, batteryFilter);

		// Fills the clock at once, since the first ACTION_TIME_TICK comes only at the next minute.
		updateTime();

		initSpeech();

		// 从哪里进入显示
		if (!getIntent().getExtras().containsKey("page")) {
			// Without a "page" extra, the start page comes from the saved history row; with one,
			// it is read as 1-based text, and pid may later override it in onStoryLoaded.
			loadHistory();
		} else {
			int tmp = Integer.valueOf((String) getIntent().getExtras().get("page"));
			// Converts to 0-based and clamps: "5" gives 4, while "1" and "0" both give 0.
			currentPage = tmp - 1 >= 0 ? tmp - 1 : 0;
			pid = getIntent().getExtras().getString("pid");
			Logger.error("pid:" + pid);
		}

		// The adapter holds the same pics list, so entries added in onStoryLoaded appear after
		// notifyDataSetChanged.
		adapter = new MovieDetailPagerAdapter(mContext, pics, movie, false);

		mMovieIntro.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the caption steps through its caption pages. With 39 chars per line and
				// factor 6, a page holds 234 chars; for a 500-char intro with count 3, the third
				// tap shows curPage 2, i.e. substring(468, 500), and the end is clamped to the
				// intro length.
				if (introPageCount > 1) {
					introPageIndex++;
					int curPage = introPageIndex % introPageCount;

					String intro = pics.get(currentPage).intro;
					mMovieIntro.setText(intro.substring(charsPerIntroLine * charsPerLineFactor * curPage,
							(curPage + 1) * charsPerIntroLine * charsPerLineFactor > intro.length()
									? intro.length() : (curPage + 1) * charsPerIntroLine * charsPerLineFactor));
					tv_numline.setText((curPage + 1) + "/" + introPageCount);
				}
			}
		});

		mViewPager.setAdapter(adapter);

		// Runs after setAdapter; it also creates the wake lock that setPlaying relies on.
		initScroller();

		tv_moviename.setText("《" + movie.name + "》" + " --(" + movie.showtime + " " + movie.zone + ")");
		tv_movietag.setText(movie.tagstr);

		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageSelected(int position) {
				// Receives the 0-based position, while the seek bar passes its 1-based progress,
				// so the same page can yield different percentages from the two callers.
				showProgressPercent(position);
				currentPage = position;
				// Clearing the count lets introReceiver measure the caption afresh for the new
				// page.
				introPageCount = 0;
				introPageIndex = 0;
				showPage(position);
				// While the header is visible, the controls are hidden in favour of the caption.
				if (lly_head.getVisibility() != View.GONE) {
					showIntroForPage(position);
				}

				if (lly_intro.getVisibility() == View.GONE && currentPage != pics.size() - 1) {
					lly_intro.startAnimation(fadeInAnim);
					lly_intro.setVisibility(View.VISIBLE);
				}

				// The comment layer is shown only in mode 1 and never on the null end page, which
				// has no comments.
				if (danmuMode == 1 && currentPage != pics.size() - 1) {

					if (lly_pop.getVisibility() == View.GONE) {
						lly_pop.setVisibility(View.VISIBLE);
					}
					loadPopTxts();
				} else {
					if (lly_pop.getVisibility() == View.VISIBLE) {
						lly_pop.setVisibility(View.GONE);
					}
				}
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				Logger.info("onPageScrolled:" + positionOffsetPixels);
				// A voicestatus of "0" means voice reading is on and "1" means off. While it is
				// on, once a scroll settles on a new page, speech restarts with the intro of the
				// page at position.
				String voiceStatus = AppUtils.loadStringWithDefault(mContext, "voicestatus", "1");
				// positionOffsetPixels of 0 means the scroll has settled on position; together
				// with lastSpokenPage this starts speech once for each newly reached page.
				if (voiceStatus.equals("0") && positionOffsetPixels == 0 && position != lastSpokenPage) {
					lastSpokenPage = position;
					if (speechSynthesizer != null) {
						// Parameters are reapplied before each start, so a change in preferences
						// takes effect on the next page.
						configureSpeech();
						if (speechSynthesizer.isSpeaking()) {
							speechSynthesizer.stopSpeaking();
						}
						// The end page has no intro, so nothing is spoken once it is reached.
						if (currentPage < pics.size() - 1) {
							speechSynthesizer.startSpeaking(pics.get(position).intro.trim().toString(), speakListener);
						}
					}
				}
			}

			public void onPageScrollStateChanged(int state) {
			}
		});

		// Read after the listeners are set up; by default the comment layer is on.
		danmuMode = AppUtils.loadIntWithDefault(this, AppConstants.KEY_POP_SHOW, 1);
		if (danmuMode == 1) {
			danmuEnabled = true;
		} else {
			danmuEnabled = false;
		}
		showControls();
		// Starts the story request; until its result arrives, pics is empty and the pager shows
		// nothing.
		loadStory();




	}





	/**
	 * Shows a short percentage notice at 30, 50, 80 or 90 percent of movie.totalpage. Example:
	 * position 50 with totalpage "100" gives 0.5, formatted "0.500", times 100 = 50, so "50%"
	 * appears. Other values show nothing, and a totalpage that fails to parse throws an exception
	 * that is ignored.
	 */
	private void showProgressPercent(int position) {
		try {


			float percent = position / Float.valueOf(movie.totalpage);
			DecimalFormat fnum = new DecimalFormat("0.000");
			float cc = Float.valueOf(fnum.format(percent)) * 100;
			int c = (int) cc;
			switch (c) {
				case 30:
					showProgressNoti(c);
					break;
				case 50:
					showProgressNoti(c);
					break;
				case 80:
					showProgressNoti(c);
					break;
				case 90:
					showProgressNoti(c);
					break;
			}
		} catch (Exception ignored) {

		}
	}

	/**
	 * Fades the label in and out over 4 s; the view stays VISIBLE but ends fully transparent.
	 */
	private void showProgressNoti(int c) {
		mProgressNoti.setVisibility(View.VISIBLE);
		mProgressNoti.setText(c + "%");
		ObjectAnimator anim = ObjectAnimator.ofFloat(mProgressNoti, "alpha", 0, 1, 0);
		anim.setDuration(4000);
		anim.start();
	}

	SpeechInstallHelper speechInstallHelper;
	private SpeechSynthesizer speechSynthesizer;
	private String[] voiceEntries;
	private String[] voiceValues;
	private SharedPreferences prefs;
	private Toast toast;

	/**
	 * Fixes engineType to "local", so configureSpeech always takes its local branch. The
	 * synthesizer reports its setup through initListener, and one Toast instance is reused so that
	 * repeated messages replace each other.
	 */
	private void initSpeech() {
		speechInstallHelper = new SpeechInstallHelper(this);
		engineType = "local";
		speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, initListener);
		voiceEntries = getResources().getStringArray(R.array.voicer_cloud_entries);
		voiceValues = getResources().getStringArray(R.array.voicer_cloud_values);
		prefs = getSharedPreferences("com.iflytek.setting", Activity.MODE_PRIVATE);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	}

	/**
	 * Clears earlier parameters with null, then sets the engine. The cloud branch takes voiceName
	 * and speed, pitch and volume from the "com.iflytek.setting" preferences, each defaulting to
	 * "50". Both branches request audio focus and write the audio as wav under external storage.
	 * Callers run this before setPlaying or startSpeaking.
	 */
	private void configureSpeech() {
		speechSynthesizer.setParameter("params", null);
		if (engineType.equals("cloud")) {
			speechSynthesizer.setParameter("engine_type", "cloud");
			speechSynthesizer.setParameter("voice_name", voiceName);
			speechSynthesizer.setParameter("speed", prefs.getString("speed_preference", "50"));
			speechSynthesizer.setParameter("pitch", prefs.getString("pitch_preference", "50"));
			speechSynthesizer.setParameter("volume", prefs.getString("volume_preference", "50"));
		} else {
			speechSynthesizer.setParameter("engine_type", "local");
			speechSynthesizer.setParameter("voice_name", "");
		}
		speechSynthesizer.setParameter("stream_type", prefs.getString("stream_preference", "3"));
		speechSynthesizer.setParameter("request_audio_focus", "true");
		speechSynthesizer.setParameter("audio_format", "wav");
		speechSynthesizer.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");
	}

	private void showToast(String str) {
		toast.setText(str);
		toast.show();
	}

	private InitListener initListener = new InitListener() {
		@Override
		public void onInit(int code) {
			// Any non-zero code means the engine failed to start, and the user is asked to enable
			// the speech service and restart.
			if (code != 0) {
				showToast("讯飞语记初始化失败，请开启讯飞服务并重启app");
			}
		}
	};

	/**
	 * Loads comments for a block of pages from the current one to the next multiple of 30, clamped
	 * to the last real page at pics.size() - 2. The network check comes first, so without a
	 * network even comments already in popTxtMap are not redrawn here. Pages whose popCount is 0
	 * just clear the layer.
	 */
	public void loadPopTxts() {
		if (!NetworkTools.isNetworkAvailable(mContext)) {
			return;
		}

		int minPage = currentPage;
		// Example: currentPage 45 gives 45 / 30 = 1 (integer), then (1 + 1) * 30 = 60; with 50
		// entries the end is clamped to 48.
		int maxPage = (int) (Math.floor(currentPage / 30) + 1.0) * 30;
		if (maxPage > pics.size() - 2) {
			maxPage = pics.size() - 2;
		}

		PicInfo pic = pics.get(currentPage);
		int count = Integer.valueOf(pic.popCount);
		// A list already in popTxtMap for this page is shown directly, with no request.
		ArrayList<V3PopTxt> tmp = popTxtMap.get(pic.id);
		if (tmp != null) {
			showPopTxts();
			return;
		}

		if (count > 0) {
			PicInfo minPic = pics.get(minPage);
			PicInfo maxPic = pics.get(maxPage);
			if (minPic == null || maxPic == null) {
				return;
			}

			// A page id that is not numeric moves the lower bound one page forward and the upper
			// bound one page back, so the request carries numeric ids.
			try {
				Integer.valueOf(minPic.id);
			} catch (NumberFormatException e) {
				if (minPage + 1 < pics.size()) {
					minPic = pics.get(minPage + 1);
				}
			}

			try {
				Integer.valueOf(maxPic.id);
			} catch (NumberFormatException e) {
				maxPic = pics.get(maxPage - 1);
			}

			fetchPopTxts(minPic.id, maxPic.id);
		} else {
			if (popContainer != null) {
				popContainer.removeAllViews();
				return;
			}
		}

	}

	/**
	 * Range and time of the latest comment request; they form the cache key, and parsePopTxts
	 * saves under the same key, so they must still match the request when its result is parsed.
	 */
	private String pageMin = "0";
	private String pageMax = "0";
	private String baseTime = "0";
	/**
	 * Comments by page id; filled from server responses and extended locally by sendPopTxt.
	 */
	private Map<String, ArrayList<V3PopTxt>> popTxtMap = new HashMap<String, ArrayList<V3PopTxt>>();
	private String volId = "0";

	/**
	 * Reads the range from the file cache under "m_vol_poptxt" + movie id + min + max + baseTime,
	 * and parses it on a hit. On a miss it posts the "m_vol_poptxt" command with the parameters
	 * URL-encoded into "gmc". The reply content is URL-decoded before parsing, and replies with a
	 * status other than 1, like request and JSON errors, are dropped silently.
	 */
	private void fetchPopTxts(String min, String max) {
		pageMin = min;
		pageMax = max;
		String result = FileCache.readCache(
				"m_vol_poptxt" + movie.id + pageMin + pageMax + baseTime);
		if (result == null) {

			try {
				JSONObject data = ApiUtils.buildGmParams();
				data.put("gmcmd", "m_vol_poptxt");
				JSONObject gm = new JSONObject();
				gm.put("movieid", movie.id);
				gm.put("volid", volId);
				gm.put("page_min", pageMin);
				gm.put("page_max", pageMax);
				gm.put("basetime", baseTime);
				gm.put("aid", "3");
				gm.put("limit", "20");
				Logger.info(gm.toString());
				data.put("gmc", URLEncoder.encode(gm.toString(), "utf-8"));
				String params = data.toString();
				ServerApi.postJsonWithCoin(mContext, 256, params, new RequestCallback3() {
					@Override
					public void onAfter() {

					}

					@Override
					public void onResult(ResponeInfo responeInfo, boolean fromCache, int requestCode) {
						try {
							if (responeInfo.getStatus() != 1) {
								return;
							}
							String result = URLDecoder.decode(responeInfo.getContent(), "utf-8");
							parsePopTxts(result);

						} catch (UnsupportedEncodingException e) {
							AppUtils.showMessage(mContext, e.getMessage());
						}

					}

					@Override
					public void onError(int errorCode, int requestCode) {

					}

					@Override
					public void onBefore(Request request) {

					}
				}, false);
			} catch (JSONException | UnsupportedEncodingException e) {

			}

		} else {
			Logger.info("缓存获取");
			parsePopTxts(result);
		}
	}

	/**
	 * Saves the raw text to the cache, even when it came from there, then turns each key of
	 * "poptxts" (a page id) into a comment list that replaces any stored list for that page. A
	 * missing field throws, which stops the loop, so pages parsed before it stay in popTxtMap and
	 * the layer is not redrawn.
	 */
	public void parsePopTxts(String result) {
		Logger.error("pop:" + result);

		try {
			JSONObject json = new JSONObject(result);
			FileCache.saveCacheAsync(result, "m_vol_poptxt" + movie.id + pageMin + pageMax + baseTime);
			JSONObject poptxts = json.getJSONObject("poptxts");
			Iterator<String> iterator = poptxts.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				JSONArray jsonArray = poptxts.getJSONArray(key);
				ArrayList<V3PopTxt> pops = new ArrayList<V3PopTxt>();
				for (int i = 0; i < jsonArray.length(); i++) {
					V3PopTxt pop = new V3PopTxt();
					JSONObject object = jsonArray.getJSONObject(i);
					pop.id = object.getString("id");
					pop.pid = object.getString("page_index");
					pop.content = object.getString("content");
					pop.add_time = object.getString("add_time");
					pop.show_time = object.getString("show_time");
					pop.px = object.getString("px");
					pop.py = object.getString("py");
					GraphMaker user = new GraphMaker();
					JSONObject tmp = object.getJSONObject("user");
					user.id = tmp.getString("id");
					user.name = tmp.getString("name");
					user.avatar = tmp.getString("avatar");
					user.sex = tmp.getString("sex");
					pop.user = user;
					pops.add(pop);
				}
				popTxtMap.put(key, pops);
			}
			showPopTxts();
		} catch (JSONException e) {
			Logger.error("JSONException:" + e.getMessage());
		}

	}

	/**
	 * Static source of local ids for sent comments that the server returns without an id: it hands
	 * out 0, -1, -2 and so on, shared by every instance.
	 */
	static int popIdCounter = 0;

	/**
	 * Redraws the comment layer for the current page. The FlowLayout is created once inside
	 * lly_pop and cleared on later calls; the null end page or a page without loaded comments just
	 * clears it.
	 */
	public void showPopTxts() {
		PicInfo pic = pics.get(currentPage);
		if (pic == null || popTxtMap == null || !popTxtMap.containsKey(pic.id)) {
			if (popContainer != null) {
				popContainer.removeAllViews();
			}
			return;
		}

		if (popContainer == null) {
			popContainer = new FlowLayout(mContext);
			lly_pop.addView(popContainer);

			lly_pop.setClickable(false);
			lly_pop.setFocusable(false);

		} else {
			popContainer.removeAllViews();
		}
		ArrayList<V3PopTxt> pops = popTxtMap.get(pics.get(currentPage).id);
		for (int i = 0; i < pops.size(); i++) {
			V3PopTxt pop = pops.get(i);
			TextView textView = new TextView(mContext);
			textView.setMaxLines(2);
			textView.setText(pop.content);
			textView.setPadding(5, 5, 5, 5);
			textView.setMaxEms(20);
			textView.setShadowLayer(1.0f, 1.0f, 1.0f, Color.BLACK);
			// Long comments get size 15; shorter ones shrink by one per index from
			// AppConstants.LIMIT_20 and never go below 15, so earlier comments print larger.
			if (pop.content.length() > 16) {
				textView.setTextSize(15.0f);
			} else {
				textView.setTextSize(AppConstants.LIMIT_20 - i < 15 ? 15.0f : AppConstants.LIMIT_20 - i);
			}
			textView.setTextColor(Color.parseColor(AppUtils.randomColorHex()));
			textView.startAnimation(headerInAnim);
			popContainer.addView(textView);
		}

	}

	/**
	 * Updates the page label, caption and seek bar for index. Example with 50 entries and index 9:
	 * the label reads "10/50", the seek bar max is 50 (the end entry included) and its progress is
	 * 10. On the end page the caption and status bar are hidden; on page 0 the caption's
	 * visibility is left as it is.
	 */
	public void showPage(int index) {
		currentPage = index;
		tv_pageshow.setText((currentPage + 1) + "/" + pics.size());
		if (currentPage != pics.size() - 1 && index < pics.size()) {
			tv_mmIntro.setScrollText(pics.get(index).intro);
			if (currentPage != 0) {
				lly_intro.setVisibility(View.VISIBLE);
			}
			lly_status_bar.setVisibility(View.VISIBLE);
		} else {
			lly_intro.setVisibility(View.GONE);
			lly_status_bar.setVisibility(View.GONE);
		}
		if (mSeekBar != null && pics != null) {
			mSeekBar.setMax(pics.size());
			mSeekBar.setProgress(currentPage + 1);
			mSeekShow.setText(String.valueOf(currentPage + 1));
		}

	}

	@Override
	protected void onDestroy() {
		// Unregistration mirrors registration: both receivers exist only when initViewsAndEvents
		// got past its movie check.
		if (introReceiver != null && movie != null)
			mContext.unregisterReceiver(introReceiver);
		if (batteryReceiver != null)
			mContext.unregisterReceiver(batteryReceiver);
		if (handler != null) {
			// Removes every pending post, playRunnable included, so no page turn runs after
			// destruction.
			handler.removeCallbacksAndMessages(null);
		}
		if (speechSynthesizer != null && speechSynthesizer.isSpeaking()) {
			speechSynthesizer.stopSpeaking();
		}
		// Voice mode is turned off on exit, so the next open starts silent.
		AppUtils.saveString(mContext, "voicestatus", "1");
		if (adapter != null) {
			adapter.unregisterEvents();
		}

		if (wakeLock != null && wakeLock.isHeld()) {
			// The scroller's normal duration is restored before the lock is released, as in every
			// other place that stops playback.
			scroller.setScrollDuration(scrollerTimeout);
			wakeLock.release();
		}

		super.onDestroy();
	}

	@Override
	public void onPause() {


		// Saves the reading position. On the null end page the previous real page is stored, since
		// the end page has no image or intro.
		if (pics.size() != 0) {

			HistoryBean history = new HistoryBean();
			history.setMovieid(movie.id);
			history.setMoviename(movie.name);
			if (currentPage == pics.size() - 1) {
				history.setMark(currentPage - 1);
				history.setImgurl(pics.get(currentPage - 1).image);
				history.setImgintro(pics.get(currentPage - 1).intro);
			} else {
				history.setMark(currentPage);
				history.setImgurl(pics.get(currentPage).image);
				history.setImgintro(pics.get(currentPage).intro);
			}
			history.setSize(pics.size());
			history.setAddtime(AppUtils.currentDateTime());
			history.setJson(JsonUtils.getInstance().toJson(movie));

			// 0 means no row is known yet: the row for this movie is saved, and a new row's id is
			// kept, so later pauses update the same row.
			if (historyId == 0) {
				boolean inHistory = MovieDatabase.getInstance(mContext).isInHistory(movie.id);
				long saved = MovieDatabase.getInstance(mContext).saveHistory(history);
				if (!inHistory)
					historyId = saved;
				Logger.info("插入书签:" + historyId);
			} else {
				Logger.info("更新书签:" + historyId);
				MovieDatabase.getInstance(mContext).updateHistory(historyId, history);
			}


		}

		// Stops the timed turns and frees the wake lock; the playing flag itself is left
		// unchanged.
		if (handler != null) {
			handler.removeCallbacks(playRunnable);
			if (wakeLock != null && wakeLock.isHeld()) {
				scroller.setScrollDuration(scrollerTimeout);
				wakeLock.release();
			}
		}
		super.onPause();
	}

	/**
	 * Reads the first history row for this movie: its "id" becomes historyId and its "mark" the
	 * start page. With no row or no cursor both become 0, and the cursor is closed in either case.
	 */
	public void loadHistory() {
		final String sql = "select * from newhistory where movieid=?";
		Cursor cursor = MovieDatabase.getInstance(mContext).query(sql, new String[]{movieId});
		if (cursor == null || cursor.getCount() <= 0) {
			Logger.info("没有历史记录");
			historyId = 0;
			currentPage = 0;
		} else {
			if (cursor.moveToFirst()) {
				historyId = cursor.getInt(cursor.getColumnIndex("id"));
				currentPage = cursor.getInt(cursor.getColumnIndex("mark"));
				Logger.info("有历史记录" + historyId + "^^" + currentPage);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume up turns forward and volume down turns back; every key still goes on to the base
		// class afterward.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				finish();
				break;
			}
			case KeyEvent.KEYCODE_VOLUME_UP : {
				goNextPage();
				break;
			}
			case KeyEvent.KEYCODE_VOLUME_DOWN : {
				goPrevPage();
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * The radio ids handled below are not in this list; they reach this method because
	 * showSettingsDialog sets this activity as their click listener.
	 */
	@Override
	@OnClick({
			R.id.lly_down, R.id.lly_back, R.id.lly_share,
			R.id.lly_set,
			R.id.lly_hs, R.id.tv_send, R.id.lly_star,
			R.id.lly_left, R.id.lly_right, R.id.lly_play,
			R.id.ll_voicestatus, R.id.lly_lr
	})
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.lly_down:

				// Dexter handles one permission request at a time, so a tap during an open request
				// is ignored; a grant leads straight to downloadImage.
				if (!Dexter.isRequestOngoing()) {
					Dexter.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
						@Override
						public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
							downloadImage();
						}

						@Override
						public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
							new android.app.AlertDialog.Builder(mContext)
									.setTitle("权限申请")
									.setMessage("在设置-应用-图解电影-权限中开启存储权限，以正常使用下载功能")
									.setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
									.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + mContext.getPackageName()));
											intent.addCategory("android.intent.category.DEFAULT");
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
										}
									})
									.show();
						}

						@Override
						public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
							// Lets the system permission prompt appear without showing a rationale
							// first.
							token.continuePermissionRequest();
						}
					}, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				}


				break;
			case R.id.lly_back:
				finish();
				break;
			case R.id.lly_share:
				ShareDialogHelper.getInstance().shareMovie(this, movie, "movie", "分享", new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA shareMedia) {
						// Each successful share is reported to the server with the platform's
						// name.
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
			case R.id.lly_hs:
				initSwitchPopView(view);
				break;
			case R.id.tv_send:
				sendPopTxtFromInput();
				break;
			case R.id.lly_star:
				// Sends the opposite of the current isSc. On status 1 or 2, it updates the local
				// keep count (never below 0, skipped when it is not a number), the local
				// collection table and the icon, then posts event 256. Any other status shows the
				// server message.
				ServerApi.setKeep(mContext,AppUtils.ContentType.MOVIE.getCode(),movie.id,!movie.isSc,new RequestCallback3() {
					@Override
					public void onAfter() {

					}

					@Override
					public void onResult(ResponeInfo responeInfo, boolean fromCache, int requestCode) {
						LoadingDialogManager.dismissLoading();
						int logstatus=responeInfo.getStatus();
						if(logstatus!=1&&logstatus!=2){
							Toast.makeText(mContext,responeInfo.getMessage(),Toast.LENGTH_SHORT).show();
						}else{
							if (movie.isSc) {
								try {
									int keepCount = Integer.valueOf(movie.readdata.keep);
									if (keepCount >= 1) {
										keepCount--;
										movie.readdata.keep=String.valueOf(keepCount);
									}
								} catch (NumberFormatException ignored) {

								}
								iv_collection.setImageResource(R.mipmap.playinfo_mark);
								movie.isSc=false;
								MovieDatabase.getInstance(mContext).removeCollection(movie.id);
								Toast.makeText(mContext, "已取消收藏", Toast.LENGTH_SHORT).show();
								EventBus.getDefault().post(new EventCenter<>(256));

							} else {
								try {
									movie.readdata.keep=String.valueOf(Integer.valueOf(movie.readdata.keep)+1);
								} catch (NumberFormatException ignored) {

								}
								iv_collection.setImageResource(R.mipmap.playinfo_marked);
								Toast.makeText(mContext, "云收藏成功", Toast.LENGTH_SHORT).show();
								MovieDatabase.getInstance(mContext).addCollection(movie.id,"");
								movie.isSc=true;

								EventBus.getDefault().post(new EventCenter<>(256));
							}
						}
					}

					@Override
					public void onError(int errorCode, int requestCode) {
						LoadingDialogManager.dismissLoading();
					}

					@Override
					public void onBefore(Request request) {
						LoadingDialogManager.showLoading((Activity) mContext, "数据发送中...");
					}
				});


				break;
			case R.id.lly_left:
				goLeft();
				break;
			case R.id.lly_right:
				goRight();
				break;
			case R.id.lly_play:
				// In voice mode the play button only hides the controls; reading aloud is switched
				// through ll_voicestatus instead.
				String voiceStatus = AppUtils.loadStringWithDefault(mContext, "voicestatus", "1");
				if (voiceStatus.equals("0")) {
					if (mSeekBar.getVisibility() == View.VISIBLE) {
						hideControls();
					}
					break;
				}
				// Stopping sets autoPlay true, and starting sets it false so playRunnable turns
				// pages.
				if (playing == true) {
					setPlaying(false);
					autoPlay = true;
				} else {
					autoPlay = false;
					setPlaying(true);
				}
				break;
			case R.id.ll_voicestatus:
				// Voice mode needs the speech service app; without it the user is asked to install
				// it. Turning voice on takes a wake lock, applies parameters and starts speaking
				// the current page.
				if (!SpeechUtility.getUtility().checkServiceInstalled()) {
					speechInstallHelper.promptInstall();
				} else {
					String status = AppUtils.loadStringWithDefault(mContext, "voicestatus", "1");
					if (status.equals("0")) {
						Toast.makeText(mContext, "语音已关闭", Toast.LENGTH_SHORT).show();
						AppUtils.saveString(mContext, "voicestatus", "1");
						mIvStatus.setImageResource(R.mipmap.playinfo_read);
						releaseWakeLock();
					} else {
						if (mSeekBar.getVisibility() == View.VISIBLE) {
							hideControls();
						}
						AppUtils.saveString(mContext, "voicestatus", "0");
						Toast.makeText(mContext, "语音已开启", Toast.LENGTH_SHORT).show();
						mIvStatus.setImageResource(R.mipmap.playinfo_voiceon);
						acquireWakeLock();
						configureSpeech();
						setPlaying(true);
					}
				}
				break;
			case R.id.lly_lr:
				toggleHandMode();
				break;
			// The speed radios set a 3, 5 or 8 second delay and start timed page turning at once.
			case R.id.radio0:
				autoPlay = false;
				playDelay = 3 * 1000;
				setPlaying(true);
				break;
			case R.id.radio1:
				autoPlay = false;
				playDelay = 5 * 1000;
				setPlaying(true);
				break;
			case R.id.radio2:
				autoPlay = false;
				playDelay = 8 * 1000;
				setPlaying(true);
				break;
			// The comment switches save the choice under AppConstants.KEY_POP_SHOW and show or
			// hide the layer; switching on also loads comments for the current page.
			case R.id.dan_rb_off:
				if (!danmuEnabled) {
					Toast.makeText(mContext, "当前已关闭弹幕", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "关闭弹幕", Toast.LENGTH_SHORT).show();
					danmuMode = 0;
					danmuEnabled = false;
					AppUtils.saveInt(mContext, AppConstants.KEY_POP_SHOW, 0);
					if (lly_pop.getVisibility() == View.VISIBLE) {
						lly_pop.setVisibility(View.GONE);
					}
				}
				break;
			case R.id.dan_rb_on:
				if (danmuEnabled) {
					Toast.makeText(mContext, "当前已打开弹幕", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "打开弹幕", Toast.LENGTH_SHORT).show();
					danmuMode = 1;
					danmuEnabled = true;
					AppUtils.saveInt(mContext, AppConstants.KEY_POP_SHOW, 1);
					if (lly_pop.getVisibility() == View.GONE) {
						lly_pop.setVisibility(View.VISIBLE);
					}
					loadPopTxts();
				}
				break;
			default:
				break;
		}

	}


	/**
	 * Sends the text typed in the inline field after checking for a network and a linked account.
	 * Trimmed text of 1 to 30 characters is sent; the input dialog is closed without waiting for
	 * the reply.
	 */
	private void sendPopTxtFromInput() {
		if (!NetworkTools.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "Sorry,你没有网络哦,不能发弹幕", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!ApiUtils.hasSnsBinding()){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("需要注册才能发布弹幕")
					.setPositiveButton("去登录", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(mContext, LoginActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
							dialog.cancel();

						}
					})
					.setNegativeButton("再看看", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							// User cancelled the dialog
							dialog.cancel();
						}
					});
			builder.show();
			return;
		}

		String content = mEtPopContent.getText().toString().trim();
		if (!TextUtils.isEmpty(content)) {
			if (content.length() > 30) {
				Toast.makeText(mContext, "你的解说太长了", Toast.LENGTH_SHORT).show();
			} else {
				sendPopTxt(content, 0f, 0f);
				if (inputDialog != null && inputDialog.isShowing()) {
					inputDialog.dismiss();
				}
			}
		} else {
			Toast.makeText(mContext, "你还没写弹幕啊", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * 底部方便快捷设置
	 *
	 * @param anchor
	 */
	public void initSwitchPopView(final View anchor) {
		// Builds a new popup each call offering the two other reading layouts: each choice records
		// a layout value under AppConstants.EMPTY_C (2 or 1), opens that activity with the same
		// movie and finishes this one.
		View popupView = ((LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwindow_play_mode, null);
		final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// A background drawable with outside touch enabled lets a tap outside close the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.dialog_animations);
		popupWindow.update();

		LinearLayout sh = (LinearLayout) popupView.findViewById(R.id.lly_gunscreen);
		sh.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (popupWindow != null)
					popupWindow.dismiss();
				ServerApi.reportActiveClick("app.a." + WzmApplication.getInstance().getUserInfo().pInfo.version_code + ".movie.p.s");
				AppUtils.saveInt(mContext, AppConstants.EMPTY_C, 2);
				Intent intent = new Intent(mContext, MovieReadVerticalActivity.class);
				Bundle extras = new Bundle();
				extras.putParcelable("movieinfo", movie);
				intent.putExtras(extras);
				mContext.startActivity(intent);
				ViewPager_shuActivity.this.finish();
			}
		});
		popupView.findViewById(R.id.v_1).setVisibility(View.GONE);
		popupView.findViewById(R.id.lly_shuscreen).setVisibility(View.GONE);
		LinearLayout hs = (LinearLayout) popupView.findViewById(R.id.lly_hengscreen);
		hs.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (popupWindow != null)
					popupWindow.dismiss();
				ServerApi.reportActiveClick("app.a." + WzmApplication.getInstance().getUserInfo().pInfo.version_code + ".movie.p.h");
				AppUtils.saveInt(mContext, AppConstants.EMPTY_C, 1);
				Intent intent = new Intent(mContext, ViewPagerActivity.class);
				Bundle extras = new Bundle();
				extras.putParcelable("movieinfo", movie);
				intent.putExtras(extras);
				mContext.startActivity(intent);
				ViewPager_shuActivity.this.finish();
			}
		});
		// Measuring with unspecified specs gives the popup's wrap-content size before it is shown,
		// which the placement below needs.
		popupView.measure(0, 0);
		int width = popupView.getMeasuredWidth();
		int height = popupView.getMeasuredHeight();

		// Because the window is created fresh on each call, it is not showing yet, so the else
		// branch shows it.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			// Centers the popup horizontally on the anchor and places it 5 dp above. Example:
			// anchor at x 100 with width 80 and a popup 200 wide gives x = 100 + 40 - 100 = 40.
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - width / 2, location[1] - height - DisplayUtils.dpToPx(5.0f));
		}
	}

	/**
	 * 下载解说图
	 */
	public void downloadImage() {
		// Saves the current picture to the save folder as "<movie name>_<last URL segment>". An
		// existing file is just reported as saved. Otherwise an empty file is created first, then
		// filled by an async download when online, or offline by copying the cached ".dat" file
		// for the picture.
		if (currentPage >= 0 && currentPage <= pics.size() - 2) {


			final String imgUrl = pics.get(currentPage).image.trim();
			String tmpNmae = imgUrl.substring(imgUrl.lastIndexOf("/") + 1).trim();
			final String imgName = movie.name + "_" + tmpNmae;
			final String savePath = StoragePaths.saveImgDir + imgName;
			File storeDir = new File(StoragePaths.saveImgDir);
			if (!storeDir.exists()) {
				storeDir.mkdirs();
			}

			File saveFile = new File(savePath);
			if (!saveFile.exists()) {
				try {
					saveFile.createNewFile();
				} catch (IOException e) {
					Toast.makeText(mContext, "保存失败,请检查sdcard", Toast.LENGTH_SHORT).show();
					return;
				}

				if (NetworkTools.isNetworkAvailable(mContext)) {
					OkHttpClientManager.getDownloadDelegate().downloadAsyn(imgUrl, StoragePaths.saveImgDir, imgName,
							new OkHttpClientManager.ResultCallback() {
								@Override
								public void onBefore(Request request) {
									super.onBefore(request);
									Toast.makeText(mContext, "开始保存...", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onResponse(Object response) {
									onSaved((String) response);

								}

								@Override
								public void onError(Request request, Exception e) {
									// A failed download removes the empty file created above.
									new File(savePath).delete();
									Toast.makeText(mContext, "保存失败,请检查网络", Toast.LENGTH_SHORT).show();
								}

								public void onSaved(String filePath) {
									Toast.makeText(mContext, "保存完成，位置:" + savePath, Toast.LENGTH_LONG).show();
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setDataAndType(Uri.parse("file://" + savePath), "image/*");
									AppUtils.showNotification(mContext, 8888, intent, "下载完成", "点击可查看或编辑图片", "路径:/MoviePic/SaveImg/");
									AppUtils.scanMediaFile(savePath, imgName);
								}
							});
				} else {

					// The cache key is the file name before its first dot: "abc.jpg" gives "abc",
					// looked up as "abc.dat" under the movie's folder.
					String key = tmpNmae.split("\\.")[0];
					String path = StoragePaths.moviesDir + movie.id + "/";
					File f = new File(path + key + ".dat");
					if (f.exists()) {
						try {
							FileUtils.copyFile(f, saveFile);
							Toast.makeText(mContext, "保存完成，位置:" + savePath, Toast.LENGTH_LONG).show();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.parse("file://" + savePath), "image/*");
							AppUtils.showNotification(mContext, 8888, intent, "下载完成", "点击可查看或编辑图片", "路径:/MoviePic/SaveImg/");
							AppUtils.scanMediaFile(savePath, imgName);
						} catch (IOException e) {
							saveFile.delete();
							Toast.makeText(mContext, "保存失败,请检查网络", Toast.LENGTH_SHORT).show();
						}
					} else {
						// Falls back to the application's movies path when the first cache folder
						// has no copy; a copy failure deletes the empty target file.
						String path1 = WzmApplication.getInstance().getMoviesPath() + "/" + movie.id + "/";
						File f2 = new File(path1 + key + ".dat");
						try {
							FileUtils.copyFile(f2, saveFile);
							Toast.makeText(mContext, "保存完成，位置:" + savePath, Toast.LENGTH_LONG).show();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.parse("file://" + savePath), "image/*");
							AppUtils.showNotification(mContext, 8888, intent, "下载完成", "点击可查看或编辑图片", "路径:/MoviePic/SaveImg/");
							AppUtils.scanMediaFile(savePath, imgName);
						} catch (IOException e) {
							saveFile.delete();
							Toast.makeText(mContext, "保存失败,请检查网络", Toast.LENGTH_SHORT).show();
						}
					}

				}
			} else {
				Toast.makeText(mContext, "保存完成，位置:" + savePath, Toast.LENGTH_LONG).show();
			}
		}
	}

	public void goToFirstPage() {
		currentPage = 0;
		mViewPager.setCurrentItem(currentPage, smoothScroll);
	}

	public void goPrevPage() {
		// Refuses to move back from page 0 or from the null end page.
		if (currentPage - 1 >= 0 && currentPage != pics.size() - 1) {
			currentPage -= 1;
			mViewPager.setCurrentItem(currentPage, smoothScroll);
		}
	}

	public void goNextPage() {
		// May move onto the null end page, which is the last index.
		if (currentPage + 1 < pics.size()) {
			currentPage += 1;
			mViewPager.setCurrentItem(currentPage, smoothScroll);
		}
	}

	/**
	 * Left-hand mode swaps the two directions; goRight does the mirror image.
	 */
	public void goLeft() {
		if (!leftHanded) {
			goPrevPage();
		} else {
			goNextPage();
		}
	}

	public void goRight() {
		if (!leftHanded) {
			goNextPage();
		} else {
			goPrevPage();
		}
	}

	/** A tap on a page: the left and right quarters turn it, the middle shows or hides the controls. */
	public void handleTouch(float x, float y) {
		// Example: on a 1080 px screen, x below 270 goes left, x above 810 goes right, and taps
		// between toggle the controls.
		if (x < screenWidth / 4) {
			goLeft();
		} else if (x > screenWidth * 3 / 4) {
			goRight();
		} else if (lly_seekbar.getVisibility() == View.GONE) {
			showControls();
		} else {
			hideControls();
		}
	}

	public void loadStory() {
		// The request's result comes back through CommonDataComing with code 256.
		popTxtLoader = new VolScriptRequest(mContext, this, true, movie.id);
		popTxtLoader.start(256);
	}

	@Override
	public void CommonDataComing(int requestCode, Object data) {
		if (requestCode == 256) {
			onStoryLoaded(data.toString());
		}
	}

	/**
	 * Rebuilds pics from "story" and "prestr" and appends the null end entry. It then picks the
	 * start page (by pid unless that is "0"), shows it, loads comments for it and restores voice
	 * playback when that is on. A JSON error leaves the list empty.
	 */
	public void onStoryLoaded(String result) {
		pics.clear();
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray story = jsonObject.getJSONArray("story");
			String prestr = jsonObject.getString("prestr");
			pics.addAll(ApiUtils.parsePicInfos(story, prestr));
			pics.add(null);
			adapter.notifyDataSetChanged();
			if (!pid.equals("0")) {
				currentPage = AppUtils.indexOfPic(pid, pics);
				Logger.error("curPage:" + currentPage);
			}
			showPage(currentPage);
			// An index past the list, such as a stale history mark, opens the end page instead.
			if (currentPage > pics.size() - 1) {
				mViewPager.setCurrentItem(pics.size() - 1, smoothScroll);
			} else {
				mViewPager.setCurrentItem(currentPage, smoothScroll);
			}

			if (danmuMode == 1 && currentPage < pics.size() - 1) {
				loadPopTxts();
			}

			mSeekSize.setText(String.valueOf(pics.size()));
			// Only when starting at the first page, the controls are hidden after one second.
			if (currentPage == 0) {
				Handler t = new Handler();
				t.postDelayed(new Runnable() {
					@Override
					public void run() {
						hideControls();
					}
				}, 1000);
			}

			String voiceStatus = AppUtils.loadStringWithDefault(mContext, "voicestatus", "1");
			if (voiceStatus.equals("0")) {
				mIvStatus.setImageResource(R.mipmap.playinfo_voiceon);
				configureSpeech();
				setPlaying(true);
			} else {
				mIvStatus.setImageResource(R.mipmap.playinfo_read);
			}

		} catch (JSONException e) {

		}
	}

	private void updateTime() {
		tv_timeshow.setText(AppUtils.currentTime());
	}

	private void updateBattery(int level, int scale) {
		// level is used directly as progress; scale is not applied.
		pb_batteryshow.setProgress(level);

	}


	/**
	 * Main-thread handler for every playRunnable post; onPause and onDestroy remove its callbacks.
	 */
	private Handler handler = new Handler();

	/**
	 * One tick of timed play. On the null end page it stops playback and frees the wake lock. In
	 * autoPlay it just reschedules itself. Otherwise it shows the next caption page, or turns the
	 * picture once the last caption page is reached. Example with 3 caption pages: ticks show 2/3,
	 * then 3/3, then the page turns.
	 */
	private Runnable playRunnable = new Runnable() {
		@Override
		public void run() {
			if (currentPage == pics.size() - 1) {
				playing = false;
				handler.removeCallbacks(playRunnable);
				if (wakeLock != null && wakeLock.isHeld()) {
					scroller.setScrollDuration(scrollerTimeout);
					wakeLock.release();
				}
				return;
			}

			if (autoPlay) {
				handler.postDelayed(playRunnable, playDelay);
			} else {

				// A count of 0 (not yet measured) or 1 also turns the page, since there is no
				// further caption page.
				if (introPageIndex + 1 != introPageCount) {
					if (introPageCount > 1) {
						introPageIndex++;
						int pageIndex = introPageIndex % introPageCount;
						mMovieIntro.setText(tv_mmIntro.getLine(pageIndex));
						tv_numline.setText((pageIndex + 1) + "/" + introPageCount);
					} else {
						mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % pics.size(), smoothScroll);
					}
				} else {
					mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % pics.size(), smoothScroll);
				}

				handler.postDelayed(playRunnable, playDelay);
			}
		}
	};

	/**
	 * Closed in onActivityResult when a payment result other than "0" arrives.
	 */
	private PayDialog payDialog = null;
	// 监听器实现
	private SynthesizerListener speakListener = new SynthesizerListener() {
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
		}

		// Finishing an intro without error while playing turns the page; onPageScrolled then
		// starts speech for the new page, which keeps the reading going.
		public void onCompleted(SpeechError error) {
			if (error == null && playing) {
				goNextPage();
			}
		}

		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}

		public void onSpeakBegin() {
		}

		public void onSpeakPaused() {

		}

		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		@Override
		public void onSpeakResumed() {

		}
	};


	/**
	 * Fired after the caption view measures its text, it splits the current intro into caption
	 * pages. Example: a first line of 20 chars and factor 6 give 120 per page; a 300-char intro
	 * gives 300 / 120 = 2, so 3 pages, and the first 120 chars are shown. A 100-char intro or a
	 * 0-length line gives 1 page holding the whole text.
	 */
	private BroadcastReceiver introReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs only once per page (while the count is 0), and never on the end page or past
			// the list.
			if (introPageCount != 0 || currentPage == pics.size() - 1 || currentPage > pics.size() - 1) {
				return;
			}
			charsPerIntroLine = tv_mmIntro.getLine(introPageIndex).length();
			String intro = pics.get(currentPage).intro;
			int tmp = 0;
			if (charsPerIntroLine * charsPerLineFactor != 0) {
				tmp = intro.length() / (charsPerIntroLine * charsPerLineFactor);
			}
			if (tmp < 1) {
				introPageCount = 1;
				mMovieIntro.setText(pics.get(currentPage).intro);
			} else {
				introPageCount = tmp + 1;
				mMovieIntro.setText(pics.get(currentPage).intro.substring(0, charsPerIntroLine * charsPerLineFactor));
			}
			tv_numline.setText((introPageIndex + 1) + "/" + introPageCount);
		}
	};


	/**
	 * Updates the battery bar on ACTION_BATTERY_CHANGED and the clock on each ACTION_TIME_TICK.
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
	 * 显示控制条
	 */
	public void showControls() {
		lly_intro.startAnimation(fadeOutAnim);
		lly_intro.setVisibility(View.GONE);
		lly_seekbar.startAnimation(fadeInAnim);
		lly_head.startAnimation(headerInAnim);
		lly_seekbar.setVisibility(View.VISIBLE);
		lly_head.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏控制条
	 */
	public void hideControls() {
		if (lly_intro != null) {
			lly_intro.startAnimation(fadeInAnim);
			lly_intro.setVisibility(View.VISIBLE);
		}
		if (lly_seekbar != null) {
			lly_seekbar.startAnimation(fadeOutAnim);
		}
		if (lly_head != null) {
			lly_head.startAnimation(headerOutAnim);
		}
		if (lly_seekbar != null) {
			lly_seekbar.setVisibility(View.GONE);
		}
		if (lly_head != null) {
			lly_head.setVisibility(View.GONE);
		}


	}

	/**
	 * 单独显示图解
	 *
	 * @param position
	 */
	public void showIntroForPage(int position) {
		if (position != pics.size() - 1) {
			lly_intro.startAnimation(fadeInAnim);
			lly_intro.setVisibility(View.VISIBLE);
		}
		lly_seekbar.startAnimation(fadeOutAnim);
		lly_head.startAnimation(headerOutAnim);
		lly_seekbar.setVisibility(View.GONE);
		lly_head.setVisibility(View.GONE);
	}

	private boolean leftHanded = false;

	/**
	 * The hand mode lasts only while this activity lives; it is not saved.
	 */
	void toggleHandMode() {
		leftHanded = !leftHanded;
		if (leftHanded) {
			Toast.makeText(mContext, "左手模式", Toast.LENGTH_SHORT).show();
			iv_lr.setImageResource(R.mipmap.read_lr_l);
		} else {
			Toast.makeText(mContext, "右手模式", Toast.LENGTH_SHORT).show();
			iv_lr.setImageResource(R.mipmap.read_lr_r);
		}
	}

	/**
	 * Posts the "m_send_poptxt" command for the current page. The page id is captured before the
	 * request, so the reply attaches the comment to the page it was written on even if the reader
	 * has moved on. On status 1 the comment is added to popTxtMap with the local user's details,
	 * the layer is redrawn, the dialog's field is cleared and any coins earned are shown.
	 */
	private void sendPopTxt(final String content, float px, float py) {
		try {
			JSONObject data = ApiUtils.buildGmParams();
			data.put("gmcmd", "m_send_poptxt");
			JSONObject gm = new JSONObject();
			gm.put("movieid", movie.id);
			gm.put("volid", "0");
			final String sentPageId = pics.get(currentPage).id;
			gm.put("pageindex", sentPageId);
			gm.put("content", content);
			gm.put("add_time", "0");
			gm.put("px", String.valueOf("0"));
			gm.put("py", String.valueOf("0"));
			data.put("gmc", URLEncoder.encode(gm.toString(), "utf-8"));
			String params = data.toString();
			ServerApi.postJsonWithCoin(mContext, 256, params, new RequestCallback3() {
				@Override
				public void onAfter() {
					LoadingDialogManager.dismissLoading();
				}

				@Override
				public void onResult(ResponeInfo responeInfo, boolean fromCache, int requestCode) {
					LoadingDialogManager.dismissLoading();
					if (responeInfo.getStatus() != 1) {
						Toast.makeText(mContext, responeInfo.getMessage(), Toast.LENGTH_SHORT).show();
						return;
					}
					try {
						final String pindex = sentPageId;
						String result = URLDecoder.decode(responeInfo.getContent(), "utf-8");
						JSONObject jsonObject = new JSONObject(result);
						V3PopTxt popTxt = new V3PopTxt();
						popTxt.content = jsonObject.optString("content");
						popTxt.add_time = jsonObject.optString("add_time");
						popTxt.pid = pindex;
						if (jsonObject.has("id")) {
							popTxt.id = jsonObject.optString("id");
						} else {
							popTxt.id = String.valueOf(popIdCounter--);
						}
						popTxt.px = jsonObject.optString("px");
						popTxt.py = jsonObject.optString("py");
						GraphMaker user = new GraphMaker();
						user.id = WzmApplication.getInstance().getUserInfo().mInfo.userid;
						user.name = WzmApplication.getInstance().getUserInfo().mInfo.name;
						user.avatar = WzmApplication.getInstance().getUserInfo().mInfo.avatar;
						user.sex = WzmApplication.getInstance().getUserInfo().mInfo.sex;
						user.avatar_bg = WzmApplication.getInstance().getUserInfo().mInfo.avatarbg;
						popTxt.user = user;
						if (popTxtMap.containsKey(pindex)) {
							ArrayList<V3PopTxt> tmp = popTxtMap.get(pindex);
							tmp.add(popTxt);
							popTxtMap.put(pindex, tmp);
						} else {
							ArrayList<V3PopTxt> tmp = new ArrayList<V3PopTxt>();
							tmp.add(popTxt);
							popTxtMap.put(pindex, tmp);
						}
						showPopTxts();
						if (popEditText != null) {
							popEditText.setText("");
						}
						String coin = responeInfo.getCoin();
						if (!TextUtils.isEmpty(coin) && !coin.equals("0")) {
							UiUtils.showCoinToast(mContext, coin, R.mipmap.toast_coin);
						}

					} catch (JSONException e) {
						Logger.error("JSONException:" + e.getMessage());
					} catch (UnsupportedEncodingException e) {
						Logger.error("UnsupportedEncodingException:" + e.getMessage());
					}
				}

				@Override
				public void onError(int errorCode, int requestCode) {

				}

				@Override
				public void onBefore(Request request) {
					LoadingDialogManager.showLoading(ViewPager_shuActivity.this, "正在发送吐槽...");
				}
			}, false);
		} catch (JSONException | UnsupportedEncodingException e1) {

		}
	}

	private Dialog inputDialog = null;
	private Button noButton;
	private EditText popEditText = null;
	private TextView countView = null;
	private Button sendButton = null;

	/**
	 * Opens the comment input dialog, created once and reused, after checking for a network and a
	 * linked account. The counter shows 30 minus the trimmed length and turns red below 0. Send
	 * rejects untrimmed text over 30 chars and keeps the dialog open; empty text shows a notice
	 * and the dialog closes.
	 */
	public void popDialog(View view) {
		if (!NetworkTools.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "Sorry,你没有网络哦,不能发弹幕", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!ApiUtils.hasSnsBinding()){
			AppUtils.openLogin((Activity) mContext,"需要注册才能发布弹幕");
			return;
		}
		if (inputDialog == null) {
			inputDialog = new Dialog(mContext, R.style.dialog_huo);
			inputDialog.setContentView(R.layout.dialog_poptxt);
			Window window = inputDialog.getWindow();
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		countView = (TextView) inputDialog.findViewById(R.id.tv_count);
		popEditText = (EditText) inputDialog.findViewById(R.id.et_intro);
		popEditText.setFocusable(true);
		popEditText.setFocusableInTouchMode(true);
		popEditText.requestFocus();
		popEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				int len = popEditText.getText().toString().trim().length();
				int count = 30 - len;
				if (count < 0) {
					countView.setTextColor(Color.RED);
				} else {
					countView.setTextColor(Color.parseColor("#808080"));
				}
				countView.setText(String.valueOf(count));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		sendButton = (Button) inputDialog.findViewById(R.id.btn_ok);
		sendButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				final String content = popEditText.getText().toString();
				if (!TextUtils.isEmpty(content)) {
					if (content.length() > 30) {
						Toast.makeText(mContext, "你的解说太长了", Toast.LENGTH_SHORT).show();
						return;
					}
					sendPopTxt(content, 0f, 0f);
				} else {
					Toast.makeText(mContext, "你还没写弹幕啊", Toast.LENGTH_SHORT).show();
				}
				if (inputDialog != null && inputDialog.isShowing()) {
					KeyboardUtils.hideKeyboardIfActive(mContext, popEditText);
					inputDialog.dismiss();
				}

			}
		});
		noButton = (Button) inputDialog.findViewById(R.id.btn_no);
		noButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (inputDialog != null && inputDialog.isShowing()) {
					KeyboardUtils.hideKeyboardIfActive(mContext, popEditText);
					inputDialog.dismiss();
				}
			}
		});

		if (!inputDialog.isShowing()) {
			inputDialog.show();
		}
	}


	private boolean playing = false;
	/**
	 * Delay between timed page turns in milliseconds; the speed radios set 3000, 5000 or 8000.
	 */
	private long playDelay = 5000; // default 5 second
	/**
	 * 50 stands for "not changed yet" and puts the slider at 0; the slider listener never stores
	 * less than 50.
	 */
	private int brightness = 50;
	private SettingsDialog settingsDialog = null;

	/***********开始{播放 或者 停止{播放 并初始化相关设置}}***********/
	private void setPlaying(boolean playingMode) {
		this.playing = playingMode;
		String voiceStatus = AppUtils.loadStringWithDefault(mContext, "voicestatus", "1");
		if (voiceStatus.equals("0") && speechSynthesizer != null) {
			lastSpokenPage = currentPage;
			if (currentPage < pics.size() - 1) {
				speechSynthesizer.startSpeaking(pics.get(currentPage).intro.trim().toString(), speakListener);
			}
			if (handler != null && wakeLock != null) {
				wakeLock.acquire();
				scroller.setScrollDuration(scrollDuration);
			}
		} else if (playing) {
			iv_playstatus.setImageResource(R.mipmap.microgmcl_ic_suspended);
			if (handler != null) {
				if (wakeLock != null) {
					wakeLock.acquire();
					scroller.setScrollDuration(scrollDuration);
				}
				handler.removeCallbacks(playRunnable);
				handler.postDelayed(playRunnable, playDelay);
				hideControls();
			}

			Toast.makeText(mContext, "目前播放速率" + playDelay / 1000 + "秒", Toast.LENGTH_SHORT).show();
			if (settingsDialog != null && settingsDialog.isShowing()) {
				settingsDialog.dismiss();
			}
		} else {
			iv_playstatus.setImageResource(R.mipmap.microgmcl_ic_start);
			playing = false;
			handler.removeCallbacks(playRunnable);
			if (wakeLock != null && wakeLock.isHeld()) {
				scroller.setScrollDuration(scrollerTimeout);
				wakeLock.release();
			}
		}
	}

	/**
	 * Shows the reused settings dialog at full width and a third of the screen height, wires its
	 * radios and reflects the current choices. The voice radios only store the preference;
	 * dismissing the dialog applies it, starting speech when it is "0" and stopping speech
	 * otherwise.
	 */
	private void showSettingsDialog() {
		if (settingsDialog == null) {
			settingsDialog = new SettingsDialog(mContext, R.style.dialog);
		}
		settingsDialog.setCanceledOnTouchOutside(true);
		settingsDialog.show();
		Window settingsDialogWindow = settingsDialog.getWindow();
		settingsDialogWindow.setLayout(AppUtils.getScreenWidth((Activity) mContext), AppUtils.getScreenHeight((Activity) mContext) / 3);
		RadioButton radio0 = (RadioButton) settingsDialog.findViewById(R.id.radio0);
		radio0.setOnClickListener(this);
		RadioButton radio1 = (RadioButton) settingsDialog.findViewById(R.id.radio1);
		radio1.setOnClickListener(this);
		RadioButton radio2 = (RadioButton) settingsDialog.findViewById(R.id.radio2);
		radio2.setOnClickListener(this);
		((RadioButton) settingsDialog.findViewById(R.id.rb_1)).setOnClickListener(this);
		((RadioButton) settingsDialog.findViewById(R.id.rb_2)).setOnClickListener(this);
		RadioButton rbOn = (RadioButton) settingsDialog.findViewById(R.id.dan_rb_on);
		RadioButton rbOff = (RadioButton) settingsDialog.findViewById(R.id.dan_rb_off);

		rbOn.setOnClickListener(this);
		rbOff.setOnClickListener(this);

		RadioButton voice_rb_off = (RadioButton) settingsDialog.findViewById(R.id.voice_rb_off);
		RadioButton voice_rb_on = (RadioButton) settingsDialog.findViewById(R.id.voice_rb_on);
		RadioButton voice_rb_set = (RadioButton) settingsDialog.findViewById(R.id.voice_rb_set);
		voice_rb_off.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.saveString(mContext, "voicestatus", "1");
				mIvStatus.setImageResource(R.mipmap.playinfo_read);
				Toast.makeText(mContext, "语音已关闭", Toast.LENGTH_SHORT).show();
				releaseWakeLock();
			}
		});

		voice_rb_on.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.saveString(mContext, "voicestatus", "0");
				mIvStatus.setImageResource(R.mipmap.playinfo_voiceon);
				Toast.makeText(mContext, "语音已开启", Toast.LENGTH_SHORT).show();
				acquireWakeLock();
			}
		});
		if (AppUtils.loadStringWithDefault(mContext, "voicestatus", "0").equals("0")) {
			voice_rb_on.setChecked(true);
		} else if (AppUtils.loadStringWithDefault(mContext, "voicestatus", "0").equals("1")) {
			voice_rb_off.setChecked(true);
		}

		settingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				String voiceStatus = AppUtils.loadStringWithDefault(mContext, "voicestatus", "1");
				if (voiceStatus.equals("0")) {
					if (lly_seekbar.getVisibility() == View.VISIBLE) {
						hideControls();
					}
					setPlaying(true);
				} else {
					AppUtils.saveString(mContext, "voicestatus", "1");
					if (speechSynthesizer != null && speechSynthesizer.isSpeaking()) {
						speechSynthesizer.stopSpeaking();
					}
				}
			}
		});
		voice_rb_set.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!SpeechUtility.getUtility().checkServiceInstalled()) {
					speechInstallHelper.promptInstall();
				} else {
					SpeechUtility.getUtility().openEngineSettings(null);
				}
			}
		});

		if (danmuEnabled) {
			rbOn.setChecked(true);
		} else {
			rbOff.setChecked(true);
		}

		if (playDelay == 3 * 1000) {
			radio0.setChecked(true);
		} else if (playDelay == 5 * 1000) {
			radio1.setChecked(true);
		} else if (playDelay == 8 * 1000) {
			radio2.setChecked(true);
		}

		SeekBar barLuminance = (SeekBar) settingsDialog.findViewById(R.id.brightness_seekbar);
		// Example: slider 20 is stored as 50; slider 200 writes 200 to the system setting and sets
		// the window brightness to 200 / 255, about 0.78.
		if (brightness == 50) {
			barLuminance.setProgress(0);
		} else {
			barLuminance.setProgress(brightness);
		}
		// 屏幕亮度
		barLuminance.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				brightness = seekBar.getProgress();
				if (brightness < 50) {
					brightness = 50;
				}
				Logger.info("brightness:" + brightness);
				// From API 23 writing system settings needs a separate grant; the prompt appears
				// once until the user answers it, and request 123 is handled in onActivityResult.
				if ((Build.VERSION.SDK_INT >= 23) && !Settings.System.canWrite(mContext)) {
					if (!writeSettingsPrompted) {
						new android.app.AlertDialog.Builder(mContext)
								.setTitle("权限申请")
								.setMessage("开启设置权限，以正常使用设置功能")
								.setCancelable(false)
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										writeSettingsPrompted = false;
									}
								})
								.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										writeSettingsPrompted = false;
										Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
										intent.addCategory(Intent.CATEGORY_DEFAULT);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivityForResult(intent, 123);
									}
								})
								.show();
					}
					writeSettingsPrompted = true;
				} else {
					Settings.System.putInt(getContentResolver(), "screen_brightness", brightness);
					// Reads back the stored value; -1 when the setting is missing gives a negative
					// fraction, which leaves the window brightness as it was.
					brightness = android.provider.Settings.System.getInt(getContentResolver(), "screen_brightness", -1);
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					float f = brightness / 255.0f;
					if ((f > 0) && (f <= 1.0)) {
						lp.screenBrightness = f;
					}
					getWindow().setAttributes(lp);
				}
			}
		});
	}

	private boolean writeSettingsPrompted = false;

	/**
	 * Setting wakeLock to null makes the next acquireWakeLock build a new lock; any lock not held
	 * is left untouched.
	 */
	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			scroller.setScrollDuration(scrollerTimeout);
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Creates a dim-screen lock if none exists, also not reference-counted, and takes it.
	 */
	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
			wakeLock.setReferenceCounted(false);
		}
		wakeLock.acquire();
	}

	@Override
	protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
		// 123 returns from the write-settings screen and applies the chosen brightness if the
		// grant was given. 7 carries a "paystate" extra, where "0" means failure. Every other code
		// goes to the share SDK so its callbacks fire.
		if (paramInt1 == 123) {
			// 从系统设置返回后，若已获得修改系统设置权限则应用亮度
			if (Build.VERSION.SDK_INT >= 23) {
				if (Settings.System.canWrite(this)) {
					Settings.System.putInt(getContentResolver(), "screen_brightness", brightness);
					brightness = android.provider.Settings.System.getInt(getContentResolver(), "screen_brightness", -1);
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					float f = brightness / 255.0f;
					if ((f > 0) && (f <= 1.0)) {
						lp.screenBrightness = f;
					}
					getWindow().setAttributes(lp);
				}
			}
		} else {
			if (paramInt1 == 7) {
				if (paramIntent != null) {
					String result = paramIntent.getStringExtra("paystate");
					if (result.equals("0")) {
						Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
					} else {
						mSeekBar.setMax(pics.size());
						if (payDialog != null) {
							payDialog.dismiss();
						}

					}
				}
			} else {
				UMShareAPI.get(this).onActivityResult(paramInt1, paramInt2, paramIntent);
			}
		}
	}

	@Override
	public void showLoading(String s) {
		// The passed text is not shown; a fixed loading message is used instead.
		LoadingDialogManager.showLoading(this, "数据载入中");

	}

	@Override
	public void hideLoading() {
		LoadingDialogManager.dismissLoading();
	}

	@Override
	public boolean isBindEventBusHere() {
		return true;
	}

	@Override
	public void onEventMainThread(EventCenter eventCenter) {
		// Event 266 refreshes the star icon from movie.isSc; this activity itself posts event 256
		// after changing the collection.
		if (eventCenter.getEventCode() == 266) {
			if (movie.isSc) {
				iv_collection.setImageResource(R.mipmap.playinfo_marked);
			} else {
				iv_collection.setImageResource(R.mipmap.playinfo_mark);
			}
		}
	}

	@Override
	public void showError(int errorCode, int requestCode) {
		// Any failed request just closes the loading dialog.
		LoadingDialogManager.dismissLoading();
	}
}
