/*
 * Shows a comic as a horizontally paged ViewPager of pictures, with page controls, auto-play,
 * bullet comments (danmaku), sharing, favourites and image download. onCreate binds the views,
 * restores the last read position from the newhistory table, then fills pics either from an intent
 * extra or through loadStory, which reads a cache or requests the story. parseStory turns the JSON
 * into PicInfo entries plus one trailing null end page and jumps to the saved index. currentIndex,
 * pics and popsMap are shared across the methods: page changes go through setCurrentPage and
 * refreshPops, and comments for a 30-page block are fetched by loadPops and stored by parsePops.
 * onPause writes the reading position back and stops auto-play.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.PicInfo;
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.bean.Danmaku;
import com.obrefen.bean.DownloadStatus;
import com.obrefen.anmi.FixedSpeedScroller;
import com.obrefen.cache.CacheUtil;
import com.obrefen.db.DatabaseHelper;
import com.obrefen.config.ApiConfig;
import com.obrefen.manager.AppConfig;
import com.obrefen.common.CacheManager;
import com.obrefen.common.PrefKeys;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DensityUtil;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.util.NetworkUtil;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.PicPagerAdapter;
import com.obrefen.moviepic.dialog.SpeedDialog;
import com.obrefen.moviepic.weight.DanmakuLayout;
import com.obrefen.moviepic.weight.HackyViewPager;
import com.obrefen.moviepic.ui.widgets.ScrollTextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick switch handles every view registered with this
 * activity, including the radio buttons of the speed dialog.
 */
public class ViewPager_shuActivity extends Activity implements
        View.OnClickListener {

    /** 视图控件 **/
    // seekbar 区域
    private SeekBar seekBar;
    /**
     * Shows the 1-based current page next to the seek bar; written by setCurrentPage.
     */
    TextView pageText;
    /**
     * Shows pics.size(), which includes the trailing null end page.
     */
    private TextView totalPagesText;

    // top菜单
    private ImageView handModeIcon;
    /**
     * Each layout is found by id in onCreate and uses this activity as its click listener; onClick
     * dispatches on the same ids.
     */
    private LinearLayout backLayout, shareLayout, favoriteLayout, speedLayout,
            settingsLayout, handModeLayout, downloadLayout;

    // 弹幕区域
    LinearLayout danmuLayout;
    // 底部区域
    private LinearLayout moreLayout, sendLayout, danmuToggleLayout;
    /**
     * danmuIcon switches between on and off drawables with the comment switch; popsIndicator is
     * visible only while the current page has at least one comment.
     */
    private ImageView danmuIcon, popsIndicator;
    private LinearLayout popsListLayout;

    // 控制区域
    ImageView coverImage;
    /**
     * Send button inside settingsDialog, looked up again each time the send dialog is opened.
     */
    private Button sendButton;// 发射
    /**
     * Inflated as a HackyViewPager; its scroller is replaced by reflection in onCreate.
     */
    ViewPager viewPager; // 滑屏控件
    /**
     * Wraps the same pics list, so notifyDataSetChanged after changing pics is enough to refresh
     * the pages.
     */
    private PicPagerAdapter pagerAdapter; // 内容页适配器Adapter
    /**
     * Set to this activity in onCreate; used as a Context and cast to Activity for dialogs and
     * screen size.
     */
    Context context;
    /**
     * Copy of movieInfo.movieId taken in onCreate; used as the offline cache key when a parsed
     * story is saved.
     */
    private String movieId; // 漫画id
    /**
     * Read from the "movieinfo" intent extra; without it onCreate stops early and nothing else is
     * set up.
     */
    V3MovieInfo movieInfo;// 漫画MovieInfo

    /**
     * Shows current/total, e.g. "3/51" for index 2 with 50 pictures plus the end page.
     */
    TextView pageIndexText; // 当前页码显示

    /**
     * Updated by updateTime with the text from HttpUtil.getClockText.
     */
    private TextView timeText; // 时间显示
    /**
     * Receives the battery level through setBatteryLevel.
     */
    ProgressBar progressBar; // 电池电量
    /**
     * Visible on picture pages and hidden on the trailing end page, as set in setCurrentPage.
     */
    private LinearLayout loadingLayout;
    /**
     * Shown when the story JSON cannot be parsed or its status is not 1; clicking it calls
     * loadStory again.
     */
    LinearLayout errorLayout; // 加载错误view
    /**
     * Faded in by showControls and faded out by hideControls and onPageSelected, always together
     * with controlsLayout.
     */
    LinearLayout bottomBar; // 底部控制区域 bottombar
    /**
     * Filled in onCreate from the movie name, titleInfo and titleDetail.
     */
    private TextView titleText; // 主标题
    /**
     * Shows movieInfo.description.
     */
    private TextView descText; // 描述信息显示
    TextView tipText; // 提示文字
    /**
     * Scrolls the desc of the current picture, set in setCurrentPage.
     */
    ScrollTextView subtitleView; // 滚动副标题
    /**
     * The "more" text view, which has its own ShuMoreTextListener instead of going through
     * onClick.
     */
    TextView moreButton; // more button
    /**
     * Top bar; showControls hides it and hideControls shows it, so it is never visible together
     * with the control panel after either call.
     */
    LinearLayout topBar; // topbar
    /**
     * Control panel shown by showControls; its visibility decides whether a centre tap in onSlide
     * shows or hides the controls.
     */
    private LinearLayout controlsLayout;

    /**
     * Holds one PicInfo per picture followed by a single null entry added in parseStory, so index
     * pics.size() - 1 is the end page and pics.size() - 2 is the last picture. The adapter shares
     * this list.
     */
    ArrayList pics = new ArrayList(); // 内容数组，每一项随PicInfo

    /**
     * Volume id sent with story and comment requests; this class leaves it at "0".
     */
    private String volId = "0"; // 分卷ID

    int pageMax = 0;
    int pageMin = 0;
    /**
     * Zero-based position in pics; restored from the history mark in onCreate and saved back as
     * the mark in onPause.
     */
    int currentIndex = 0; // 当前页

    /**
     * Row id of the history entry; 0 means none yet, so onPause inserts a row and keeps the
     * returned id for later updates.
     */
    private long bookmarkId = 0; // 书签ID
    int bookmarkDelay = 6;

    // 弹幕数据
    boolean isLoadingPops = false; // 是否正在加载pops
    /**
     * Loaded from anim_slide_out; played on whichever of topBar or controlsLayout is being hidden.
     */
    private Animation showControlsAnim = null;
    /**
     * Loaded from anim_slide_in; played on the view being shown.
     */
    Animation slideInAnim = null;
    /**
     * Long fade animations, used for bottomBar and for each new comment view.
     */
    private Animation fadeInAnim = null, fadeOutAnim = null;

    /**
     * Share image; replaced with the current picture's URL in setCurrentPage.
     */
    private UMImage shareImage = null; // 分享的图片
    /**
     * Social share controller keyed by the movie id, configured once in onCreate.
     */
    private UMSocialService shareService = null; // 友盟的分享controller
    /**
     * Registered with shareService in onCreate and unregistered in onDestroy.
     */
    private ShuShareListener shareListener = null;
    /**
     * Receives time ticks and battery changes; registered in onCreate and unregistered in
     * onDestroy.
     */
    private ShuTimeBatteryReceiver batteryReceiver = null;// 时间和电池电量广播接收器

    /**
     * Screen width in pixels, used by onSlide to split taps into a left quarter, a middle and a
     * right quarter.
     */
    private int screenWidth = 0;// 屏幕宽度
    /**
     * screenWidth minus 70 pixels.
     */
    private int contentWidth = 0;
    /**
     * Derived as contentWidth * 19 / 480 with integer division; a 1080-pixel screen gives 1010 *
     * 19 / 480 = 39.
     */
    int bottomPadding = 0;

    /**
     * Created lazily by refreshPops and added to danmuLayout; holds one TextView per comment of
     * the current page.
     */
    private DanmakuLayout danmuView = null;// 弹幕的视图
    /**
     * Read from the PrefKeys.danmuSwitch preference with default 1 and written back when the danmu
     * button is toggled; parseStory loads comments only when it is 1.
     */
    public int danmuSetting = 0;// 单独图的弹幕设置,0关闭,1打开

    /**
     * Passed as the smoothScroll flag of setCurrentItem; the left-hand and right-hand radio
     * buttons set it to true and false.
     */
    boolean leftHand = false;// 翻页时是否平滑滚动

    /**
     * Scroller duration in ms applied while auto-play holds the wake lock.
     */
    private int scrollDelay = 1500; // 自动播放时的翻页滚动时长
    // 滚动速度跟自动播放速度
    int speedValue = FixedSpeedScroller.DEFAULT_DURATION; // 手动翻页时的滚动时长
    /**
     * Custom scroller put into the pager by reflection; its duration switches between scrollDelay
     * during auto-play and speedValue otherwise. Stays null if the field lookup throws.
     */
    FixedSpeedScroller scroller = null;// ViewPerScroller
    /**
     * Reflected ViewPager field "m" that receives the scroller.
     */
    private Field pagerField = null;

    // 电源构建这个方法是被用来获取PowerManager.WakeLock的对象,这个方法有两个参数:
    // 1) 唤醒锁定的类型 2) LogCat 唤醒锁定标签
    private PowerManager powerManager = null;
    /**
     * Full wake lock acquired when auto-play starts and released on touch-down or in onPause.
     */
    PowerManager.WakeLock wakeLock = null;// 唤醒锁定标签

    /**
     * Delay in ms between auto-play page turns: 3000, 5000 or 8000 from the speed dialog.
     */
    long autoPlayDelay = 5000;// 自动播放的速度,默认是5秒

    /**
     * Main-thread handler that posts autoPlayTask.
     */
    Handler handler = new Handler(); // handler

    /**
     * Auto-play step, posted by applyAutoPlaySpeed and removed on touch-down and in onPause.
     */
    Runnable autoPlayTask = new ShuAutoPlayRunnable(this);

    /**** 控制数据 *********/
    private String popsPageMin = "0", popsPageMax = "0",
            popsBaseTime = "0", popsTime = "0";
    /**
     * Maps a picture's pageIndex string to an ArrayList of Danmaku for that page; filled by
     * parsePops and read by loadPops and refreshPops.
     */
    Map popsMap = new HashMap();// 存储弹幕数据
    // offlineCached表示是否可以缓存标志
    boolean offlineCached = false;
    // 广播接收器
    private BroadcastReceiver screenReceiver = new ShuActionReceiver(this);
    // 是否是左手模式
    private boolean leftHandMode = false;
    // 发送弹幕对话框
    Dialog settingsDialog = null;
    /**
     * Input field of the send dialog.
     */
    EditText sendEditText = null;
    /**
     * Character count label of the send dialog.
     */
    TextView charCountText = null;// 字数限制显示
    private Button closeButton = null;// 关闭按钮
    // more菜单
    private PopupWindow morePopup = null;
    /**
     * Starts false on each launch, independent of danmuSetting loaded from preferences; each danmu
     * button tap flips it.
     */
    private boolean danmuOn = false; // 单独图页面的弹幕开关状态标志
    /**
     * Speed seek bar value; 50 is the default and is displayed as 0 in showSpeedDialog.
     */
    int speedProgress = 50; // 滚动速度调节progress,默认50
    // 自定义速度
    private SpeedDialog speedDialog = null;

    /**
     * Resets the in-flight flag for comment loading on the given activity.
     */
    static void clearLoadingPops(ViewPager_shuActivity activity) {
        activity.isLoadingPops = false;
    }

    /**
     * 发送弹幕
     */
    static void sendPop(ViewPager_shuActivity activity, String content) {
        // Builds an m_send_poptxt command whose gmc payload is a JSON object URL-encoded as UTF-8,
        // then posts it with ShuSendPopCallback. volid, add_time, px and py are fixed at "0". A
        // JSON or encoding exception is swallowed, in which case nothing is sent.
        try {
            JSONObject command = JsonParser.getBaseJson();
            command.put("gmcmd", "m_send_poptxt");
            JSONObject gmc = new JSONObject();
            gmc.put("movieid", activity.movieInfo.movieId);
            gmc.put("volid", "0");
            // The page sent is the pageIndex of the picture at currentIndex, not the list
            // position, so currentIndex must point at a picture rather than the trailing null
            // page.
            gmc.put("pageindex", ((PicInfo) activity.pics
                    .get(activity.currentIndex)).pageIndex);
            gmc.put("content", content);
            gmc.put("add_time", "0");
            gmc.put("px", "0");
            gmc.put("py", "0");
            command.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
            HttpUtil.postCommand(activity.context, command.toString(),
                    new ShuSendPopCallback(activity));
        } catch (JSONException e) {
        } catch (UnsupportedEncodingException e) {
        }
    }

    static void setBatteryLevel(ViewPager_shuActivity activity, int level) {
        // Passes the level straight to the progress bar as its progress.
        activity.progressBar.setProgress(level);
    }

    /*
     * 翻页
     */
    private void previousPage(){
    	// Moves back one page unless already at index 0 or on the trailing end page; currentIndex
    	// is updated before setCurrentItem, and leftHand decides whether the move scrolls
    	// smoothly.
    	if (currentIndex - 1 >= 0 && currentIndex != pics.size() - 1) {
    		currentIndex--;
    		viewPager.setCurrentItem(currentIndex, leftHand);
    	}
    }
    private void nextPage(){
    	// Moves forward while a next entry exists, so the end page at pics.size() - 1 is reachable
    	// but nothing past it.
    	if (currentIndex + 1 < pics.size()) {
    		currentIndex++;
    		viewPager.setCurrentItem(currentIndex, leftHand);
    	}
    }
    private void previousByHand(){
    	// In left-hand mode the directions swap, so the left tap zone and the previous button move
    	// forward instead.
    	if (!leftHandMode)
    		previousPage();
        else
        	nextPage();
    }
    private void nextByHand(){
    	// Mirror of previousByHand: forward normally, backward in left-hand mode.
    	if (!leftHandMode) {
        	nextPage();
        } else{
        	previousPage();
        }
    }
    private void loadStory() {
        // Movies marked offline read the offline cache, falling back to an entry under the older
        // key; other movies use the movie cache. Any non-empty cache is parsed directly, otherwise
        // the story is requested.
        offlineCached = DatabaseHelper.getInstance(this.context)
                .isOffline(movieInfo.movieId);
        String cache = null;

        if (offlineCached) {
            cache = CacheUtil.readOfflineCache(ApiConfig.storyUrl,
                    movieInfo.movieId);
            // 同时要查找旧的有没有缓存
            if (TextUtils.isEmpty(cache)) {
                // Fallback lookup under the older cache key, storyUrl followed by the movie id.
                cache = CacheUtil.readCache(ApiConfig.storyUrl
                        + movieInfo.movieId);
                if (!TextUtils.isEmpty(cache)) {
                    (new Object[1])[0] = "移动旧的缓存到新的缓存";
                    // Copies the old entry under the offline key so the next open finds it without
                    // this fallback.
                    CacheUtil.saveOfflineCache(cache, ApiConfig.storyUrl,
                            movieInfo.movieId);
                }
            }
        } else
            cache = CacheUtil
                    .readMovieCache(ApiConfig.storyUrl, movieInfo.movieId);
        if (TextUtils.isEmpty(cache)) {
            // Integer.valueOf throws NumberFormatException if movieId is not numeric.
            String url = JsonParser.getStoryUrl(
                    Integer.valueOf(movieInfo.movieId),
                    volId);
            RequestParams params = new RequestParams();
            // Version, platform, channel and user id come from the application's user info;
            // movieid and volid select the story.
            params.put("ver", WzmApplication
                    .getInstance().getUserInfo().pInfo.version_code);
            params.put("pub_platform", WzmApplication
                    .getInstance().getUserInfo().pInfo.platfrom);
            params.put("pub_channel", WzmApplication
                    .getInstance().getUserInfo().pInfo.channel);
            params.put(
                    "userid",
                    WzmApplication.getInstance()
                            .getUserInfo().mInfo.userid);
            params.put("movieid", movieInfo.movieId);
            params.put("volid", volId);
            Context context = this.context;
            // requestCached takes the URL built by getStoryUrl as its last argument;
            // ShuStoryCallback handles the reply.
            HttpUtil.requestCached(ApiConfig.storyUrl,
                    params, new ShuStoryCallback(this),
                    url);
        } else {
            (new Object[1])[0] = "缓存";
            // Parses the cached JSON without any network request.
            parseStory(cache);
        }
    }

   final void updateTime() {
        // Called once in onCreate; the clock text comes from HttpUtil.getClockText.
        timeText.setText(HttpUtil.getClockText());
    }

   /**
    * 显示控制区和底部,隐藏top
    */
    private void showControls() {
        // Shows the control panel and bottom bar and hides the top bar; hideControls does the
        // exact reverse with the opposite animations.
        topBar.startAnimation(showControlsAnim);
        topBar.setVisibility(View.GONE);
        controlsLayout.startAnimation(slideInAnim);
        bottomBar.startAnimation(fadeInAnim);
        controlsLayout.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }
   /**
    * 显示top,隐藏控制区和底部
    */
    private void hideControls() {
        // Also called by applyAutoPlaySpeed, so auto-play always runs with the control panel
        // hidden.
        topBar.startAnimation(slideInAnim);
        topBar.setVisibility(View.VISIBLE);
        controlsLayout.startAnimation(showControlsAnim);
        bottomBar.startAnimation(fadeOutAnim);
        controlsLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }
   /**
    * 启用自动播放速度
    */
    private void applyAutoPlaySpeed(){
    	// With a wake lock the screen stays on and the scroller switches to scrollDelay; any
    	// pending autoPlayTask is removed before reposting so only one is queued.
    	if (handler != null) {
            if (wakeLock != null) {
                wakeLock.acquire();
                scroller.setDuration(scrollDelay);
            }
            handler.removeCallbacks(autoPlayTask);
            handler.postDelayed(autoPlayTask, autoPlayDelay);
            hideControls();
        }
    	// Integer division of the delay, e.g. 5000 / 1000 shows 5 seconds and 3000 shows 3.
    	Toast.makeText(context, "目前播放速率" + autoPlayDelay / 1000 + "秒",
                Toast.LENGTH_SHORT).show();
        // Closes the speed dialog once a speed has been chosen.
        if (speedDialog != null && speedDialog.isShowing())
            speedDialog.dismiss();
    }
   /**
    * 弹出播放对话框
    */
    private void showSpeedDialog(){
    	// The dialog is built once and reused; each call looks its views up again and re-registers
    	// their listeners.
    	if (speedDialog == null) {
            speedDialog = new SpeedDialog(
                    context, R.style.dialog_normal);
        }
        speedDialog.setCanceledOnTouchOutside(true);
        speedDialog.show();
        // Sized to two thirds of the screen width and one third of its height, e.g. 720 by 640 on
        // a 1080 by 1920 screen.
        speedDialog.getWindow().setLayout(
                HttpUtil.getScreenWidth((Activity) context)
                        * 2 / 3,
                HttpUtil.getScreenHeight((Activity) context) / 3);

        // Each radio button uses this activity as listener, so their ids are handled in onClick.
        final RadioButton three = (RadioButton) speedDialog
                .findViewById(R.id.three_seconds);
        three.setOnClickListener(this);
        final RadioButton five = (RadioButton) speedDialog
                .findViewById(R.id.five_seconds);
        five.setOnClickListener(this);
        final RadioButton eight = (RadioButton) speedDialog
                .findViewById(R.id.eight_seconds);
        eight.setOnClickListener(this);
        RadioButton left = (RadioButton) speedDialog
                .findViewById(R.id.leftHandMode);
        left.setOnClickListener(this);
        RadioButton right = (RadioButton) speedDialog
                .findViewById(R.id.rightHandMode);
        right.setOnClickListener(this);
        // Checks the button matching autoPlayDelay; any other value leaves all three unchecked.
        if (autoPlayDelay == 3000) {
            three.setChecked(true);
        } else if (autoPlayDelay == 5000) {
            five.setChecked(true);
        } else if (autoPlayDelay == 8000) {
            eight.setChecked(true);
        }

        SeekBar seekBar = (SeekBar) speedDialog
                .findViewById(R.id.seekbar);
        // The default 50 is displayed as 0; any other value is shown as it is.
        if (speedProgress == 50)
            seekBar.setProgress(0);
        else
            seekBar.setProgress(speedProgress);
        seekBar.setOnSeekBarChangeListener(new ShuSpeedSeekBarListener(this));
    }
    /**
     * -------- 弹幕加载 ---------------
     */
    public final void loadPops() {
        // Updates the shared network state first; a type of 0 skips loading entirely.
        WzmApplication.networkState = NetworkUtil
                .getNetType(context);
        if (WzmApplication.networkState != 0) {
            // Comments are fetched per 30-page block: the start is currentIndex / 30 * 30 and the
            // end the next multiple of 30, capped at the last picture pics.size() - 2. With 50
            // pictures (size 51) and currentIndex 45, the range is 30 to 49.
            int mIndex = (int) Math.floor(currentIndex / 30) * 30;
            int maxIndex = (int) (Math.floor(currentIndex / 30) + 1) * 30;
            if (maxIndex > pics.size() - 2)
                maxIndex = pics.size() - 2;
            // 获取弹幕的最小页码和最大页码
            PicInfo picInfo = (PicInfo) pics
                    .get(currentIndex);
            // The trailing null page has no comments, so refreshPops only clears the layer.
            if (picInfo == null) {
                refreshPops();
                return;
            }
            // popsCount is a string; a non-numeric value throws NumberFormatException.
            int popsCount = Integer.valueOf(picInfo.popsCount);

            ArrayList list = (ArrayList) popsMap
                    .get(picInfo.pageIndex);

            // A request is made only when this page has no list in popsMap and the picture reports
            // comments; an existing list is shown straight away.
            if (list == null) {
                if (popsCount > 0) {
                    // The bounds use the server pageIndex of the block's first and last pictures,
                    // not list positions.
                    popsPageMin = ((PicInfo) pics.get(mIndex)).pageIndex;
                    popsPageMax = ((PicInfo) pics.get(maxIndex)).pageIndex;
                    // The cache key joins popsUrl, movie id, both page bounds and popsTime, the
                    // same key parsePops writes on success.
                    String cache = CacheUtil.readCache(ApiConfig.popsUrl
                            + movieInfo.movieId + popsPageMin
                            + popsPageMax + popsTime);
                    if (cache == null) {
                        RequestParams params = new RequestParams();
                        params.put("ver", WzmApplication
                                .getInstance().getUserInfo().pInfo.version_code);
                        params.put("pub_platform",
                                WzmApplication
                                        .getInstance().getUserInfo().pInfo.platfrom);
                        params.put("pub_channel",
                                WzmApplication
                                        .getInstance().getUserInfo().pInfo.channel);
                        params.put(
                                "userid",
                                WzmApplication
                                        .getInstance().getUserInfo().mInfo.userid);
                        params.put("movieid",
                                movieInfo.movieId);
                        params.put("volid", volId);
                        params.put("page_min", popsPageMin);
                        params.put("page_max", popsPageMax);
                        params.put("base_time", popsTime);
                        // At most 20 comments are requested, with popsTime as base_time.
                        params.put("limit", "20");

                        (new Object[1])[0] = params.toString();
                        HttpUtil.request(context,
                                ApiConfig.popsUrl, params,
                                new ShuPopsCallback(this));
                    } else {
                        parsePops(cache);
                    }
                } else {
                    // 没有弹幕
                    if (popsIndicator != null) {
                        // A page with a count of 0 hides the indicator and clears any comments
                        // left from the previous page.
                        popsIndicator.setVisibility(View.GONE);
                    }
                    if (danmuView != null) {
                        danmuView.removeAllViews();
                    }
                }
            } else {
                refreshPops();
            }
        }
    }

    // ------ 回调实现 -----
    /*
     * 回调实现 根据点击位置翻页,或切换控制栏的visibility
     */
    public final void onSlide(final float offset) {
    	// offset is the tap x in pixels. On a 1080-pixel screen, below 270 goes back and between
    	// 810 and 1080 goes forward, both through the hand-mode swap; anything else toggles the
    	// controls.
    	if (offset < screenWidth / 4) {
    		previousByHand();
    	} else if (offset > screenWidth * 3 / 4 && offset < screenWidth) {
    		nextByHand();
    	} else {
    		if (controlsLayout.getVisibility() == View.GONE) {
    			showControls();
    		} else  {
    			hideControls();
    		}
    	}
    }

    /**
     * 回调实现,选择了某一页
     * @param i
     */
    public final void onPageSelected(int i) {
    	// The top bar is shown on every picture page but not the end page; the control panel and
    	// bottom bar are always hidden.
    	if (i != pics.size() - 1) {
    		topBar.startAnimation(slideInAnim);
    		topBar.setVisibility(View.VISIBLE);
    	}
    	controlsLayout.startAnimation(showControlsAnim);
    	bottomBar.startAnimation(fadeOutAnim);
    	controlsLayout.setVisibility(View.GONE);
    	bottomBar.setVisibility(View.GONE);
    }

    // 解析弹幕
    public final void parsePops(final String pops) {
        // Only status 1 is accepted: the raw string is cached under the key loadPops reads, then
        // each key of poptxts is a page index whose array becomes a list of Danmaku. Any other
        // status or a JSON error leaves the view unchanged.
        ArrayList pagePops;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(pops);
            if (jsonObject.getInt("status") == 1) {
                // 成功
                CacheUtil.saveCache(pops, ApiConfig.popsUrl
                        + movieInfo.movieId + popsPageMin
                        + popsPageMax + popsTime);
                jsonObject = jsonObject
                        .getJSONObject("poptxts");
                String tmpKey = "";
                JSONArray popArray;
                for (Iterator iterator = jsonObject
                        .keys(); iterator.hasNext();) {
                    // 1.遍历所有key
                    tmpKey = (String) iterator.next();
                    // 2.获取对应key的JSONArray
                    popArray = jsonObject
                            .getJSONArray(tmpKey);
                    pagePops = new ArrayList();
                    // 遍历JSONArray
                    for (int i = 0; i < popArray.length(); i++) {
                        // Every field is read with getString or getJSONObject, so one missing
                        // field stops the parse; pages already stored stay in popsMap and
                        // refreshPops is not called.
                        Danmaku item = new Danmaku();
                        JSONObject jsonobj = popArray
                                .getJSONObject(i);
                        item.id = jsonobj
                                .getString("id");
                        item.pageIndex = jsonobj
                                .getString("page_index");
                        item.content = jsonobj
                                .getString("content");
                        item.addTime = jsonobj
                                .getString("add_time");
                        // show_time 显示时间
                        item.showTime = jsonobj
                                .getString("show_time");
                        // Each comment carries its author's id, name, avatar and sex.
                        GraphMaker user = new GraphMaker();
                        JSONObject userJson = jsonobj.getJSONObject("user");
                        user.id = userJson.getString("id");
                        user.name = userJson.getString("name");
                        user.avatar = userJson.getString("avatar");
                        user.sex = userJson.getString("sex");
                        item.user = user;
                        pagePops.add(item);
                    }
                    // Stores a fresh list under the key, overwriting an earlier one for that page.
                    popsMap.put(tmpKey, pagePops);
                }

                // Redraws the current page right after storing.
                refreshPops();
                return;
            }
            (new Object[1])[0] = "state:" + jsonObject.getString("error");
        } catch (JSONException e) {
            (new Object[1])[0] = "JSONException:" + e.getMessage();
        }
    }

    public final void refreshPops() {
        // Draws the comments of the page at currentIndex into danmuView, creating it on first use
        // and clearing it otherwise; without an entry for the page it hides the indicator and
        // clears the layer.
        PicInfo tmpPic = (PicInfo) pics
                .get(currentIndex);
        if (tmpPic != null && popsMap != null
                && popsMap.containsKey(tmpPic.pageIndex)) {
            if (danmuView == null) {
                danmuView = new DanmakuLayout(context);
                danmuLayout.addView(danmuView);
                danmuLayout.setClickable(false);
                danmuLayout.setFocusable(false);
            } else {
                danmuView.removeAllViews();
            }
            ArrayList list = (ArrayList) popsMap
                    .get(((PicInfo) pics
                            .get(currentIndex)).pageIndex);
            TextView danmuTextView;
            for (int i = 0; i < list.size(); i++) {
                Danmaku popsInfo = (Danmaku) list
                        .get(i);
                danmuTextView = new TextView(context);
                danmuTextView.setMaxLines(2);
                danmuTextView.setText(popsInfo.content);
                danmuTextView.setPadding(5, 5, 5, 5);
                // 设置最大宽度为20个字
                danmuTextView.setMaxEms(20);
                danmuTextView.setShadowLayer(1F, 1F, 1F,
                        Color.BLACK);
                // Comments longer than 16 characters use size 15; shorter ones start at
                // ApiConfig.popsTextSize and shrink by one per position, never below 15. If that
                // size were 20, items 0 to 5 get 20 down to 15 and later ones stay at 15.
                if (popsInfo.content.length() > 16)
                    danmuTextView.setTextSize(15);
                else {
                    danmuTextView
                            .setTextSize(
                                    ApiConfig.popsTextSize - i < 15 ? 15
                                            : ApiConfig.popsTextSize - i);
                }
                // Each comment gets a random colour string from HttpUtil.getRandomColor, parsed
                // with Color.parseColor.
                danmuTextView
                        .setTextColor(Color.parseColor(HttpUtil
                                .getRandomColor()));
                // Each view fades in with the shared fadeInAnim.
                danmuTextView.startAnimation(fadeInAnim);
                danmuView.addView(danmuTextView);
            }
            // The indicator is shown only when the page's list is non-empty; an empty list stored
            // for the page still counts as an entry and clears the layer.
            if (popsIndicator != null) {
                if (list.size() > 0) {
                    popsIndicator
                            .setVisibility(View.VISIBLE);
                } else {
                    popsIndicator
                            .setVisibility(View.GONE);
                }
            }
            return;
        }
        if (popsIndicator != null)
            popsIndicator.setVisibility(View.GONE);
        if (danmuView != null)
            danmuView.removeAllViews();
    }

    /**
     * 设置当前页
     */
    public final void setCurrentPage(int currentPage) {
        // Sets currentIndex without moving the pager; parseStory moves it right after calling
        // this.
        currentIndex = currentPage;
        // Shows position and total, both counting the end page, e.g. "51/51" on it.
        pageIndexText.setText((currentIndex + 1) + "/" + pics.size());

        // Picture pages show the description, the loading view and a share image of that picture,
        // plus the top bar unless on the first page; the end page hides the top bar and loading
        // view.
        if (currentIndex != pics.size() - 1 && currentPage < pics.size()) {// 不是最后一张
            subtitleView
                    .setScrollText(((PicInfo) pics.get(currentPage)).desc);
            if (currentIndex != 0)
                topBar.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            if (shareService != null) {
                shareImage = new UMImage(
                        context,
                        ((PicInfo) pics
                                .get(currentPage)).picUrl);
                shareService.setShareImage(shareImage);
            }
        } else {
            topBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        }

        // The seek bar max is pics.size(), so progress currentIndex + 1 reaches the max on the end
        // page.
        if (seekBar != null && pics != null) {
            seekBar.setMax(pics.size());
            seekBar.setProgress(currentIndex + 1);
            pageText.setText(String
                    .valueOf(currentIndex + 1));
        }
    }

    /**
     * 解析内容
     * @param plist
     */
    public final void parseStory(final String plist) {
        // pics is cleared first, so on an error status or bad JSON the list stays empty and only
        // the error panel appears.
        pics.clear();
        try {
            JSONObject plistJson = new JSONObject(plist);
            if (plistJson.getInt("status") == 1) {

                // A good reply hides the error panel and is saved as the offline cache under
                // movieId, where loadStory looks for offline movies.
                if (errorLayout.getVisibility() == View.VISIBLE) {
                    errorLayout.setVisibility(View.GONE);
                }
                // 更新本地缓存
                CacheUtil.saveOfflineCache(plist, ApiConfig.storyUrl,
                        movieId);
                // 获取story数组
                JSONArray picInfoJsonArray = plistJson
                        .getJSONArray("story");
                // 获取图片地址前缀
                String tmpPrestr = plistJson
                        .getString("prestr");
                // 解析
                pics.addAll(JsonParser.parsePics(
                        picInfoJsonArray, tmpPrestr));
                // The null entry is the end page that every index check relies on; it is added
                // before the adapter is notified.
                pics.add(null);
                pagerAdapter.notifyDataSetChanged();
                // setCurrentPage runs before setCurrentItem so labels and share image match the
                // bookmark restored in onCreate.
                setCurrentPage(currentIndex);
                viewPager.setCurrentItem(currentIndex, leftHand); // 跳到上一次阅读到的位置
                // 加载弹幕信息
                // -----------------加载弹幕-------------------
                if (danmuSetting == 1) {
                    // Comments load only when the saved switch is on.
                    loadPops();
                }
                // The total includes the end page.
                totalPagesText.setText(String.valueOf(pics
                        .size()));
            } else {
                errorLayout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            // 显示错误提示面板
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch-down stops auto-play before dispatch: the pending task is removed and, if the
        // wake lock is held, the scroller returns to speedValue and the lock is released. Every
        // event still reaches super, so taps and swipes work as usual.
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:// 按下，先停止播放，再释放唤醒状态
            if (handler != null) {
                handler.removeCallbacks(autoPlayTask);
                if (wakeLock != null && wakeLock.isHeld()) {
                    scroller.setDuration(speedValue);
                    wakeLock.release();
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        // Handles every view that registered this activity, including the speed dialog's radio
        // buttons; unknown ids do nothing.
        switch (v.getId()) {
        case R.id.back:// 返回
            finish();
            break;
        case R.id.share:// 分享
            // Opens the share panel configured in onCreate.
            shareService.openShare(this, false);
            break;
        case R.id.more:
            // A new popup is inflated on each click; the WeChat and QZone rows get listeners,
            // while the circle and tqq rows are hidden.
            final View contentView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.share_popup, null);
            final PopupWindow popupWindow = new PopupWindow(contentView,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A background drawable is set so the outside-touch setting can dismiss the popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 设置是否允许在外点击使其消失
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            popupWindow.update();

            LinearLayout weixin = (LinearLayout) contentView
                    .findViewById(R.id.wxchat_layout);
            weixin.setOnClickListener(new ShuShareWeixinListener(
                    this, popupWindow));
            View friendcircle = contentView
                    .findViewById(R.id.friendcircle_layout);
            friendcircle.setVisibility(View.GONE);
            LinearLayout tqq = (LinearLayout) contentView
                    .findViewById(R.id.tqq_layout);
            tqq.setVisibility(View.GONE);
            tqq.setOnClickListener(new ShuShareTqqListener(
                    this, popupWindow));
            LinearLayout qqzone = (LinearLayout) contentView
                    .findViewById(R.id.qqzone_layout);
            qqzone.setOnClickListener(new ShuShareQzoneListener(
                    this, popupWindow));

            // measure(0, 0) uses unspecified specs, giving the wrap-content size needed to place
            // the popup before it is shown.
            contentView.measure(0, 0);
            int w = contentView.getMeasuredWidth();
            int h = contentView.getMeasuredHeight();
            // 如果窗口正在显示，则关闭
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                // 获得位置
                int popupX[] = new int[2];
                // Centres the popup above the tapped view, 5 dp clear of it: a view at x 100 and
                // 80 wide with a 200-wide popup gives x = 100 + 40 - 100 = 40.
                v.getLocationOnScreen(popupX);
                popupWindow
                        .showAtLocation(
                                v,
                                Gravity.NO_GRAVITY,
                                popupX[0]
                                        + v.getWidth()
                                        / 2 - w / 2,
                                popupX[1] - h
                                        - DensityUtil.dip2px(5.0F));
            }
            break;
        case R.id.favorite:
        	// Requests the opposite of the current favourite state; ShuFavoriteCallback receives
        	// the result.
        	HttpUtil.setFavorite(context,
                    AppUtils.ContentType.MOVIE.getCode(),
                    movieInfo.movieId, !movieInfo.isFavorite,
                    new ShuFavoriteCallback(this));
            break;
        case R.id.pops_list_button:
            // Opens the comment list with the movie, the 1-based page and isShu = 1, using the
            // slide transition.
            Intent popsIntent = new Intent(this,
                    PopsListActivity.class);
            Bundle popsBundle = new Bundle();
            popsBundle.putParcelable("mi", movieInfo);
            // The 1-based position is sent, so index 0 is sent as "1".
            popsBundle.putString(
                    "pIndex",
                    currentIndex == 0 ? "1" : String
                            .valueOf(currentIndex + 1));
            popsBundle.putInt("isShu", 1);
            popsIntent.putExtras(popsBundle);
            startActivity(popsIntent);
            overridePendingTransition(R.anim.anim_slide_in,
                    R.anim.anim_slide_out);
            break;

        case R.id.errorpanel:
            // Retries loading from the error panel.
            loadStory();
            break;

        case R.id.download:
            // Downloads only picture pages: negative indexes and the end page are ignored.
            if (currentIndex < 0
                    || currentIndex > pics.size() - 2)
                break;
            String dPath = ((PicInfo) pics
                    .get(currentIndex)).picUrl.trim();
            // The file name is the movie name, an underscore and the last URL segment, e.g. name
            // Foo with .../img/003.jpg gives Foo_003.jpg.
            String fileName = movieInfo.name
                    + "_"
                    + dPath.substring(
                            dPath.lastIndexOf("/") + 1)
                            .trim();
            // Creates the save directory if needed; saveImgDir is joined to the file name with no
            // separator, so it has to end with one.
            File forder = new File(StoragePaths.saveImgDir);
            if (!forder.exists()) {
                forder.mkdirs();
            }
            final String fullPath = StoragePaths.saveImgDir
                    + fileName;
            File file = new File(fullPath);
            // An existing file is treated as already saved and only its path is shown; otherwise
            // an empty file is created first and the image is fetched with a ShuDownloadCallback
            // given fullPath.
            if (!file.exists()) {
                try {
                    // 创建文件
                    file.createNewFile();
                } catch (IOException e) {
                    // If the empty file cannot be created, the download is skipped with a toast.
                    Toast.makeText(this.context,
                            "保存失败,请检查sdcard", 0).show();
                    break;
                }
                AsyncHttpClient fhh = new AsyncHttpClient();
                fhh.get(dPath,
                        new ShuDownloadCallback(this, fullPath));
            } else
                Toast.makeText(this.context,
                        "保存完成，位置:" + fullPath,
                        Toast.LENGTH_LONG).show();
            break;

        case R.id.three_seconds:// 3秒

            // Each speed choice sets the delay and restarts auto-play through applyAutoPlaySpeed.
            autoPlayDelay = 3000;
            applyAutoPlaySpeed();
            break;
        case R.id.five_seconds:// 5秒

            autoPlayDelay = 5000;
            applyAutoPlaySpeed();
            break;
        case R.id.eight_seconds:// 8秒

            autoPlayDelay = 8000;
            applyAutoPlaySpeed();
            break;
        case R.id.leftHandMode://左手模式
        	// These only set the smooth-scroll flag; hand mode itself is toggled by the handMode
        	// button.
        	leftHand = true;
        	break;
        case R.id.rightHandMode://右手模式
        	leftHand = false;
        	break;
        case R.id.previousPage_button:// 上一页
        	// The on-screen page buttons follow hand mode, like the tap zones in onSlide.
        	previousByHand();
            break;
        case R.id.nextPage_button:// 下一页
        	nextByHand();
            break;

        case R.id.settings_button:
        case R.id.speed_button:
            // Settings and speed open the same dialog.
            showSpeedDialog();
            break;
        case R.id.handMode_button:
            // Flips hand mode, which swaps the directions in previousByHand and nextByHand, and
            // updates the icon.
            leftHandMode = !leftHandMode;
            if (leftHandMode) {
                Toast.makeText(context, "左手模式",
                        Toast.LENGTH_SHORT).show();
                handModeIcon
                        .setImageResource(R.drawable.controls_left_hand_mode);
            } else {
                Toast.makeText(context, "右手模式",
                        Toast.LENGTH_SHORT).show();
                handModeIcon
                        .setImageResource(R.drawable.controls_right_hand_mode);
            }
            break;
        case R.id.send_button:
            // 发送
            if (!NetworkUtil.isConnected(context)) {
                Toast.makeText(context,
                        "Sorry,你没有网络哦,不能发弹幕", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            if (!JsonParser.isLogin())
                HttpUtil.showLoginTip((Activity) context,
                        "需要注册才能发布弹幕");
            else {
                // The send dialog is built once, with the window resizing for the soft keyboard;
                // its views and listeners are fetched again on every open.
                if (settingsDialog == null) {
                    settingsDialog = new Dialog(
                            context,
                            R.style.dialogs_white_background);
                    settingsDialog
                            .setContentView(R.layout.activity_pops_send);
                    settingsDialog
                            .getWindow()
                            .setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
                charCountText = (TextView) settingsDialog
                        .findViewById(R.id.charNum);
                sendEditText = (EditText) settingsDialog
                        .findViewById(R.id.contentEdit);
                // 可获得焦点
                sendEditText.setFocusable(true);
                sendEditText.setFocusableInTouchMode(true);
                // 获取焦点
                sendEditText.requestFocus();
                sendEditText
                        .addTextChangedListener(new ShuPopTextWatcher(
                                this));

                closeButton = (Button) settingsDialog
                        .findViewById(R.id.closeBtn);
                closeButton.setOnClickListener(new ShuPopCloseListener(
                        this));
                sendButton = (Button) settingsDialog
                        .findViewById(R.id.sendBtn);
                sendButton.setOnClickListener(new ShuPopSendListener(
                        this));
                // Shown only if not already visible.
                if (!settingsDialog.isShowing())
                    settingsDialog.show();
            }

            break;
        case R.id.danmuButton:// 单页图弹幕开关
            // Turning comments on saves 1 to the preference, shows the layer and loads comments
            // for the current page; turning them off saves 0 and hides the layer without clearing
            // popsMap.
            danmuOn = !danmuOn;
            if (danmuOn) {
                // 启动评论开关
                Toast.makeText(context, "打开弹幕",
                        Toast.LENGTH_SHORT).show();
                danmuSetting = 1;
                HttpUtil.putPrefInt(context,
                        PrefKeys.danmuSwitch, 1);
                danmuIcon
                        .setBackgroundResource(R.drawable.shu_pic_danmu_on);
                danmuLayout.setVisibility(View.VISIBLE);
                loadPops();
            } else {
                // 关闭弹幕,隐藏弹幕区域
                Toast.makeText(context, "关闭弹幕",
                        Toast.LENGTH_SHORT).show();
                danmuSetting = 0;
                danmuIcon
                        .setBackgroundResource(R.drawable.shu_pic_danmu_off);
                HttpUtil.putPrefInt(context,
                        PrefKeys.danmuSwitch, 0);
                danmuLayout.setVisibility(View.GONE);
            }
            break;

        }
    }

    // ---------- Android Activity 生命周期 ------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set first; later setup and helpers use it.
        this.context = this;
        movieInfo = getIntent()
                .getParcelableExtra("movieinfo");

        // Without movie info the activity stays blank; screenReceiver is nulled so onDestroy does
        // not unregister a receiver that was never registered.
        if (movieInfo == null) {
            Toast.makeText(this.context,
                    "movieinfo is null...", 1).show();
            screenReceiver = null;
            return;
        }

        movieId = movieInfo.movieId;

        pics.clear();
        setContentView(R.layout.activity_view_pager_shu);

        viewPager = (HackyViewPager) findViewById(R.id.pager);
        // Keeps three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);

        loadingLayout = (LinearLayout) findViewById(R.id.loading_view);

        pageIndexText = (TextView) findViewById(R.id.pageIndexText);

        timeText = (TextView) findViewById(R.id.timeText);
        progressBar = (ProgressBar) findViewById(R.id.batteryLevel);
        // slide_out
        showControlsAnim = AnimationUtils
                .loadAnimation(this, R.anim.anim_slide_out);
        // slide_in
        slideInAnim = AnimationUtils
                .loadAnimation(this, R.anim.anim_slide_in);
        // 淡入动画
        fadeInAnim = AnimationUtils.loadAnimation(this,
                R.anim.fade_in_long_short);
        // 滑屏时隐藏
        fadeOutAnim = AnimationUtils.loadAnimation(this,
                R.anim.fade_out_long_short);

        bottomBar = (LinearLayout) findViewById(R.id.bottom);
        coverImage = (ImageView) findViewById(R.id.img);
        // 主控制面板
        controlsLayout = (LinearLayout) findViewById(R.id.controls_layout);
        topBar = (LinearLayout) findViewById(R.id.topbar_layout);
        // 错误提示面板
        errorLayout = (LinearLayout) findViewById(R.id.errorpanel);
        errorLayout.setOnClickListener(this);
        // 返回按钮
        backLayout = (LinearLayout) findViewById(R.id.back);
        backLayout.setOnClickListener(this);
        // 分享按钮
        shareLayout = (LinearLayout) findViewById(R.id.share);
        shareLayout.setOnClickListener(this);
        // 收藏按钮
        favoriteLayout = (LinearLayout) findViewById(R.id.favorite);
        favoriteLayout.setOnClickListener(this);
        // 播放速度
        speedLayout = (LinearLayout) findViewById(R.id.speed_button);
        speedLayout.setOnClickListener(this);
        // 发送弹幕
        sendLayout = (LinearLayout) findViewById(R.id.send_button);
        sendLayout.setOnClickListener(this);
        // 下载按钮
        downloadLayout = (LinearLayout) findViewById(R.id.download);
        downloadLayout.setOnClickListener(this);
        // 弹幕是否有气泡提示
        popsIndicator = (ImageView) findViewById(R.id.pops_count);
        // 弹幕开关
        danmuToggleLayout = (LinearLayout) findViewById(R.id.danmuButton);
        danmuToggleLayout.setOnClickListener(this);
        danmuIcon = (ImageView) findViewById(R.id.danmu_status);
        // 弹幕列表
        popsListLayout = (LinearLayout) findViewById(R.id.pops_list_button);
        popsListLayout.setOnClickListener(this);
        // 设置
        settingsLayout = (LinearLayout) findViewById(R.id.settings_button);
        settingsLayout.setOnClickListener(this);
        // 左右手模式
        handModeLayout = (LinearLayout) findViewById(R.id.handMode_button);
        handModeLayout.setOnClickListener(this);
        handModeIcon = (ImageView) findViewById(R.id.handMode_icon);
        // 更多
        moreLayout = (LinearLayout) findViewById(R.id.more);
        moreLayout.setOnClickListener(this);
        // 整个弹幕区域
        danmuLayout = (LinearLayout) findViewById(R.id.danmu_layout);

        // Adds this movie id to the shared cache manager's id list.
        CacheManager.getInstance(this.context).getMovieIds()
                .add(movieId);

        screenWidth = HttpUtil
                .getScreenWidth(this);

        contentWidth = screenWidth - 70;
        bottomPadding = (contentWidth * 19) / 480;

        seekBar = (SeekBar) findViewById(R.id.sb);

        pageText = (TextView) findViewById(R.id.pageText);
        totalPagesText = (TextView) findViewById(R.id.totalPagesText);

        seekBar.setOnSeekBarChangeListener(new ShuPageSeekBarListener(
                this));

        // screenReceiver listens for the app's reader action broadcast.
        IntentFilter filter = new IntentFilter(PrefKeys.readerAction);
        registerReceiver(screenReceiver, filter);

        // -------------- 初始化View完成 --------------
        // 注册时间和电池广播接收器
        IntentFilter batintentFilter = new IntentFilter();
        // TIME_TICK arrives each minute and BATTERY_CHANGED on battery updates; both go to
        // batteryReceiver.
        batintentFilter.addAction(Intent.ACTION_TIME_TICK);
        batintentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new ShuTimeBatteryReceiver(this);
        registerReceiver(batteryReceiver, batintentFilter);

        // 更新时间
        updateTime();

        // The first matching newhistory row supplies the bookmark id and the mark used as
        // currentIndex; with no row reading starts at page 0 and onPause will insert a new
        // bookmark.
        Cursor cursor = DatabaseHelper.getInstance(this.context)
                .rawQuery("select * from newhistory where movieid=?",
                        new String[] { movieId });
        // 如果cursor不为空,则有历史记录,读取历史记录显示
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                bookmarkId = cursor.getInt(cursor
                        .getColumnIndex("id"));
                currentIndex = cursor
                        .getInt(cursor
                                .getColumnIndex("mark"));
                (new Object[1])[0] = "有历史记录" + bookmarkId + "^^"
                        + currentIndex;
            }
        } else {
            (new Object[1])[0] = "没有历史记录";
            bookmarkId = 0;
            currentIndex = 0;
        }
        // 关闭cursor
        if (cursor != null)
            cursor.close();
        // 初始化Adapter
        pagerAdapter = new PicPagerAdapter(this.context, pics, movieInfo, false);

        // 副标题占位区域
        subtitleView = (ScrollTextView) findViewById(R.id.subTitle);

        // 绑定数据,设置viewPager的adapter,关键
        tipText = (TextView) findViewById(R.id.tipText);
        moreButton = (TextView) findViewById(R.id.more_text);
        moreButton.setOnClickListener(new ShuMoreTextListener(this));
        // The adapter is set while pics is still empty; parseStory fills the list and notifies it
        // later.
        viewPager.setAdapter(pagerAdapter);

        // Replaces ViewPager's declared field "m" with a FixedSpeedScroller through reflection; if
        // the lookup or assignment throws, the exception is swallowed and the pager keeps its own
        // scroller.
        try {
            pagerField = ViewPager.class
                    .getDeclaredField("m");
            pagerField.setAccessible(true);
            scroller = new FixedSpeedScroller(
                    viewPager.getContext());
            pagerField.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }

        // 获取PowerManager对象
        powerManager = (PowerManager) getSystemService(
                Context.POWER_SERVICE);
        // applyAutoPlaySpeed acquires this lock, and touch-down or onPause releases it.
        wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK, "My Lock");

        // others
        titleText = (TextView) findViewById(R.id.title_text);
        // For example name A, titleInfo B and titleDetail C give 《A》 --(B C).
        titleText.setText(new StringBuilder()
                .append("《").append(movieInfo.name)
                .append("》").append(" --(")
                .append(movieInfo.titleInfo).append(" ")
                .append(movieInfo.titleDetail).append(")")
                .toString());
        descText = (TextView) findViewById(R.id.desc_text);
        descText.setText(movieInfo.description);

        viewPager
        .a(new ShuPagerListener(this));

        // 设置单幕图弹幕开关状态
        danmuSetting = HttpUtil.getPrefInt(this,
                PrefKeys.danmuSwitch, 1);
        // With nothing saved the default 1 means comments start switched on.
        if (danmuSetting == 1) {
            danmuIcon
                    .setBackgroundResource(R.drawable.shu_pic_danmu_on);
        } else {
            danmuIcon
                    .setBackgroundResource(R.drawable.shu_pic_danmu_off);
        }

        // Starts with the control panel and bottom bar visible and the top bar hidden.
        showControls();
        // 初始化友盟分享controller
        if (shareService == null) {
            // shareService is set up once with the text and the cover image, then SMS, email, QQ,
            // QZone, WeChat and WeChat circle handlers; the QQ, QZone, WeChat and circle media all
            // use the same content text, image and target URL.
            shareService = UMServiceFactory
                    .getUMSocialService(movieInfo.movieId);
            String content = JsonParser
                    .getShareContent(movieInfo);
            shareService.setShareContent(content);
            shareImage = new UMImage(this.context,
                    movieInfo.imageUrl);
            shareService.setShareImage(shareImage);

            // qq空间、qq、微信、朋友圈平台
            String targetUrl = AppConfig.SHARE_URL;
            // An empty sharePath falls back to the generic AppConfig.SHARE_URL for all platforms.
            if (!TextUtils.isEmpty(movieInfo.sharePath)) {
                // 如果有内容链接,则使用对应的分享地址
                targetUrl = AppConfig.RKEY_URL
                        + movieInfo.sharePath;
            }
            String title = movieInfo.title;

            // 添加短信
            SmsHandler smsHandler = new SmsHandler();
            smsHandler.addToSocialSDK();
            // 添加email
            EmailHandler emailHandler = new EmailHandler();
            emailHandler.addToSocialSDK();

            // 添加qq
            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
                    this, AppConstants.QQ_APP_ID,
                    AppConstants.QQ_APP_KEY);
            qqSsoHandler.addToSocialSDK();
            QQShareContent qqShareContent = new QQShareContent();
            qqShareContent.setShareContent(content);
            qqShareContent.setTitle(title);
            qqShareContent.setShareImage(shareImage);
            qqShareContent.setTargetUrl(targetUrl);
            shareService.setShareMedia(qqShareContent);

            // 添加QQ空间
            QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
                    this, AppConstants.QQ_APP_ID,
                    AppConstants.QQ_APP_KEY);
            qZoneSsoHandler.addToSocialSDK();
            QZoneShareContent qZoneShareContent = new QZoneShareContent();
            qZoneShareContent.setShareContent(content);
            qZoneShareContent.setTargetUrl(targetUrl);
            qZoneShareContent.setTitle(title);
            qZoneShareContent.setShareImage(shareImage);

            shareService.setShareMedia(qZoneShareContent);

            // 微信平台
            UMWXHandler wxHandler = new UMWXHandler(
                    this,
                    AppConstants.WEIXIN_APP_ID,
                    AppConstants.WEIXIN_APP_SECRET);
            wxHandler.addToSocialSDK();
            wxHandler.setTitle(title);
            WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
            weiXinShareContent.setShareContent(content);
            weiXinShareContent.setTargetUrl(targetUrl);
            weiXinShareContent.setShareImage(shareImage);
            shareService.setShareMedia(weiXinShareContent);

            // 微信平台,朋友圈
            UMWXHandler wxCircleHandler = new UMWXHandler(
                    this,
                    AppConstants.WEIXIN_APP_ID,
                    AppConstants.WEIXIN_APP_SECRET);
            wxCircleHandler.setToCircle(true);
            wxCircleHandler.addToSocialSDK();
            CircleShareContent circleMedia = new CircleShareContent();
            circleMedia.setShareContent(content);
            circleMedia.setTitle(title);
            circleMedia.setShareImage(shareImage);
            circleMedia.setTargetUrl(targetUrl);
            shareService.setShareMedia(circleMedia);
        }
        // The listener is registered here and removed in onDestroy.
        shareListener = new ShuShareListener(this);
        shareService.registerListener(shareListener);

        // 加载内容
        if (getIntent().hasExtra("iscache")) {
            String plist = getIntent()
                    .getStringExtra("plist");
            (new Object[1])[0] = "离线文件";
            parseStory(plist);
        } else {
            // 加载漫画内容
            loadStory();
        }

    }

    @Override
    protected void onDestroy() {
        // 反注册广播
        if (screenReceiver != null) {
            // Each receiver is unregistered only if set; both are null when onCreate returned
            // early.
            this.context.unregisterReceiver(screenReceiver);
        }
        // 反注册电池广播接收器
        if (batteryReceiver != null) {
            this.context.unregisterReceiver(batteryReceiver);
        }
        if (shareService != null && shareListener != null) {
            shareService.unregisterListener(shareListener);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Volume keys page without the hand-mode swap; the result of super is returned, so the key
        // is not consumed here.
        case KeyEvent.KEYCODE_VOLUME_DOWN:// 音量减小
            previousPage();
            break;
        case KeyEvent.KEYCODE_VOLUME_UP:// 音量增大
            nextPage();
            break;
        case KeyEvent.KEYCODE_BACK:
            // Back finishes the activity directly.
            finish();
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Analytics pause is reported on each onPause, matching the resume reported in onResume.
        MobclickAgent.onPause(this);
        // 保存阅读记录
        if (pics.size() != 0) {
            DownloadStatus downloadStatus = new DownloadStatus();
            downloadStatus.setMovieId(movieInfo.movieId);
            downloadStatus.setMovieName(movieInfo.name);
            // 保存的时候保存最后一页的前面一页
            if (currentIndex == pics.size() - 1) {
                downloadStatus.setMark(currentIndex - 1);
                downloadStatus
                        .setPicUrl(((PicInfo) pics
                                .get(currentIndex - 1)).picUrl);
                downloadStatus
                        .setPicDesc(((PicInfo) pics
                                .get(currentIndex - 1)).desc);
            } else {
                downloadStatus.setMark(currentIndex);
                downloadStatus.setPicUrl(((PicInfo) pics
                        .get(currentIndex)).picUrl);
                downloadStatus.setPicDesc(((PicInfo) pics
                        .get(currentIndex)).desc);
            }
            // 总共页数
            downloadStatus.setTotal(pics.size());
            // Read time, total page count (including the end page) and the movie as JSON complete
            // the record; a JSON failure stores an empty string instead.
            downloadStatus.setReadTime(HttpUtil
                    .getCurrentTime());
            try {
                downloadStatus
                        .setMovieJson(HttpUtil
                                .movieToJson(movieInfo));
            } catch (JSONException e) {
                (new Object[1])[0] = "JSONExcepiton in:"
                        + String.valueOf(ViewPagerActivity.class);
                downloadStatus.setMovieJson("");

            }

            if (bookmarkId == 0) {// 第一次插入,则返回id,下次根据id来更新就好了
                bookmarkId = DatabaseHelper.getInstance(this.context).insertHistory(
                        downloadStatus);
                (new Object[1])[0] = "插入书签:" + bookmarkId;
            } else {
                // 更新书签
                (new Object[1])[0] = "更新书签:" + bookmarkId;
                DatabaseHelper.getInstance(this.context).updateHistory(bookmarkId,
                        downloadStatus);
            }
        }
        // Same stop sequence as touch-down, so leaving the screen stops auto-play, restores the
        // normal scroll duration and releases the lock.
        if (handler != null) {// 先停止播放，再释放唤醒状态
            handler.removeCallbacks(autoPlayTask);
            if (wakeLock != null && wakeLock.isHeld()) {
                scroller.setDuration(speedValue);
                wakeLock.release();
            }
        }
        super.onPause();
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

}
