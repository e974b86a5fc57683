/*
 * Shows a movie's pictures one per page in a ViewPager, each with intro text, plus paging,
 * download, sharing and a timed auto-play. onCreate binds views, restores the last page from the
 * history table, then fills the shared pList from cached JSON or a POST request through
 * excuteJson, which appends a null placeholder as the final page. The fields curPage, curLine and
 * numlines are shared by the page listener, the measure broadcast receiver, nextText and the
 * auto-play Runnable, which together split each intro into five-line chunks. Auto-play runs on a
 * Handler with a wake lock and a slowed scroller; it stops on touch, on pause or on reaching the
 * placeholder page, and onPause writes the reading position back to history.
 */
package com.obrefen.moviepic.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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
import com.obrefen.moviepic.weight.TitlePopup.OnItemOnClickListener;
import com.obrefen.library.tools.Logger;
import com.obrefen.util.NetworkUtil;
import com.obrefen.utils.StringUtils;
import com.obrefen.utils.UILoadTools;
import com.obrefen.utils.UtilsTools;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPager_shuActivity extends Activity {
	private ViewPager mViewPager;
	private Context mContext;

	/**
	 * Pictures in page order. Once loaded, the last element is a null placeholder, so only indexes
	 * below size()-1 hold a PicInfo, and code that reads a picture checks curPage against size()-1
	 * first.
	 */
	private ArrayList<PicInfo> pList = new ArrayList<PicInfo>();
	private Sample_shuPagerAdapter spAdapter;

	private FinalHttp fh = null;
	private String movieid;
	private TextView tv_pageshow, tv_moviename,mMovieIntro,tv_numline,mSeekShow;
	private ScrollTextView tv_mmIntro;
	private SeekBar mSeekBar;
	/**
	 * numlines is how many five-line chunks the current intro splits into, curLine counts chunks
	 * shown (used modulo numlines), and curPage is the selected page. A page change resets the
	 * first two to 1 and 0.
	 */
	private int numlines = 1, curLine = 0, curPage = 0;
	/**
	 * Row id of this movie's history record, or 0 while none exists; onPause inserts a row when it
	 * is 0 and updates the row otherwise.
	 */
	private long historyid = 0;

	private Animation fadeOut = null, fadeIn = null, head_in = null,
			head_out = null;
	private LinearLayout lly_head = null, lly_bottom = null,
			lly_botmintro = null, lly_xdown = null, lly_autoplay = null;
	private Button btn_back;
	private UMImage umimg = null;
	private UMSocialService controller = null;
	
	

	private LinearLayout lly_left = null, lly_right = null,rly_share=null;

	/**
	 * fontSize is an estimated count of characters per intro line; one chunk of intro is
	 * fontSize*5 characters.
	 */
	private int screen_width = 0, fontSize = 0;
	private MovieInfo movieinfo;
	
	private ImageView btn_zhuan=null;

	/**
	 * Scroller durations in ms: the slower one is used while auto-playing, the normal one is
	 * restored when auto-play stops.
	 */
	private int druation = 1500;
	private int normalDur = 500;
	private FixedSpeedScroller scroller = null;
	private Field scrollerField = null;


	private PowerManager powerManager = null;
	private WakeLock wakeLock = null;

	/**
	 * Auto-play interval in ms, set from the popup to 3000, 5000 or 7000.
	 */
	private long ANIM_VIEWPAGER_DELAY = 3000;

	private TitlePopup titlePopup = null;
	private Handler h = new Handler();
	// Auto play: pages through the intro text of the current picture, then moves to the next picture
	private Runnable animateViewPager = new Runnable() {

		public void run() {
			if (curPage < pList.size() - 1) {
				// True on the last chunk of the intro. With numlines 1 that is every tick
				// (0+1==1), so single-chunk intros advance a page each interval. Example: numlines
				// 3 and curLine 2 give 2+1==3, so the pager moves on and its page listener resets
				// curLine and numlines. The modulo keeps the target index inside pList.
				if (curLine % numlines + 1 == numlines) {
					mViewPager.setCurrentItem(
							(mViewPager.getCurrentItem() + 1) % pList.size(),
							true);
				}
				else 
				{
					if(numlines>1)
					{
						curLine = curLine+1;
						int numline = curLine%numlines;
						String message =pList.get(curPage).getIntro();
						// Chunk numline covers characters from fontSize*5*numline up to
						// min(length, fontSize*5*(numline+1)). Example: fontSize 20 and a
						// 230-character intro make numline 2 show characters 200 to 230.
						mMovieIntro.setText(message.substring(fontSize*numline*5, (numline+1)*fontSize*5>message.length()?message.length():(numline+1)*fontSize*5));
						tv_numline.setText((numline+1)+"/"+numlines);

					}
				}
				
				// Reschedules itself; the chain ends only through the else branch or a
				// removeCallbacks elsewhere.
				h.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
			} else {
				// Reached on the placeholder page or with an empty list, so auto-play stops, the
				// normal scroll speed returns and the wake lock is released.
				h.removeCallbacks(animateViewPager);
				if (wakeLock != null && wakeLock.isHeld()) {
					scroller.setDuration(normalDur);
					wakeLock.release();
				}
			}
		}
	};

	private void init() {
		// Replace the pager's scroller so the page change speed can be set
		try {
			// Reflection swaps ViewPager's private mScroller field for a FixedSpeedScroller so
			// that setDuration controls the animated page change. If the field cannot be found or
			// set, the exceptions are ignored and the pager keeps its own scroller.
			scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			scroller = new FixedSpeedScroller(mViewPager.getContext());
			scrollerField.set(mViewPager, scroller);
		} catch (NoSuchFieldException e) {

		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		// A full wake lock keeps the screen on while auto-play runs; it is acquired on a popup
		// choice and released at each stop point.
		powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"My Lock");
		this.titlePopup = new TitlePopup(mContext, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The order of these items gives positions 0, 1 and 2 in the click listener below.
		titlePopup.addAction(new ActionItem(mContext, "3秒钟",
				R.drawable.ic_launcher));
		titlePopup.addAction(new ActionItem(mContext, "5秒钟",
				R.drawable.ic_launcher));
		titlePopup.addAction(new ActionItem(mContext, "7秒钟",
				R.drawable.ic_launcher));

		titlePopup.setItemOnClickListener(new OnItemOnClickListener() {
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
				}
				// Starting auto-play: slow page animation, take the wake lock only if not already
				// held, drop any pending tick so a single chain runs, then schedule the first tick
				// and hide the bars.
				if (h != null) {

					if (wakeLock != null) {
						scroller.setDuration(druation);
						if (!wakeLock.isHeld())
							wakeLock.acquire();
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
		// The caller must pass a serializable MovieInfo under "movieinfo"; its id keys the cache,
		// the request, the share service and the history row.
		movieinfo = (MovieInfo) getIntent().getSerializableExtra("movieinfo");
	    movieid = movieinfo.getId();
		pList.clear();
		setContentView(R.layout.activity_viewpager_shu);
		
		this.mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
		tv_pageshow = (TextView) findViewById(R.id.pageshow);
		fadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
		head_in = AnimationUtils.loadAnimation(this, R.anim.headerin);
		head_out = AnimationUtils.loadAnimation(this, R.anim.headerout);
		lly_head = (LinearLayout) findViewById(R.id.movie_head);
		lly_bottom = (LinearLayout) findViewById(R.id.movieinfo_bottom_bar);
		lly_botmintro = (LinearLayout) findViewById(R.id.lly_botmintro_bar);

		AppManager.getInstance(mContext).getPlayedList().add(movieid);

		// Initial guess of characters per line from screen width: a width of 500 gives 480*19/480
		// = 19. The measure receiver later replaces it with a measured value.
		screen_width = UtilsTools.getScreenWidth(this) - 20;
		fontSize = screen_width * 19 / 480;
		btn_zhuan = (ImageView) findViewById(R.id.btn_portrait);
		// Switches orientation by opening ViewPagerActivity with the same MovieInfo and finishing
		// this activity.
		btn_zhuan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UtilsTools.showCToast(mContext,R.drawable.read_dic_portrait,"横屏转换，请稍候");
				Intent intent = new Intent(mContext, ViewPagerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("movieinfo", movieinfo);
				intent.putExtras(bundle);
				
				mContext.startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
			}
		});
		
		mSeekBar = (SeekBar) findViewById(R.id.movies_seekbar);
		mSeekShow = (TextView) findViewById(R.id.mSeekShow);
		mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Progress is 1-based (showpagelable sets it to curPage+1 with max
						// pList.size()), so 1 is subtracted to get the pager index.
						mViewPager.setCurrentItem(seekBar.getProgress() - 1);

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						tv_pageshow.setText(progress + "/" + pList.size());
						mSeekShow.setText(progress + "/" + pList.size());

					}
				});
		// Registered before loading so that measure broadcasts reach onMeasureBroadcastReceiver;
		// onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter(Tag.OMUPDATEUI);
		registerReceiver(this.onMeasureBroadcastReceiver, intentFilter);
        // Must run before excuteJson, because it sets curPage from the saved mark and excuteJson
        // then opens that page.
        getHistory();
        
		// The adapter shares pList with this activity and is created before any JSON is parsed,
		// since excuteJson calls notifyDataSetChanged on it.
		spAdapter = new Sample_shuPagerAdapter(mContext, pList, movieid);
		
		tv_mmIntro = (ScrollTextView) findViewById(R.id.movie_intro);
		tv_numline = (TextView) findViewById(R.id.tv_numline);
		mMovieIntro = (TextView) findViewById(R.id.mMovieIntro);
		mMovieIntro.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nextText();
			}
		});

		mViewPager.setAdapter(spAdapter);
		// init needs the pager with its adapter and builds the popup that the auto-play button
		// shows.
		init();

		fh = AppManager.getInstance(mContext).getFh();
		AjaxParams params = new AjaxParams();
		params.put("movieid", movieid);

		// Cached JSON for this movie skips the request; excuteJson writes that cache only for
		// responses with status 1.
		String cacheMoviePics = ConfigCache
				.getUrlCache(AppConfig.GETMOVIEINFO + movieid);
		if (cacheMoviePics == null) {
			fh.post(AppConfig.GETMOVIEINFO, params,
					new AjaxCallBack<Object>() {

						@Override
						public AjaxCallBack<Object> progress(boolean progress,
								int rate) {
							return super.progress(progress, rate);
						}

						@Override
						public void onStart() {
							UILoadTools.showLoading(
									ViewPager_shuActivity.this, "数据载入中");
						}

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(Object t) {
							// The response body is treated as a JSON string.
							excuteJson((String) t);
							UILoadTools.stopLoading();

						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT)
									.show();
							UILoadTools.stopLoading();
						}
					});
		} else {
			excuteJson(cacheMoviePics);
		}
		Logger.info("xxxx");
		btn_back = (Button) findViewById(R.id.btn_movieback);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_moviename = (TextView) findViewById(R.id.movie_name);
		tv_moviename.setText(movieinfo.getName());

		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// A new page starts unmeasured: numlines 1 and curLine 0 let the receiver
				// recompute the chunks for the new intro.
				curPage = position;
				numlines = 1;
				curLine = 0;
				showpagelable(position);
				if (lly_head.getVisibility() != View.GONE)
					hidelly(position);
				// On the placeholder page the arrows and the share bar are hidden.
				if (curPage == pList.size() - 1) {
					lly_left.setVisibility(View.GONE);
					lly_right.setVisibility(View.GONE);
					if (rly_share != null)
						rly_share.setVisibility(View.GONE);
				} else {
					lly_left.setVisibility(View.VISIBLE);
					lly_right.setVisibility(View.VISIBLE);
					if (rly_share != null)
						rly_share.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// The guide dialog shows while the stored ISREADFIRST value is 0.
		int isFirst = UtilsTools.getTagInt(this, Tag.ISREADFIRST);
		if (isFirst == 0) {
			showDialog();
		}

		lly_xdown = (LinearLayout) findViewById(R.id.lly_xdown);
		lly_xdown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// the last page is a placeholder without a picture
				if (curPage < pList.size() - 1) {
					final PicInfo pi = pList.get(curPage);
					final String savePath = Environment
							.getExternalStorageDirectory().getPath()
							+ "/MoviePic/";

					// The file name is the part of the image path after the last '/', so a path
					// ending in x/p12.jpg is saved as p12.jpg inside MoviePic on external storage.
					String filename = pi.getImage()
							.substring(pi.getImage().lastIndexOf("/") + 1);
					fh.download(pi.getImage(), savePath + filename,
							new AjaxCallBack<File>() {

								@Override
								public void onStart() {
									Toast.makeText(mContext, "开始下载",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(File t) {
									Toast.makeText(mContext,
											"下载完成:" + savePath,
											Toast.LENGTH_SHORT).show();

								}

								@Override
								public void onFailure(Throwable t, String strMsg) {
									Toast.makeText(mContext,
											"下载失败 |-_-|" + strMsg,
											Toast.LENGTH_SHORT).show();

								}
							});
				} else
					Toast.makeText(mContext, "下载失败 |-_-|", Toast.LENGTH_SHORT)
							.show();
			}
		});

		lly_autoplay = (LinearLayout) findViewById(R.id.lly_autoplay);
		lly_autoplay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				titlePopup.show(mViewPager);
			}
		});
		lly_left = (LinearLayout) findViewById(R.id.lly_left);
		lly_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Left does nothing on the first page and also on the placeholder page.
				if (curPage - 1 >= 0 && curPage != pList.size() - 1) {
					curPage -= 1;
					mViewPager.setCurrentItem(curPage, true);
				}

			}
		});

		lly_right = (LinearLayout) findViewById(R.id.lly_right);
		lly_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Right may move onto the placeholder, which is the final index.
				if (curPage + 1 < pList.size()) {
					curPage += 1;
					mViewPager.setCurrentItem(curPage, true);
				}

			}
		});
		// Starts with the header and bottom bars shown and the compact intro bar hidden.
		showlly();
		
		// Sharing is set up only when a network is present; otherwise rly_share stays null, which
		// is why other methods check it.
		if(NetworkUtil.getNetworkState(mContext) != 0){
		rly_share = (LinearLayout) findViewById(R.id.share_bar);
		ActionBarView socializeActionBar = new ActionBarView(mContext,movieinfo.getId());
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT); 
		socializeActionBar.setLayoutParams(layoutParams);
		rly_share.addView(socializeActionBar);
		String share_content = StringUtils.getShareContent(movieinfo);
		controller = UMServiceFactory.getUMSocialService(movieinfo.getId(),
				RequestType.SOCIAL);
		String share_url = AppConfig.SHARE_URL;
		// A movie with an or_key shares RKEY_URL plus that key instead of the general SHARE_URL.
		if (movieinfo.getOr_key() != null)
			share_url = AppConfig.RKEY_URL + movieinfo.getOr_key();
		controller.getConfig().supportQQPlatform(this, false, share_url);
		controller.getConfig().supportWXPlatform(this, AppConfig.ADWXD,
				share_url);
		controller.getConfig().supportWXCirclePlatform(this, AppConfig.ADWXD,
				share_url);
		controller.getConfig().removePlatform(SHARE_MEDIA.RENREN,
				SHARE_MEDIA.DOUBAN);

		controller.setShareContent(share_content);
		// The share image starts as the movie's bpic; showpagelable replaces it with the current
		// picture.
		umimg = new UMImage(mContext, movieinfo.getBpic());

		controller.setShareImage(umimg);
		}
	}

	/**
	 * On a tap, steps to the next five-line chunk of the current intro and wraps after the last
	 * one: with numlines 3, curLine 3 gives numline 0 and the first chunk again. Intros with a
	 * single chunk are left as they are.
	 */
	public void nextText() {
		if(numlines>1)
		{
			curLine = curLine+1;
			int numline = curLine%numlines;
			Logger.info("numline:"+numline);
			String message =pList.get(curPage).getIntro();
			mMovieIntro.setText(message.substring(fontSize*numline*5, (numline+1)*fontSize*5>message.length()?message.length():(numline+1)*fontSize*5));
			tv_numline.setText((numline+1)+"/"+numlines);

		}
	}
	/**
	 * Toggles between full bars and the compact intro bar, based on the bottom bar's visibility.
	 */
	public void touchview() {
		if (lly_bottom.getVisibility() == View.GONE) {
			showlly();
		} else {
			hidelly();
		}
	}

	/**
	 * Shows the header and bottom bars with their enter animations and hides the compact intro
	 * bar.
	 */
	public void showlly() {
		lly_botmintro.startAnimation(fadeOut);
		lly_botmintro.setVisibility(View.GONE);

		lly_bottom.startAnimation(fadeIn);
		lly_head.startAnimation(head_in);

		lly_bottom.setVisibility(View.VISIBLE);
		lly_head.setVisibility(View.VISIBLE);
		
	}

	/**
	 * Reverse of showlly; it also animates the share bar out when that bar exists.
	 */
	public void hidelly() {
		lly_botmintro.startAnimation(fadeIn);
		lly_botmintro.setVisibility(View.VISIBLE);

		lly_bottom.startAnimation(fadeOut);
		lly_head.startAnimation(head_out);

		lly_bottom.setVisibility(View.GONE);
		lly_head.setVisibility(View.GONE);
		if (rly_share != null)
			rly_share.startAnimation(head_out);
	}

	/**
	 * Variant used on page change: the compact intro bar is not shown for the placeholder page,
	 * which has no intro.
	 */
	public void hidelly(int position) {
		if (position != pList.size() - 1) {
			lly_botmintro.startAnimation(fadeIn);
			lly_botmintro.setVisibility(View.VISIBLE);
		}
		lly_bottom.startAnimation(fadeOut);
		lly_head.startAnimation(head_out);

		lly_bottom.setVisibility(View.GONE);
		lly_head.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds pList from a response whose "status" is 1: caches the raw text, adds one PicInfo
	 * per "story" entry with its intro passed through ToDBC, appends the null placeholder,
	 * refreshes the adapter and opens curPage. It calls showpagelable directly because the page
	 * listener is not attached yet when cached JSON is parsed in onCreate. Other statuses leave
	 * pList empty, and a JSONException is only logged.
	 */
	public void excuteJson(String rejson) {

		pList.clear();
		try {
			JSONObject result = new JSONObject(rejson);
			int status = result.getInt("status");
			if (status == 1) {
				ConfigCache.setUrlCache(rejson, AppConfig.GETMOVIEINFO
						+ movieid);
				JSONArray list = result.getJSONArray("story");
				for (int i = 0; i < list.length(); i++) {
					JSONObject obj = list.getJSONObject(i);
					PicInfo pinfo = new PicInfo();
					pinfo.setId(obj.getString("id"));
					pinfo.setImage(obj.getString("image"));
					pinfo.setIntro(ToDBC(obj.getString("intro")));
					pinfo.setpIndex(obj.getString("pindex"));
					pList.add(pinfo);
				}
				// The null placeholder becomes the end page; an empty story array still yields one
				// page.
				pList.add(null);
				spAdapter.notifyDataSetChanged();
				showpagelable(curPage);
				mViewPager.setCurrentItem(curPage);
			}

		} catch (JSONException e) {
			Logger.error("json error:" + e.getMessage());
		}
	}
	
	// Converts full-width characters to their half-width forms
	public String ToDBC(String input) {
        // U+3000 (ideographic space) becomes an ASCII space. Characters strictly between U+FF00
        // and U+FF5F move down by 65248 (0xFEE0), so U+FF21 becomes U+0041 'A'.
        char[] c = input.toCharArray();
        for (int i = 0; i< c.length; i++) {
            if (c[i] == '　') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);

            }
        }
        return new String(c);
    }

	/**
	 * Sets curPage to position and updates the counter, scrolling intro, seek bar and share image.
	 * The counter uses the full size including the placeholder, so index 2 of 10 pictures reads
	 * 3/11. On the placeholder page the intro bar and counter are hidden.
	 */
	public void showpagelable(int position) {
		curPage = position;
		tv_pageshow.setText((curPage + 1) + "/" + pList.size());
		if (curPage != pList.size() - 1) {
			tv_mmIntro.setScrollText(pList.get(curPage).getIntro());
			lly_botmintro.setVisibility(View.VISIBLE);
			tv_pageshow.setVisibility(View.VISIBLE);
			if (controller != null) {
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

	// Once the intro text is measured, splits it into chunks of five lines
	private BroadcastReceiver onMeasureBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs only while numlines is 1, so once an intro has been split, later broadcasts
			// leave it alone until a page change resets numlines.
			if (numlines == 1) {
				if (tv_mmIntro.getLine(curLine) != null) {
					if (curPage != pList.size() - 1
							&& tv_mmIntro.getLine(curLine).length() > 0) {
						Logger.info("String:"+tv_mmIntro.getLine(curLine));
						Logger.info("curLine:"+curLine);
						// Characters per line is the measured line length minus 3, or the full
						// length when that is 3 or less: a line of 23 gives 20.
						fontSize = tv_mmIntro.getLine(curLine).length() - 3 <= 0 ? tv_mmIntro.getLine(curLine).length()
								: tv_mmIntro.getLine(curLine).length() - 3;
						String message =pList.get(curPage).getIntro();
						// Float division, then ceil: 230 characters with fontSize 20 give
						// ceil(2.3) = 3 chunks, and an empty intro gives 0, which is raised to 1.
						int page = (int) Math.ceil(message.length()/(fontSize * 5f));
						if(page<1)
							numlines = 1;
						else
							numlines = page;
						tv_numline.setText((curLine+1)+"/"+numlines);
						mMovieIntro.setText(message.substring(0, fontSize*5>message.length()?message.length():fontSize * 5));
					}
				}
			}
		}
	};
	private SelectDialog selectDialog = null;
	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate.
		mContext.unregisterReceiver(onMeasureBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		// Saves the reading position; on the placeholder page the mark is the last real picture
		// (curPage-1). The first pause inserts a row and keeps its id so that later pauses update
		// it. movieid must parse as an int.
		if (historyid == 0) {
			HistoryBean hb = new HistoryBean();
			hb.setMovieid(Integer.parseInt(movieid));
			if (curPage == pList.size() - 1)
				hb.setMark(curPage - 1);
			else
				hb.setMark(curPage);
			hb.setMoviename(movieinfo.getName());
			hb.setSize(pList.size());
			hb.setAddtime(UtilsTools.getDate());
			hb.setSubtitle(movieinfo.getSub_title());
			hb.setOnlieUrl(movieinfo.getOnline_time());
			historyid = DBHelper.getInstance(mContext).insertHistory(hb);
		} else {

			if (curPage == pList.size() - 1)
				DBHelper.getInstance(mContext).updateHistory(historyid,
						curPage - 1, UtilsTools.getDate(), pList.size());
			else
				DBHelper.getInstance(mContext).updateHistory(historyid, curPage,
						UtilsTools.getDate(), pList.size());
		}
		// Stops auto-play so no ticks run while paused, restoring the scroll speed and releasing
		// the wake lock.
		if (h != null) {
			h.removeCallbacks(animateViewPager);
			if (wakeLock != null && wakeLock.isHeld()) {
				scroller.setDuration(normalDur);
				wakeLock.release();
			}
		}

		super.onPause();
	}
	

	  /**
	   * Shows SelectDialog placed at x 0 and y 0 and closed by a touch outside it.
	   */
	  public void showDialog() {
		  selectDialog = new SelectDialog(this,
				  R.style.dialog, 2);
		    
		    Window win = selectDialog.getWindow();
		    LayoutParams params = new LayoutParams();
	    	params.x=0;
	    	params.y=0;
	    	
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
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// any touch stops auto play
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (h != null) {

				// Same stop steps as onPause; the event is still dispatched normally afterwards.
				h.removeCallbacks(animateViewPager);
				if (wakeLock != null && wakeLock.isHeld()) {
					scroller.setDuration(normalDur);
					wakeLock.release();
				}

			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * Looks up this movie's history row: column 0 is taken as the row id and column 2 as the saved
	 * page, which becomes curPage. With no row, both are set to 0. The cursor is closed whenever
	 * one was returned.
	 */
	public void getHistory(){
		Cursor cursor = DBHelper.getInstance(mContext).querySql(
				"select * from history where movieid=?", new String[] {    movieid
				});
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				historyid = cursor.getInt(0);
				curPage = cursor.getInt(2);
			}
		} else {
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
		// Back finishes the activity, and the key is still passed on to the superclass.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
		    break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
