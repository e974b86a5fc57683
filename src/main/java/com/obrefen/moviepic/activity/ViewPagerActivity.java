/*
 * Shows a movie's story as a sequence of swipeable pictures with a scrolling caption, overlaid
 * user comments (danmaku) and two alternating control bars. onCreate wires the views, picks the
 * starting page from the intent or the history table, registers the clock and movie update
 * receivers and prepares share content. loadPages then finds the story JSON in offline storage,
 * the response cache or the network, and parseStory turns it into PicInfo entries plus one
 * trailing null end page. Key presses, taps, buttons and auto play all move through previousPage
 * and nextPage, while onPageSelected, fetchDanmaku, renderDanmaku and the save action read
 * pageList at currentIndex, so that index and the null sentinel are shared state. onPause writes
 * the reading position to the history table and stops auto play, releasing the wake lock.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.RelativeLayout;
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
import com.obrefen.bean.Danmaku;
import com.obrefen.bean.DownloadStatus;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.PicInfo;
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.cache.CacheUtil;
import com.obrefen.config.ApiConfig;
import com.obrefen.manager.AppConfig;
import com.obrefen.common.CacheManager;
import com.obrefen.common.PrefKeys;
import com.obrefen.db.DatabaseHelper;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.PicPagerAdapter;
import com.obrefen.moviepic.dialog.SpeedDialog;
import com.obrefen.moviepic.weight.DanmakuLayout;
import com.obrefen.moviepic.weight.HackyViewPager;
import com.obrefen.moviepic.ui.widgets.ScrollTextView;
import com.obrefen.util.BitmapUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DensityUtil;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.library.tools.Logger;
import com.obrefen.util.NetworkUtil;
import com.obrefen.anmi.FixedSpeedScroller;
import com.loopj.android.http.AsyncHttpClient;
import com.bumptech.glide.RequestManager;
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
 * Implements OnClickListener so a single onClick switch handles the toolbar buttons, the speed
 * dialog's radio buttons and the retry row; other events go to separate helper listeners that are
 * given this activity.
 */
public class ViewPagerActivity extends Activity implements View.OnClickListener {
    /**
     * Set to this in onCreate and used wherever a Context is needed, including the cast to
     * Activity when sizing the guide dialog.
     */
    Context hostContext;
    /**
     * Copied from movieInfo.id in onCreate; parseStory caches the story response under this id.
     */
    private String movieId;
    ScrollTextView storyText;
    ViewPager viewPager;
    /**
     * Cleared by fetchDanmaku when the current page has no comments.
     */
    RelativeLayout danmuLayer = null;
    TextView indexText;
    private TextView clockText;
    ProgressBar loadingBar;

    ImageView favoriteIcon;
    private LinearLayout infoLayout;
    /**
     * The two bars alternate: showTopBar shows bottomBar with pageControls and hides topBar, while
     * hideControls and updateControlsForPage do the reverse.
     */
    private LinearLayout bottomBar;
    private LinearLayout topBar;
    LinearLayout danmuLayout;
    private LinearLayout saveToggle;
    /**
     * Static, so the movie from the instance most recently created or resumed is the one every
     * instance sees.
     */
    static V3MovieInfo movieInfo;
    /**
     * This instance's own movie, kept so onResume can put it back into the shared static field
     * after another instance has replaced it.
     */
    private V3MovieInfo ownMovieInfo;
    private LinearLayout popsToggle;
    private LinearLayout danmuToggle;

    LinearLayout pageControls;
    static int loadState = 0;

    private String volumeId = "0";
    int pendingPage = 0;
    int pendingCount = 0;
    TextView counterText;
    private PicPagerAdapter pageAdapter;
    private TextView totalPagesText;
    /**
     * Raw list of PicInfo, one per story picture, followed by a single null entry that parseStory
     * appends as the end page. Code that reads an entry must either handle that null or stay below
     * size() - 1.
     */
    ArrayList pageList = new ArrayList();
    /**
     * 0-based index into pageList of the page on screen; the counter, seek bar and page extras
     * sent to other screens use currentIndex + 1.
     */
    int currentIndex = 0;
    /**
     * Row id in the newhistory table, or 0 while none is known; onPause inserts or looks up a row
     * and stores its id when it is 0.
     */
    private long historyId = 0;
    private TextView titleText;
    private TextView movieDesc;
    private ImageView danmuImg;
    private SpeedDialog mSpeedDailog = null;
    /**
     * pageMin and pageMax hold the pageIndex strings of the first and last page of the block
     * fetchDanmaku last requested; together with baseTime they form the danmaku cache key, and
     * parseDanmaku rebuilds that key from these fields when the response is parsed.
     */
    private String pageMin = "0";
    private String pageMax = "0";
    private String baseTime = "0";
    private Button dialogSendButton;
    private ImageView speedTg;
    private LinearLayout backButton;
    private LinearLayout shareToggle;
    private LinearLayout favoriteToggle;
    private LinearLayout setToggle;
    private LinearLayout sendDanmuToggle;
    private LinearLayout playToggle;
    /**
     * Filled by parseDanmaku with one list per page key in a response, replacing any earlier list
     * for the same key; fetchDanmaku skips the network when the current page already has an entry.
     */
    Map danmuCache = new HashMap();// key为页索引 value为弹幕对象列表
    private LinearLayout moreToggle;
    private ImageView handImg;
    private LinearLayout handChangeToggle;

    String movieTitle = "";
    /**
     * Created along with the instance, so it is non-null even when onCreate returns early without
     * registering it; onDestroy catches the IllegalArgumentException that unregistering it then
     * raises.
     */
    private BroadcastReceiver movieUpdateReceiver = new MovieUpdateReceiver(
            this);

    private SeekBar progressSeekbar;
    TextView progressText;
    private UMSocialService controller = null;
    private ShareListener shareListener = null;
    private TimeTickReceiver timeTickReceiver = null;

    /**
     * Screen size in pixels, read once in onCreate; the tap zones in handleTapZone and the speed
     * dialog size are derived from it.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int picWidth = 0;
    int danmuAreaHeight = 0;
    Dialog guideDialog = null;
    private boolean isHand = false;
    /**
     * True while auto play is on; controlAutoMode and onPause keep it in step with the posted
     * runnable and the wake lock.
     */
    boolean autoModePlay = false;
    private boolean isPalySpeed = false;

    boolean offlineCached = false;

    /**
     * Built on the first send and reused; commentInputText, countText and the two buttons are
     * looked up from it each time it opens.
     */
    Dialog inputDailog = null;
    EditText commentInputText = null;
    TextView countText = null;
    private Button dialogCancel = null;

    /**
     * Login prompt, built once when a logged-out user tries to send a comment and shown again on
     * later tries.
     */
    private AlertDialog denglukuang = null;

    private RequestManager mHelper = null;
    /**
     * Passed to each setCurrentItem call here: false jumps straight to the page, true animates;
     * the speed dialog's normal_speed and not_auto buttons set it.
     */
    boolean smoothScroll = false;

    private Animation anim = null;
    private Animation showBar = null;
    private Animation show = null;
    private Animation hide = null;

    private UMImage shareImage = null;

    /**
     * 1 shows danmaku and 0 hides them; mirrors the danmakuSwitch preference and decides whether
     * the bar methods show the danmaku row and whether parseStory fetches comments.
     */
    public int danmuSetting = 1;
    /**
     * Toggle state of the danmaku button, kept equal to danmuSetting == 1 by onCreate and the
     * switch case in onClick.
     */
    private boolean divEnabled = true;

    /**
     * The speed dialog treats the value 50 as its seek bar at 0 and shows any other value as it
     * is.
     */
    int speedProgress = 50;

    boolean fullMode = false;
    public float defaultSpeed = 3.0f;
    /**
     * Scroller duration used while auto play runs; NORMAL_SPEED is restored when auto play stops
     * or the activity pauses.
     */
    private int runSpeed = 1500;
    int NORMAL_SPEED = FixedSpeedScroller.DEFAULT_DURATION;

    /**
     * Stays null if the reflective lookup in onCreate fails.
     */
    FixedSpeedScroller pagerScroller = null;
    private Field scrollerf = null;
    private PowerManager powerManager = null;
    /**
     * Held only while auto play is on so the screen stays on; acquired in controlAutoMode and
     * released there or in onPause.
     */
    PowerManager.WakeLock wakeLock = null;

    /**
     * Created with the activity on the main thread, so the auto play runnable it posts also runs
     * there.
     */
    Handler handler = new Handler();

    Runnable runnable = new AutoPlayRunnable(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostContext = this;
        // The movie arrives as a Parcelable extra named movieinfo; without it the activity only
        // shows a toast and leaves the content view unset, and the rest of onCreate is skipped.
        movieInfo = this.getIntent().getParcelableExtra("movieinfo");
        ownMovieInfo = movieInfo;
        if (movieInfo == null) {
            Toast.makeText(hostContext, "参数传递错误，请重启APP或者下载最新版本", Toast.LENGTH_LONG).show();
        } else {
            movieId = movieInfo.id;
            mHelper = CacheManager.getInstance(hostContext).getDataStore();
            pageList.clear();

            this.setContentView(R.layout.picviewpagerlayout);

            viewPager = (HackyViewPager) findViewById(R.id.pager);
            // Keeps three pages on each side alive so neighbouring pictures are ready when the
            // reader flips.
            viewPager.setOffscreenPageLimit(3);
            speedTg = (ImageView) findViewById(R.id.speedtg);
            infoLayout = (LinearLayout) findViewById(R.id.title);

            indexText = (TextView) findViewById(R.id.pagetitle);
            clockText = (TextView) findViewById(R.id.mytime);
            loadingBar = (ProgressBar) findViewById(R.id.activity_bottom_loading);

            anim = AnimationUtils.loadAnimation(this, R.anim.down_out);
            showBar = AnimationUtils.loadAnimation(this, R.anim.top_in);
            show = AnimationUtils.loadAnimation(this, R.anim.dmk_in);
            hide = AnimationUtils.loadAnimation(this, R.anim.dmk_out);

            pageControls = (LinearLayout) findViewById(R.id.setspeed);
            favoriteIcon = (ImageView) findViewById(R.id.collection_movie_img);

            if (movieInfo.isFavorite) {
                favoriteIcon
                        .setImageResource(R.drawable.btn_ic_movie_has_favorite);
            } else {

                favoriteIcon.setImageResource(R.drawable.btn_ic_movie_favorite);
            }

            bottomBar = (LinearLayout) findViewById(R.id.tabs);

            topBar = (LinearLayout) findViewById(R.id.top_title);

            retryLayout = (LinearLayout) findViewById(R.id.viewpage_title_reload);
            retryLayout.setOnClickListener(this);

            backButton = (LinearLayout) findViewById(R.id.top_back_ll);
            backButton.setOnClickListener(this);
            // 分享的切换
            shareToggle = (LinearLayout) findViewById(R.id.shareln);
            shareToggle.setOnClickListener(this);

            favoriteToggle = (LinearLayout) findViewById(R.id.collection_movie_ll);
            favoriteToggle.setOnClickListener(this);

            setToggle = (LinearLayout) findViewById(R.id.speedset);
            setToggle.setOnClickListener(this);
            sendDanmuToggle = (LinearLayout) findViewById(R.id.pagetitle_send_ll);
            sendDanmuToggle.setOnClickListener(this);
            playToggle = (LinearLayout) findViewById(R.id.pageindex_start_auto_mode_ll);
            playToggle.setOnClickListener(this);
            handChangeToggle = (LinearLayout) findViewById(R.id.top_hand_change_ll);
            handChangeToggle.setOnClickListener(this);

            handImg = (ImageView) findViewById(R.id.top_hand_changeimg);
            moreToggle = (LinearLayout) findViewById(R.id.cache_more_ll);
            moreToggle.setOnClickListener(this);

            danmuLayout = (LinearLayout) findViewById(R.id.danmuku_subscript_ll);
            danmuLayer = (RelativeLayout) findViewById(R.id.zhanwei);

            saveToggle = (LinearLayout) findViewById(R.id.cache_save_page);
            saveToggle.setOnClickListener(this);

            popsToggle = (LinearLayout) findViewById(R.id.pops_ll);
            popsToggle.setOnClickListener(this);

            danmuToggle = (LinearLayout) findViewById(R.id.danmuswitch_ll);
            danmuToggle.setOnClickListener(this);

            danmuImg = (ImageView) findViewById(R.id.danmuonoff_img);
            screenWidth = HttpUtil.getScreenWidth(this);
            screenHeight = HttpUtil.getScreenHeight(this);
            // Example: a 1080-pixel-wide screen gives picWidth 970 and danmuAreaHeight 970 * 29 /
            // 800 = 35 after integer division.
            picWidth = screenWidth - 110;
            danmuAreaHeight = (picWidth * 29) / 800;
            progressSeekbar = (SeekBar) findViewById(R.id.viewpage_title_seekbar);
            progressText = (TextView) findViewById(R.id.viewpage_title_text);
            totalPagesText = (TextView) findViewById(R.id.viewpage_title_totalpage);
            progressSeekbar.setOnSeekBarChangeListener(new ProgressSeekListener(
                    this));
            // One receiver listens for the app's movie update action, the other for the minute
            // time tick and battery changes; onDestroy unregisters both.
            IntentFilter filter = new IntentFilter(PrefKeys.movieUpdateAction);

            registerReceiver(movieUpdateReceiver, filter);
            IntentFilter filterLock = new IntentFilter();
            filterLock.addAction(Intent.ACTION_TIME_TICK);
            filterLock.addAction(Intent.ACTION_BATTERY_CHANGED);
            timeTickReceiver = new TimeTickReceiver(this);
            registerReceiver(timeTickReceiver, filterLock);
            // Fills the clock at once instead of waiting for the first tick.
            updateClock();
            // A page extra is a 1-based number held as a String and becomes a 0-based index, with
            // anything below 1 mapped to 0. Example: "12" gives 11 and "0" gives 0. A value that
            // is not a String fails the cast, and a non-numeric one makes Integer.valueOf throw
            // NumberFormatException.
            if (this.getIntent().getExtras().containsKey("page")) {
                int index = Integer.valueOf((String) this.getIntent()
                        .getExtras().get("page")) - 1;
                if (index >= 0)
                    currentIndex = index;
                else
                    currentIndex = 0;
            } else {
                // Without a page extra, the last reading position comes from this movie's history
                // row: its id becomes historyId and its mark column the start index; with no row
                // both start at 0.
                Cursor cursor = DatabaseHelper.getInstance(hostContext).query(
                        "select * from newhistory where movieid=?",
                        new String[]{movieId});
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        historyId = cursor.getInt(cursor.getColumnIndex("id"));
                        currentIndex = cursor.getInt(cursor
                                .getColumnIndex("mark"));
                    }
                } else {
                    historyId = 0;
                    currentIndex = 0;
                }

                if (cursor != null) {
                    cursor.close();
                }
            }

            // parseStory fills pageList only after this point and then calls notifyDataSetChanged
            // on this adapter.
            pageAdapter = new PicPagerAdapter(hostContext, pageList,
                    movieInfo, true);
            // Assigns pagerScroller into a ViewPager field found by reflection, so
            // setDuration on it changes this pager. The exceptions are swallowed, so the
            // activity still opens if the lookup fails.
            try {
                scrollerf = ViewPager.class.getDeclaredField("m");
                scrollerf.setAccessible(true);
                pagerScroller = new FixedSpeedScroller(viewPager.getContext());
                scrollerf.set(viewPager, pagerScroller);
            } catch (NoSuchFieldException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }
            // The full wake lock is only created here; controlAutoMode acquires it when auto play
            // starts.
            powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK, "My Lock");
            storyText = (ScrollTextView) findViewById(R.id.scrolltxt);
            counterText = (TextView) findViewById(R.id.comment_nums);

            subtitleView = (TextView) findViewById(R.id.subtitle);
            subtitleView.setOnClickListener(new SubtitleClickListener(this));
            viewPager.setAdapter(pageAdapter);

            titleText = (TextView) findViewById(R.id.viewpage_title_txt);
            // Example: name X, extraInfo A and extraNote B give the title 《X》 --(A B).
            titleText.setText("《" + movieInfo.name + "》 --(" + movieInfo.extraInfo
                    + " " + movieInfo.extraNote + ")");

            movieDesc = (TextView) findViewById(R.id.viewpage_title_desc_txt);
            movieDesc.setText(movieInfo.description);
            viewPager.addOnPageChangeListener(new PageChangeListener(this));
            // The guide overlay appears only while the guideShown preference reads 0; it is
            // stretched to the full display size and GuideDismissListener is attached to its top
            // container.
            if (HttpUtil.getPrefInt(this, PrefKeys.guideShown) == 0) {

                if (guideDialog == null) {
                    guideDialog = new Dialog(hostContext,
                            R.style.NobackDialog);
                    guideDialog.setContentView(R.layout.guidelayout);

                }
                LinearLayout container = (LinearLayout) guideDialog
                        .findViewById(R.id.guidtop);
                container.setOnClickListener(new GuideDismissListener(
                        this));
                Display display = ((Activity) hostContext)
                        .getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = guideDialog.getWindow()
                        .getAttributes();
                lp.width = display.getWidth();
                lp.height = display.getHeight();
                guideDialog.getWindow().setAttributes(lp);

                if (!guideDialog.isShowing()) {
                    guideDialog.show();
                }

            }
            // Danmaku default to on (1) when the preference was never written, and the toggle icon
            // follows the stored value.
            danmuSetting = HttpUtil.getPrefIntOrDefault(this, PrefKeys.danmakuSwitch, 1);
            if (danmuSetting == 1) {
                divEnabled = true;
                danmuImg.setBackgroundResource(R.drawable.danmuon_icon);
            } else {
                divEnabled = false;
                danmuImg.setBackgroundResource(R.drawable.danmuoff_icon);
            }
            // Starts with the top bar hidden and the bottom bar and page controls visible.
            showTopBar();

            // The share controller is keyed by movie id. Each share target gets the same text,
            // cover image, title and link, and the link becomes RKEY_URL plus shareSuffix when the
            // movie has a non-empty suffix, otherwise SHARE_URL.
            if (controller == null) {
                controller = UMServiceFactory
                        .getUMSocialService(movieInfo.id);
                String txt = JsonParser.buildShareText(movieInfo);

                controller.setShareContent(txt);

                shareImage = new UMImage(this, movieInfo.coverUrl);

                controller.setShareImage(shareImage);
                String url = AppConfig.SHARE_URL;

                if (!TextUtils.isEmpty(movieInfo.shareSuffix)) {
                    url = AppConfig.RKEY_URL + movieInfo.shareSuffix;
                }
                String targetUrl = url;
                String title = movieInfo.title;

                new SmsHandler().addToSocialSDK();
                new EmailHandler().addToSocialSDK();
                new UMQQSsoHandler(this, AppConstants.QQ_APP_ID,
                        AppConstants.QQ_APP_KEY).addToSocialSDK();

                QQShareContent qqShareContent = new QQShareContent();
                qqShareContent.setShareContent(txt);
                qqShareContent.setTitle(title);
                qqShareContent.setShareImage(shareImage);
                qqShareContent.setTargetUrl(targetUrl);
                controller.setShareMedia(qqShareContent);

                new QZoneSsoHandler(this, AppConstants.QQ_APP_ID,
                        AppConstants.QQ_APP_KEY).addToSocialSDK();
                QZoneShareContent qzone = new QZoneShareContent();
                qzone.setShareContent(txt);
                qzone.setTargetUrl(targetUrl);
                qzone.setTitle(title);
                qzone.setShareImage(shareImage);
                controller.setShareMedia(qzone);

                UMWXHandler wxHandler = new UMWXHandler(this,
                        AppConstants.WEIXIN_APP_ID, AppConstants.WEIXIN_APP_SECRET);
                wxHandler.addToSocialSDK();
                wxHandler.setTitle(title);

                WeiXinShareContent weixinContent = new WeiXinShareContent();
                weixinContent.setShareContent(txt);
                weixinContent.setTargetUrl(targetUrl);
                weixinContent.setShareImage(shareImage);
                controller.setShareMedia(weixinContent);

                UMWXHandler wxCircleHandler = new UMWXHandler(this,
                        AppConstants.WEIXIN_APP_ID, AppConstants.WEIXIN_APP_SECRET);
                wxCircleHandler.setToCircle(true);
                wxCircleHandler.addToSocialSDK();
                CircleShareContent circleMedia = new CircleShareContent();
                circleMedia.setShareContent(txt);

                circleMedia.setTitle(title);
                circleMedia.setShareImage(shareImage);

                circleMedia.setTargetUrl(targetUrl);
                controller.setShareMedia(circleMedia);
            }
            // Registered for this instance and removed again in onDestroy.
            shareListener = new ShareListener(this);
            controller.registerListener(shareListener);
            // An iscache extra means the caller already passes the story JSON in plist, so no
            // cache or network lookup is done.
            if (getIntent().hasExtra("iscache")) {
                String pageListStr = getIntent().getStringExtra("plist");
                parseStory(pageListStr);
            } else
                loadPages();

        }

    }

    @Override
    protected void onDestroy() {
        if (movieUpdateReceiver != null) {
            try {
                hostContext.unregisterReceiver(movieUpdateReceiver);
            } catch (IllegalArgumentException e) {
            }
        }
        if (timeTickReceiver != null) {
            hostContext.unregisterReceiver(timeTickReceiver);
        }
        if (controller != null && shareListener != null) {
            controller.unregisterListener(shareListener);
        }
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys page through the story and back saves the read mark and finishes; the event
        // is still handed to super.onKeyDown, so it is not marked consumed here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                previousPage();
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                nextPage();
                break;
            case KeyEvent.KEYCODE_BACK:
                saveHistoryAndExit();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {

        // Reports the pause to the analytics agent; onResume reports the resume.
        MobclickAgent.onPause(this);
        // Runs only once parseStory has filled the list; an empty list means nothing was loaded,
        // so no history is written.
        if (pageList.size() != 0) {
            DownloadStatus status = new DownloadStatus();
            status.setMovieId(movieInfo.id);
            status.setMovieName(movieInfo.name);

            // On the null end page the previous entry, the last real picture, is saved instead.
            // Example: 49 pictures make 50 entries; at index 49 the saved index is 48, with that
            // picture's URL and text.
            if (currentIndex == pageList.size() - 1) {
                status.setPageIndex(currentIndex - 1);
                status.setImageUrl(((PicInfo) pageList.get(currentIndex - 1)).imageUrl);
                status.setPageText(((PicInfo) pageList.get(currentIndex - 1)).text);
            } else {
                status.setPageIndex(currentIndex);
                status.setImageUrl(((PicInfo) pageList.get(currentIndex)).imageUrl);
                status.setPageText(((PicInfo) pageList.get(currentIndex)).text);
            }
            status.setPageCount(pageList.size());
            status.setTime(HttpUtil.getCurrentTime());
            // With no known row id, a row is inserted unless one exists for the movie, in which
            // case its id is looked up and that row updated, so this path does not add a second
            // row for the movie.
            if (historyId == 0) {
                try {
                    // The movie JSON is set only on this first write; if the conversion fails an
                    // empty string is stored.
                    status.setMovieJson(HttpUtil.toJson(movieInfo));
                } catch (JSONException e) {
                    status.setMovieJson("");
                }

                if (!DatabaseHelper.getInstance(hostContext).hasHistory(status.getMovieId())) {
                    historyId = DatabaseHelper.getInstance(hostContext).insertHistory(status);
                } else {
                    Cursor cursor = DatabaseHelper.getInstance(hostContext).query(
                            "select * from newhistory where movieid=?",
                            new String[]{status.getMovieId()});
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            historyId = cursor.getLong(cursor.getColumnIndex("id"));
                        }
                        cursor.close();
                    }
                    DatabaseHelper.getInstance(hostContext).updateHistory(historyId, status);
                }
            } else {
                DatabaseHelper.getInstance(hostContext).updateHistory(historyId, status);
            }
            // The in-memory history map, keyed by movie id, is updated alongside the table.
            AppApplication.getInstance().getHistoryMap()
                    .put(movieInfo.id, status);

        }
        // Pausing stops auto play: the pending runnable is removed and, if the wake lock is held,
        // the scroller duration is reset and the lock released.
        if (handler != null) {

            autoModePlay = false;

            handler.removeCallbacks(runnable);

            if (wakeLock != null && wakeLock.isHeld()) {

                pagerScroller.setDuration(NORMAL_SPEED);
                wakeLock.release();

            }
        }

        super.onPause();
    }

    @Override
    protected void onResume() {

        MobclickAgent.onResume(this);
        // Points the shared static movieInfo back at this instance's movie, since a newer instance
        // may have overwritten it in its onCreate.
        if (ownMovieInfo != null) {
            movieInfo = ownMovieInfo;
        }

        super.onResume();

    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view id; the speed dialog's radio buttons and the retry row also
        // route here because onClick is set to this.
        switch (v.getId()) {
            case R.id.top_back_ll:
                saveHistoryAndExit();
                break;

            case R.id.shareln:

                controller.openShare(this, false);

                break;

            case R.id.collection_movie_ll:
                // 进行收藏操作
                HttpUtil.toggleFavorite(hostContext, AppUtils.ContentType.MOVIE.getCode(),
                        movieInfo.id, !movieInfo.isFavorite,
                        new FavoriteCallback(this));
                break;
            case R.id.speedset:
                // 改变速度设置
                if (mSpeedDailog == null) {
                    mSpeedDailog = new SpeedDialog(hostContext,
                            R.style.NobackDialog);

                }
                mSpeedDailog.setCanceledOnTouchOutside(true);
                mSpeedDailog.show();
                mSpeedDailog.getWindow().setLayout(screenWidth / 2,
                        screenHeight / 2);

                RadioButton speed_1 = (RadioButton) mSpeedDailog
                        .findViewById(R.id.rb_slide_1);
                speed_1.setOnClickListener(this);

                RadioButton speed_2 = (RadioButton) mSpeedDailog
                        .findViewById(R.id.rb_slide_2);
                speed_2.setOnClickListener(this);

                RadioButton speed_3 = (RadioButton) mSpeedDailog
                        .findViewById(R.id.rb_slide_3);
                speed_3.setOnClickListener(this);

                RadioButton normal = (RadioButton) mSpeedDailog
                        .findViewById(R.id.normal_speed);
                normal.setOnClickListener(this);
                RadioButton cancel = (RadioButton) mSpeedDailog
                        .findViewById(R.id.not_auto);
                cancel.setOnClickListener(this);

                // The radio matching the current delay is checked; a delay other than 3, 5 or 8
                // seconds leaves none checked by this code.
                if (autoPlayDelay == 3000) {
                    speed_1.setChecked(true);

                } else if (autoPlayDelay == 5000) {
                    speed_2.setChecked(true);

                } else if (autoPlayDelay == 8000) {
                    speed_3.setChecked(true);

                }
                SeekBar seekBar = (SeekBar) mSpeedDailog
                        .findViewById(R.id.speed_seekbar);
                if (speedProgress == 50)
                    seekBar.setProgress(0);
                else
                    seekBar.setProgress(speedProgress);

                seekBar.setOnSeekBarChangeListener(new SpeedSeekListener(
                        this));

                break;
            case R.id.pagetitle_send_ll:

                // Sending needs a network connection and a logged-in user; otherwise a toast or
                // the login prompt is shown.
                if (!NetworkUtil.isConnected(hostContext)) {
                    Toast.makeText(hostContext, "Sorry,你没有网络哦,不能发弹幕", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (!JsonParser.isLoggedIn()) {
                        if (denglukuang == null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    this);
                            builder.setMessage("需要注册才能发布弹幕")
                                    .setPositiveButton("去登录",
                                            new LoginClickListener(this))
                                    .setNegativeButton("再看看",
                                            new LaterClickListener(this));
                            denglukuang = builder.create();
                        }
                        if (!denglukuang.isShowing()) {
                            denglukuang.show();
                        }

                    } else {
                        // The dialog is created once, but its views are looked up again on each
                        // open and get new listeners for typing, cancel and send.
                        if (inputDailog == null) {
                            inputDailog = new Dialog(hostContext,
                                    R.style.InputDialog);
                            inputDailog
                                    .setContentView(R.layout.myup_comment_input);
                            Window window = inputDailog.getWindow();
                            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        }

                        countText = (TextView) inputDailog
                                .findViewById(R.id.after_typing_words_tip);
                        commentInputText = (EditText) inputDailog
                                .findViewById(R.id.comment_edittext);
                        commentInputText.setFocusable(true);
                        commentInputText.setFocusableInTouchMode(true);
                        commentInputText.requestFocus();
                        commentInputText
                                .addTextChangedListener(new DanmakuTextWatcher(
                                        this));
                        dialogCancel = (Button) inputDailog
                                .findViewById(R.id.cancelbtn);
                        dialogCancel
                                .setOnClickListener(new DanmakuCancelListener(
                                        this));
                        dialogSendButton = (Button) inputDailog
                                .findViewById(R.id.publishbtn);
                        dialogSendButton
                                .setOnClickListener(new DanmakuSendListener(
                                        this));

                        if (!inputDailog.isShowing())
                            inputDailog.show();

                    }
                }
                break;

            case R.id.pageindex_start_auto_mode_ll:
                // 控制自动播放

                if (autoModePlay) {
                    controlAutoMode(false);
                    fullMode = true;
                } else {
                    fullMode = false;
                    controlAutoMode(true);

                }

                break;

            case R.id.top_hand_change_ll:
                // 左右手操作系统

                isHand = !isHand;
                // When isHand is true, navigateBack and navigateForward swap direction, so the
                // page buttons are mirrored.
                if (isHand) {
                    handImg.setImageResource(R.drawable.hand_left_indicator);
                    Toast.makeText(hostContext, "左手模式", Toast.LENGTH_SHORT).show();

                } else {
                    handImg.setImageResource(R.drawable.hand_for_indicator);
                    Toast.makeText(hostContext, "右手模式", Toast.LENGTH_SHORT).show();

                }
                break;

            case R.id.cache_more_ll:
                // 更多按钮操作
                LayoutInflater inflater = (LayoutInflater) hostContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.viewpage_popsubscript,
                        null);
                final PopupWindow popupWindow = new PopupWindow(popupView,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A background drawable is set so that outside touches, enabled on the next line,
                // can dismiss the popup.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                popupWindow.setAnimationStyle(R.style.PopupAnimation);
                popupWindow.update();

                LinearLayout locks = (LinearLayout) popupView
                        .findViewById(R.id.one);
                locks.setOnClickListener(new PopupFirstListener(this,
                        popupWindow));
                LinearLayout jubao = (LinearLayout) popupView
                        .findViewById(R.id.two);
                jubao.setOnClickListener(new PopupSecondListener(this,
                        popupWindow));
                LinearLayout videoplay = (LinearLayout) popupView
                        .findViewById(R.id.three);
                videoplay.setVisibility(View.GONE);
                videoplay.setOnClickListener(new PopupThirdListener(this));
                // Measured with unspecified specs so its size is known before it is shown, which
                // the centring below needs.
                popupView.measure(0, 0);
                int width = popupView.getMeasuredWidth();
                int height = popupView.getMeasuredHeight();
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // Centres the popup horizontally on the button and places it 5dp above it.
                    // Example: a 100-pixel button at x 600 with a 200-pixel popup gives x = 600 +
                    // 50 - 100 = 550; y is the button top minus the popup height minus 5dp.
                    int[] location = new int[2];
                    // 获得虚拟按键对象在整个屏幕中的位置
                    v.getLocationOnScreen(location);
                    // 判断按钮的x,y坐标点值
                    popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]
                                    + v.getWidth() / 2 - width / 2,
                            location[1] - height - DensityUtil.dip2px(5));
                }
                break;
            case R.id.danmuswitch_ll:
                // 设置弹幕开关
                divEnabled = !divEnabled;
                // Turning on stores 1, shows the danmaku row and fetches comments for the current
                // page; turning off stores 0 and hides the row without clearing danmuCache.
                if (divEnabled) {
                    Toast.makeText(hostContext, "打开弹幕", Toast.LENGTH_SHORT).show();
                    danmuSetting = 1;
                    HttpUtil.putPrefInt(hostContext, PrefKeys.danmakuSwitch, 1);
                    danmuImg.setBackgroundResource(R.drawable.danmuon_icon);
                    if (danmuLayout.getVisibility() == View.GONE) {
                        danmuLayout.setVisibility(View.VISIBLE);
                    }
                    fetchDanmaku();
                } else {
                    Toast.makeText(hostContext, "关闭弹幕", Toast.LENGTH_SHORT).show();
                    danmuSetting = 0;
                    danmuImg.setBackgroundResource(R.drawable.danmuoff_icon);
                    HttpUtil.putPrefInt(hostContext, PrefKeys.danmakuSwitch, 0);
                    if (danmuLayout.getVisibility() == View.VISIBLE) {
                        danmuLayout.setVisibility(View.GONE);
                    }

                }
                break;

            case R.id.cache_save_page:
                // Only real pictures can be saved: index size() - 1 is the null end page and is
                // excluded.
                if (currentIndex >= 0 && currentIndex <= pageList.size() - 2) {
                    String url = ((PicInfo) pageList.get(currentIndex)).imageUrl.trim();
                    // The file name is the movie name plus the last path segment of the image URL.
                    // Example: movie M and URL .../abc.jpg give M_abc.jpg.
                    String suffix = url.substring(url.lastIndexOf("/") + 1)
                            .trim();
                    final String fileName = movieInfo.name + "_" + suffix;
                    File picture = new File(StoragePaths.saveImgDir);
                    if (!picture.exists()) {
                        picture.mkdirs();
                    }
                    String filePath = StoragePaths.saveImgDir + fileName;
                    final File savePic = new File(filePath);

                    // An existing file counts as already saved; otherwise an empty file is created
                    // first, and a creation failure stops with a toast.
                    if (!savePic.exists()) {
                        try {
                            savePic.createNewFile();
                        } catch (IOException e) {
                            Toast.makeText(hostContext, "保存失败,请检查sdcard",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        }
                    } else {
                        Toast.makeText(hostContext, "保存完成，位置:" + filePath,
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                    // Online, DownloadCallback writes the downloaded image to filePath; offline, a
                    // local .dat copy of the picture is used instead.
                    if (NetworkUtil.isConnected(hostContext)) {

                        AsyncHttpClient client = new AsyncHttpClient();

                        client.get(url,
                                new DownloadCallback(this, filePath));
                    } else {
                        // The .dat name is the suffix up to its first dot, so abc.jpg gives
                        // abc.dat. The movies directory under the movie id is tried first, then
                        // the app root path under the movie id.
                        String datName = new StringBuilder(String.valueOf((suffix
                                .split("\\.")[0]))).append(".dat").toString();
                        String datPath = StoragePaths.moviesDir
                                + movieInfo.id + "/";

                        File datFile = new File(datPath + datName);

                        if (datFile.exists()) {
                            try {
                                BitmapUtils.copyFile(datFile, savePic);
                                Toast.makeText(hostContext,
                                        "保存完成，" + "位置:" + filePath, Toast.LENGTH_LONG)
                                        .show();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse("file://"
                                                + filePath),
                                        "image/*");
                                HttpUtil.showNotification(hostContext, 8888, intent, "下载完成",
                                        "点击可查看或编辑图片", "路径:/MoviePic/SaveImg/");

                            } catch (IOException e) {
                                // A failed copy deletes the empty file created above, so a later
                                // try is not treated as already saved.
                                savePic.delete();
                                Toast.makeText(hostContext, "保存失败,请检查网络",
                                        Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            String rootPath = AppApplication.getInstance().getRootPath()
                                    + "/" + movieInfo.id + "/";
                            File rootRelative = new File(rootPath + datName);

                            try {
                                BitmapUtils.copyFile(rootRelative,
                                        savePic);

                                Toast.makeText(hostContext,
                                        "保存完成，" + "位置:" + filePath, Toast.LENGTH_LONG)
                                        .show();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse("file://"
                                                + filePath),
                                        "image/*");
                                HttpUtil.showNotification(hostContext, 8888, intent, "下载完成",
                                        "点击可查看或编辑图片", "路径:/MoviePic/SaveImg/");

                            } catch (IOException e) {
                                savePic.delete();
                                Toast.makeText(hostContext, "保存失败,请检查网络",
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                } else {
                    // Does nothing while the end page is showing.
                    return;
                }
                break;
            case R.id.pops_ll:

                // Opens the comment list for the current page, passing the movie as a Parcelable.
                Intent intent = new Intent(this, PopsListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("mi", movieInfo);
                // The 0-based index is sent as a 1-based page number.
                String pageIndex = String.valueOf(currentIndex + 1);
                bundle.putString("pIndex", pageIndex);
                bundle.putInt("isShu", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.top_in,
                        R.anim.down_out);
                break;
            // These two cases go through navigateBack and navigateForward, so their direction
            // swaps in left-hand mode.
            case R.id.pageindex_setbackpre_ll:

                navigateBack();
                break;
            case R.id.pageindex_setbacknext_ll:
                navigateForward();

                break;
            // Each delay button sets the auto play interval in milliseconds and starts auto play
            // at once, which also closes the speed dialog.
            case R.id.rb_slide_1:
                autoPlayDelay = 3000l;
                controlAutoMode(true);
                break;
            case R.id.rb_slide_2:
                autoPlayDelay = 5000l;
                controlAutoMode(true);
                break;
            case R.id.rb_slide_3:
                autoPlayDelay = 8000l;
                controlAutoMode(true);
                break;
            // These two only choose whether page changes animate; they neither start nor stop auto
            // play.
            case R.id.normal_speed:
                smoothScroll = true;
                break;
            case R.id.not_auto:
                smoothScroll = false;
                break;
            case R.id.viewpage_title_reload:

                loadPages();
                break;
            default:
                break;
        }

    }

    /**
     * Interval between automatic page turns in milliseconds; controlAutoMode posts the runnable
     * with it and shows it in whole seconds, so 5000 shows 5.
     */
    long autoPlayDelay = 5000l;

    /**
     * Turns auto play on or off and keeps the runnable, wake lock and scroller speed in step. On:
     * acquire the lock if not held, slow page animation to runSpeed, drop any pending runnable
     * before posting a new one, and hide the controls. Off: remove the runnable and, if the lock
     * is held, restore NORMAL_SPEED and release it.
     */
    private void controlAutoMode(boolean b) {
        autoModePlay = b;
        if (autoModePlay) {
            speedTg.setImageResource(R.drawable.btn_ic_viewpage_speed_on);
            if (handler != null) {
                if (wakeLock != null) {
                    if (!wakeLock.isHeld()) {
                        wakeLock.acquire();
                    }
                    pagerScroller.setDuration(runSpeed);

                }
                // Removing first keeps at most one turn queued when auto play is started again,
                // for example from the speed dialog while it is already running.
                handler.removeCallbacks(runnable);

                handler.postDelayed(runnable, autoPlayDelay);
                hideControls();

            }
            Toast.makeText(hostContext, "目前播放速率" + autoPlayDelay / 1000 + "秒",
                    Toast.LENGTH_SHORT).show();

            // Starting from a speed dialog button closes that dialog.
            if (mSpeedDailog != null && mSpeedDailog.isShowing()) {
                mSpeedDailog.dismiss();
            }
        } else {

            speedTg.setImageResource(R.drawable.btn_speed_off);
            autoModePlay = false;
            handler.removeCallbacks(runnable);

            if (wakeLock != null && wakeLock.isHeld()) {
                pagerScroller.setDuration(NORMAL_SPEED);
                wakeLock.release();

            }
        }
    }

    void setLoadingProgress(int progress) {
        loadingBar.setProgress(progress);
    }

    /**
     * Clears only the flag; the posted runnable and the wake lock are left as they are.
     */
    void resetAutoMode() {
        autoModePlay = false;
    }

    /**
     * Moves one entry back unless at index 0, and also does nothing while the end page at the last
     * index is showing. Example: with 50 entries, index 49 stays at 49.
     */
    private void previousPage() {
        if (!(currentIndex - 1 < 0)) {
            if (currentIndex != pageList.size() - 1) {
                currentIndex--;
                viewPager.setCurrentItem(currentIndex, smoothScroll);
            }

        }

    }

    /**
     * Moves forward one entry, up to and including the null end page at size() - 1; on an empty
     * list nothing happens because 0 + 1 >= 0.
     */
    private void nextPage() {
        if (!(currentIndex + 1 >= pageList.size())) {
            currentIndex++;
            viewPager.setCurrentItem(currentIndex, smoothScroll);
        }

    }

    /**
     * Subtitle text in the top bar; its click listener is given this activity, and expandTitle and
     * collapseTitle change its line count.
     */
    TextView subtitleView;
    boolean titleExpanded = false;

    /**
     * Looks for the story JSON in order: if the movie is marked offline, the offline store and
     * then the response cache, copying a cache hit into the offline store; otherwise only the
     * response cache. A string found is passed to parseStory; only when none is found is a request
     * sent, with StoryLoadCallback receiving the reply.
     */
    private void loadPages() {

        // Refreshes the shared network type before deciding; fetchDanmaku does the same.
        WzmApplication.networkState = NetworkUtil.getNetType(this.hostContext);
        offlineCached = DatabaseHelper.getInstance(this.hostContext).isOffline(movieInfo.id);
        String storyScriptStr = "";
        if (offlineCached) {
            // 从离线获取数据信息
            String filePath = ApiConfig.storyApi;
            String offFileName = movieInfo.id;
            storyScriptStr = CacheUtil.readOffline(filePath, offFileName);
            Logger.info("读取离线缓存");
            if (TextUtils.isEmpty(storyScriptStr)) {
                Logger.info("离线缓存为NULL");
                String originalKey = ApiConfig.storyApi
                        + movieInfo.id;
                storyScriptStr = CacheUtil.readByKey(originalKey);
                if (!TextUtils.isEmpty(storyScriptStr)) {
                    Logger.info("读取缓存不为NULL");
                    CacheUtil.write(storyScriptStr, ApiConfig.storyApi,
                            movieInfo.id);

                }

            }
        } else {
            storyScriptStr = CacheUtil.read(ApiConfig.storyApi, movieInfo.id);

        }
        if (TextUtils.isEmpty(storyScriptStr)) {
            // Integer.valueOf needs a numeric movie id here.
            String url = JsonParser.buildStoryUrl(
                    Integer.valueOf(movieInfo.id), volumeId);
            // 发送请求
            RequestParams params = new RequestParams();
            params.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
            params.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
            params.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
            params.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
            params.put("movieid", movieInfo.id);
            params.put("volid", volumeId);
            Logger.info(url);
            Logger.info(params.toString());
            HttpUtil.requestUrl(ApiConfig.storyApi,
                    params, new StoryLoadCallback(this), url);

        } else {
            Logger.info("缓存不为NULL" + storyScriptStr);

            parseStory(storyScriptStr);
        }

    }

    /**
     * Writes the current time text from HttpUtil into the clock view; onCreate calls it once at
     * start.
     */
    final void updateClock() {
        clockText.setText(HttpUtil.getClockTime());

    }

    /**
     * Hides the top bar and shows the bottom bar and page controls with their animations, and
     * hides the danmaku row; onCreate uses it for the starting layout and handleTapZone when the
     * bottom bar is hidden.
     */
    private void showTopBar() {
        topBar.startAnimation(anim);
        topBar.setVisibility(View.GONE);

        bottomBar.startAnimation(showBar);
        pageControls.startAnimation(show);
        bottomBar.setVisibility(View.VISIBLE);

        pageControls.setVisibility(View.VISIBLE);
        danmuLayout.setVisibility(View.GONE);

    }

    /**
     * Stores the 0-based index as the read mark before finishing; onPause still runs afterwards
     * and writes the history row.
     */
    private void saveHistoryAndExit() {
        HttpUtil.saveReadMark(movieInfo.id,
                currentIndex);
        finish();
    }

    /**
     * In the default mode back means the previous page; in left-hand mode (isHand) the directions
     * are swapped, and navigateForward mirrors this.
     */
    private void navigateBack() {
        if (!isHand) {

            previousPage();
        } else {
            nextPage();
        }

    }

    private void navigateForward() {
        if (!isHand) {

            nextPage();
        } else {
            previousPage();

        }
    }

    /**
     * Created on the first render that has comments and added to danmuLayout once; later renders
     * only clear and refill it.
     */
    private DanmakuLayout danmuView = null;

    /**
     * Loads comments for the 30-page block around the current page. It does nothing without a
     * network or on the end page, clears the views when the page's popCount is 0, renders at once
     * when danmuCache already has the page, and otherwise parses a cached response for the block
     * or posts a request handled by DanmakuLoadCallback.
     */
    public final void fetchDanmaku() {

        WzmApplication.networkState = NetworkUtil.getNetType(hostContext);
        if (WzmApplication.networkState == 0) {
            return;
        } else {

            // currentIndex / 30 is integer division, so Math.floor has no effect; endPage is the
            // first index of the block and startPage the first index of the next, clamped to the
            // last real picture. Example: index 45 with 50 entries gives endPage 30 and startPage
            // 60, clamped to 48.
            int endPage = (int) Math.floor(currentIndex / 30) * 30;

            int startPage = (int) (Math.floor(currentIndex / 30) + 1) * 30;
            if (startPage > pageList.size() - 2) {
                startPage = pageList.size() - 2;

            }

            // The end page entry is null, so no request is made there.
            PicInfo openPI = (PicInfo) pageList.get(currentIndex);
            if (openPI == null) {

                return;
            }
            // popCount is parsed as a number; a non-numeric string throws NumberFormatException.
            int focusPageIndex = Integer.valueOf(openPI.popCount);
            if (danmuCache.get(openPI.pageIndex) == null) {
                if (focusPageIndex > 0) {
                    PicInfo endPic = (PicInfo) pageList.get(endPage);
                    PicInfo startPic = (PicInfo) pageList.get(startPage);
                    if (endPic == null || startPic == null) {
                        return;
                    }
                    String page_index_min = (endPic).pageIndex;

                    String page_index_max = (startPic).pageIndex;
                    pageMin = page_index_min;
                    pageMax = page_index_max;
                    // The key combines the API path, movie id, page range and base time, the same
                    // parts parseDanmaku uses when writing the response.
                    String cacheKey = ApiConfig.popTextApi
                            + movieInfo.id + pageMin
                            + pageMax + baseTime;
                    // 从网络缓存中获取
                    String danmakuListStr = CacheUtil.readByKey(cacheKey);

                    // On a cache miss the request asks for comments over the page range with a
                    // limit of 20.
                    if (danmakuListStr == null) {
                        RequestParams params = new RequestParams();
                        params.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
                        params.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
                        params.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
                        params.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
                        params.put("movieid", movieInfo.id);
                        params.put("volid", volumeId);
                        params.put("page_min", pageMin);
                        params.put("page_max", pageMax);
                        params.put("base_time", baseTime);
                        params.put("limit", "20");
                        HttpUtil.postParams(hostContext, ApiConfig.popTextApi,
                                params, new DanmakuLoadCallback(this));

                    } else {

                        parseDanmaku(danmakuListStr);
                    }

                } else {
                    // 弹幕总量为0
                    if (danmuView != null) {
                        // popCount 0: comments left from an earlier page are removed.
                        danmuView.removeAllViews();
                    }
                    if (danmuLayer != null) {
                        danmuLayer.removeAllViews();
                    }

                }

            } else {
                // 存在弹幕
                renderDanmaku();
            }
        }

    }

    /**
     * Splits the width into zones using integer quarters. Example with 1080 pixels: x below 270
     * goes back, x above 810 and below 1080 goes forward, and anything else, including exactly
     * 810, switches between the two bar layouts and sets fullMode.
     */
    public final void handleTapZone(float x) {

        if (x < screenWidth / 4) {
            navigateBack();
            return;
        }
        if (x > (screenWidth * 3) / 4 && x < screenWidth) {
            navigateForward();
            return;
        }
        if (bottomBar.getVisibility() == View.GONE) {
            fullMode = true;
            showTopBar();
            return;
        } else {
            fullMode = false;
            hideControls();
            return;
        }
    }

    /**
     * Same as hideControls, except the top bar is not shown when index is the end page.
     */
    public final void updateControlsForPage(int index) {

        if (index != pageList.size() - 1) {
            topBar.startAnimation(showBar);
            topBar.setVisibility(View.VISIBLE);
        }
        bottomBar.startAnimation(anim);
        pageControls.startAnimation(hide);
        bottomBar.setVisibility(View.GONE);
        pageControls.setVisibility(View.GONE);
        if (danmuSetting == 1)
            danmuLayout.setVisibility(View.VISIBLE);
        else
            danmuLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the top bar and hides the bottom bar and page controls, with the danmaku row following
     * danmuSetting; used when auto play starts and on a middle tap.
     */
    public final void hideControls() {
        topBar.startAnimation(showBar);
        topBar.setVisibility(View.VISIBLE);
        bottomBar.startAnimation(anim);
        pageControls.startAnimation(hide);
        bottomBar.setVisibility(View.GONE);
        pageControls.setVisibility(View.GONE);
        if (danmuSetting == 1)
            danmuLayout.setVisibility(View.VISIBLE);
        else
            danmuLayout.setVisibility(View.GONE);
    }

    /**
     * Only a response with status 1 is used: it is cached under the current block key, each key of
     * poptxts (a page index) becomes a list of Danmaku with its user info, and the current page is
     * rendered. Keys are stored one at a time, so a JSONException part way keeps the pages parsed
     * before it and skips rendering.
     */
    public final void parseDanmaku(String danmakuListStr) {
        try {
            JSONObject jsonObject = new JSONObject(danmakuListStr);
            int status = jsonObject.getInt("status");
            if (status == 1) {
                CacheUtil.writeByKey(danmakuListStr,
                        ApiConfig.popTextApi
                                + movieInfo.id + pageMin
                                + pageMax + baseTime);

                JSONObject popTxtJson = jsonObject.getJSONObject("poptxts");
                Iterator<String> keys = (Iterator<String>) popTxtJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();

                    JSONArray array = (JSONArray) popTxtJson.getJSONArray(key);
                    ArrayList danmakuList = new ArrayList();
                    for (int i = 0; i < array.length(); i++) {

                        Danmaku danmaku = new Danmaku();

                        JSONObject popObject = (JSONObject) array
                                .getJSONObject(i);
                        danmaku.id = popObject.getString("id");
                        danmaku.pageIndex = popObject.getString("page_index");
                        danmaku.content = popObject.getString("content");
                        danmaku.addTime = popObject.getString("add_time");
                        danmaku.showTime = popObject.getString("show_time");
                        danmaku.px = popObject.getString("px");
                        danmaku.py = popObject.getString("py");

                        GraphMaker gi = new GraphMaker();
                        JSONObject uObject = popObject.getJSONObject("user");
                        gi.id = uObject.getString("id");
                        gi.name = uObject.getString("name");
                        gi.avatar = uObject.getString("avatar");
                        gi.sex = uObject.getString("sex");
                        danmaku.maker = gi;
                        danmakuList.add(danmaku);

                    }
                    // A later response with the same page key replaces this list.
                    danmuCache.put(key, danmakuList);
                }

                renderDanmaku();

            }
        } catch (JSONException e) {
        }
    }

    /**
     * Shows the current page's cached comments as single-line text views in danmuView, clearing
     * any earlier ones; with no entry for the page the view is only cleared.
     */
    public final void renderDanmaku() {
        if (danmuCache == null) {
            return;
        } else {

            PicInfo pInfo = (PicInfo) pageList.get(currentIndex);

            // The lookup uses the page's pageIndex string, the same keys parseDanmaku stored.
            if (pInfo != null && danmuCache.containsKey((pInfo).pageIndex)) {

                if (danmuView == null) {

                    danmuView = new DanmakuLayout(hostContext);
                    danmuLayout.addView(danmuView);
                    danmuLayout.setClickable(false);
                    danmuLayout.setFocusable(false);
                } else {
                    danmuView.removeAllViews();
                }
                ArrayList<Danmaku> danmakuList = (ArrayList<Danmaku>) danmuCache
                        .get(((PicInfo) pageList
                                .get(currentIndex)).pageIndex);

                for (int i = 0; i < danmakuList.size(); i++) {
                    Danmaku danmaku = danmakuList.get(i);
                    TextView textDanmaku = new TextView(hostContext);
                    textDanmaku.setText(danmaku.content);
                    textDanmaku.setSingleLine(true);
                    textDanmaku.setShadowLayer(1, 1, 1, Color.BLACK);

                    // Comments over 25 characters use size 15; shorter ones shrink by one per
                    // position in the list but never below 15. With a base size of 20 the first is
                    // 20, the fourth 17, and from the sixth on 15.
                    if (danmaku.content.length() > 25) {
                        textDanmaku.setTextSize(15);
                    } else {
                        textDanmaku
                                .setTextSize(ApiConfig.danmakuTextSize
                                        - i < 15 ? 15
                                        : ApiConfig.danmakuTextSize - i);
                    }

                    // Color.parseColor throws IllegalArgumentException if the returned string is
                    // not a colour it can parse.
                    textDanmaku.setTextColor(Color.parseColor(
                            HttpUtil.getDanmakuColor()));
                    textDanmaku.startAnimation(show);
                    danmuView.addView(textDanmaku);

                }

            } else {
                if (danmuView != null) {
                    danmuView.removeAllViews();
                }
            }
        }
    }

    /**
     * position is a list position. The counter and seek bar are 1-based and include the end page. With
     * 49 pictures, the last real picture shows "49/50" and the seek bar max is 50.
     */
    public final void onPageSelected(int position) {

        currentIndex = position;
        indexText.setText((currentIndex + 1) + "/" + pageList.size());
        // The second test covers an index larger than the list, which parseStory can pass in
        // straight from a restored position, so pageList.get is not reached.
        if (currentIndex == pageList.size() - 1 || position >= pageList.size()) {
            topBar.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
        } else {
            storyText.setScrollText(((PicInfo) pageList.get(position)).text);
            // On the first page the top bar is left as it is.
            if (currentIndex != 0) {
                topBar.setVisibility(View.VISIBLE);
            }
            infoLayout.setVisibility(View.VISIBLE);
            if (controller != null) {
                // The share image follows the picture now on screen.
                shareImage = new UMImage(this,
                        ((PicInfo) pageList.get(position)).imageUrl);
                controller.setShareImage(shareImage);

            }
        }
        if (progressSeekbar != null && pageList != null) {
            progressSeekbar.setMax(pageList.size());
            progressSeekbar.setProgress(currentIndex + 1);
            progressText.setText(String.valueOf(currentIndex + 1));
        }
    }

    /**
     * Clears pageList before parsing, so on any failure the list stays empty and the retry row is
     * shown. With status 1 it caches the raw JSON under movieId, builds PicInfo entries with the
     * prestr value, appends the null end page and moves the pager to currentIndex, or to the last
     * entry when that index is past the end.
     */
    public final void parseStory(String storyScriptStr) {
        pageList.clear();

        try {

            JSONObject jsonObj = new JSONObject(storyScriptStr);
            int status = jsonObj.getInt("status");
            if (status == 1) {
                if (retryLayout.getVisibility() == View.VISIBLE) {
                    retryLayout.setVisibility(View.GONE);
                }

                boolean isOffLine = offlineCached;
                CacheUtil.write(storyScriptStr, ApiConfig.storyApi,
                        movieId);

                String deployStr = jsonObj.getString("prestr");
                JSONArray jsonArray = jsonObj.getJSONArray("story");
                // 增加页面
                pageList.addAll(JsonParser.parsePicList(jsonArray, deployStr));
                // This null entry is the end page that the rest of the class detects with size() -
                // 1.
                pageList.add(null);
                pageAdapter.notifyDataSetChanged();

                // Called directly so the counter, caption and share image match the restored index
                // before the pager moves.
                onPageSelected(currentIndex);
                if (currentIndex > pageList.size() - 1) {
                    viewPager.setCurrentItem(pageList.size() - 1, smoothScroll);
                } else {
                    viewPager.setCurrentItem(currentIndex, smoothScroll);
                }
                if (danmuSetting == 1) {
                    fetchDanmaku();
                }
                // The total includes the end page.
                totalPagesText.setText(String.valueOf(pageList.size()));
                if (currentIndex == 0) {
                    // The one-second hint runnable is posted only when starting at the first page.
                    new Handler().postDelayed(new InitialHintRunnable(this), 1000);
                }

            } else {
                // A status other than 1 shows the server's error text and the retry row.
                Toast.makeText(hostContext, jsonObj.getString("error"),
                        Toast.LENGTH_SHORT).show();
                retryLayout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            retryLayout.setVisibility(View.VISIBLE);
        }

    }

    // 发送一条弹幕到当前页
    void sendDanmaku(String content, float px, float py) {
        // The payload is URL-encoded as UTF-8 and sent as the gmc field of an m_send_poptxt
        // command, and DanmakuPostCallback handles the reply; a JSON or encoding failure sends
        // nothing.
        try {
            JSONObject command = JsonParser.newCommand();
            command.put("gmcmd", "m_send_poptxt");
            JSONObject data = new JSONObject();
            data.put("movieid", movieInfo.id);
            data.put("volid", "0");
            // The page is named by its server pageIndex, not by its position in the list.
            data.put("pageindex", ((PicInfo) pageList.get(currentIndex)).pageIndex);
            data.put("content", content);
            data.put("add_time", "0");
            data.put("px", String.valueOf(px));
            data.put("py", String.valueOf(py));
            command.put("gmc", URLEncoder.encode(data.toString(), "utf-8"));
            HttpUtil.requestJson(hostContext, command.toString(), new DanmakuPostCallback(this));
        } catch (JSONException e) {
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Grows the top bar to 65dp and lets the subtitle wrap to three left-aligned lines;
     * collapseTitle restores 44dp and one centred line. Example at density 3: 195 pixels expanded
     * and 132 collapsed. titleExpanded records which layout applies.
     */
    public final void expandTitle() {
        float density = getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        lParams.height = (int) (density * 65);
        topBar.setLayoutParams(lParams);
        subtitleView.setSingleLine(false);
        subtitleView.setMaxLines(3);
        subtitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleExpanded = true;
    }

    public final void collapseTitle() {
        float density = getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        lParams.height = (int) (density * 44);
        topBar.setLayoutParams(lParams);
        subtitleView.setSingleLine(true);
        subtitleView.setMaxLines(1);
        subtitleView.setGravity(Gravity.CENTER);
        titleExpanded = false;

    }

    /**
     * Shown by parseStory on failure and hidden on success; a click on it calls loadPages through
     * onClick.
     */
    LinearLayout retryLayout;

}
