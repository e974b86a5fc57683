/*
 * Drives the home screen. The first time the fragment becomes visible it requests the today
 * dialog, the banner and menu config (request code 11) and the recommendation cards (request code
 * 266), and CommonDataComing turns each JSON response into UI. The code-11 response builds the
 * header and installs the RecyclerView adapters, while the code-266 response refills
 * recommendList, which the adapter shares, so the two responses may arrive in either order. After
 * either response the newest history row may raise a "continue watching" bar, which a Handler
 * hides after ten seconds. Pull-to-refresh, the floating button and an ACTION_UPDATE_MENU
 * broadcast reload the cards, and needRefresh decides whether the pull layout is told that the
 * refresh finished.
 */
package com.obrefen.moviepic.ui.fragment;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.WzmApplication;
import com.obrefen.bean.AdvBean;
import com.obrefen.bean.MenuBean;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.RecommendDataBean;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.db.MovieDatabase;
import com.obrefen.request.HomeBannerAdsRequest;
import com.obrefen.request.HomeRecommendRequest;
import com.obrefen.request.RequestCallback3;
import com.obrefen.request.JsonCallback;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.MovieReadVerticalActivity;
import com.obrefen.moviepic.ui.activity.SortMenuActivity;
import com.obrefen.moviepic.ui.activity.ViewPagerActivity;
import com.obrefen.moviepic.ui.activity.ViewPager_shuActivity;
import com.obrefen.moviepic.ui.adapter.AdPagerAdapter;
import com.obrefen.moviepic.ui.adapter.RecommendAdapter;
import com.obrefen.moviepic.ui.widgets.AutoScrollViewPager;
import com.obrefen.moviepic.ui.widgets.CirclePageIndicator;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.PtrClassicFrameLayout;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.OnRefreshHandler;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.PtrFrame;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.adapter.FooterAdapter;
import com.obrefen.moviepic.ui.widgets.guide.GuideBuilder;
import com.obrefen.moviepic.ui.widgets.guide.GuideTip;
import com.obrefen.moviepic.ui.widgets.guide.PreferenceStore;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：首页碎片
 */
public class NewMainFragment extends BaseFragment implements View.OnClickListener, ViewImpl {

    /**
     * These annotated fields are filled by the binder's bind and set back to null by its unbind;
     * the ids must exist in the layout returned by getContentViewLayoutID.
     */
    @Bind(R.id.ptr_layout)
    PtrClassicFrameLayout mRefreshLayout;
    @Bind(R.id.rv_recommendData)
    RecyclerView mRvRecommendData;
    @Bind(R.id.rl_topbar)
    RelativeLayout rl_topbar;
    @Bind(R.id.tv_message)
    TextView tv_message;
    @Bind(R.id.iv_close)
    ImageView iv_close;
    @Bind(R.id.fab_refresh)
    FloatingActionButton mRefresh;
    /**
     * Created when the code-11 response arrives, over recommendList itself, so cards parsed
     * earlier show up as soon as the adapter exists.
     */
    private RecommendAdapter recommendAdapter = null;
    /**
     * Shared with recommendAdapter; the code-266 handler clears and refills this same list instead
     * of replacing it, which keeps the adapter's reference valid.
     */
    private ArrayList<RecommendDataBean> recommendList = new ArrayList<>();
    /**
     * Wraps recommendAdapter so that headerView can sit above the cards as the first row of the
     * list.
     */
    private FooterAdapter headerAdapter = null;
    /**
     * Null until onFirstUserVisible; the refresh handlers check for null, so a pull before then
     * does nothing.
     */
    private HomeRecommendRequest dataRequest = null;
    private HomeBannerAdsRequest adRequest = null;
    /**
     * Filled from banner_ads and shared with bannerAdapter, which initHeaderView creates once and
     * afterwards only notifies.
     */
    private ArrayList<AdvBean> bannerList = new ArrayList<>();
    private LinearLayout llyMarket, llyRanking, llyToday, llyVideo, llyEvent;
    private SimpleDraweeView ivMarket, ivRanking, ivToday, ivVideo, ivEvent;
    private AutoScrollViewPager bannerPager = null;
    private CirclePageIndicator bannerIndicator = null;
    private AdPagerAdapter bannerAdapter = null;
    /**
     * Set at most once from the history table; while it is non-null, the history lookup in
     * CommonDataComing is skipped.
     */
    private MovieInfo lastMovie = null;
    /**
     * Stays false during the first load, so stopRefreshing does not complete a pull that never
     * started; the pull and button handlers set it to true, and nothing here clears it.
     */
    private boolean needRefresh = false;
    private TextView tvMarket, tvRanking, tvToday, tvVideo, tvEvent;
    private ImageView ivRedCircle;
    private LayoutInflater inflater;
    /**
     * Registered on the activity in initViewsAndEvents and unregistered in onDestroy.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppConstants.ACTION_UPDATE_MENU)) {
                // Starts the pull layout's auto-refresh 100 ms later, posted on the layout's own
                // queue instead of inside onReceive.
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.autoRefresh();
                    }
                }, 100);
            } else if (intent.getAction().equals(AppConstants.KEY_SHOW_TODAY_DIALOG)) {
            }
        }
    };
    /**
     * Built once by showTodayDialog and reused on later calls; its button listeners are bound
     * again on each call.
     */
    private Dialog todayDialog = null;
    /**
     * 消息处理
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 2: // hide the "continue watching" bar
                    rl_topbar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Built when the today-dialog response arrives; its null check keeps the guide and the dialog
     * from being scheduled a second time.
     */
    private GuideTip guidePopup;
    /**
     * Inflated once and kept, so a later code-11 response rebinds the same header instead of
     * inflating a new one.
     */
    private View headerView = null;
    /**
     * Holds the five header shortcuts in slot order; onClick and loadMenus read it by index 0 to
     * 4.
     */
    private ArrayList<MenuBean> menuList = new ArrayList<>();

    public static final NewMainFragment newInstance() {
        return new NewMainFragment();
    }

    @Override
    protected View getLoadingTargetView() {
        return mRefreshLayout;
    }

    @Override
    protected void initViewsAndEvents() {
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mRefreshLayout.setPullEnabled(true);
        // A pull requests code 266 again with refresh flag "1"; the second argument to
        // loadDataWithMode is 0 here and 1 for the floating button.
        mRefreshLayout.setPtrHandler(new OnRefreshHandler() {
            @Override
            public void onRefresh(PtrFrame frame) {
                if (dataRequest != null) {
                    needRefresh = true;
                    dataRequest.setRefresh("1");
                    dataRequest.loadDataWithMode(266, 0);
                }
            }
        });
        mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dataRequest != null) {
                    needRefresh = true;
                    dataRequest.setRefresh("1");
                    dataRequest.loadDataWithMode(266, 1);
                }
            }
        });
        // Starts the button fully transparent, because the list opens at the top.
        hideRefreshButton();
        // Shows the button only when scrolling stops somewhere below the top; any other state,
        // including a fling that is still moving, hides it at once.
        mRvRecommendData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(-1)) { // At the top of the list
                    hideRefreshButton();
                } else {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.canScrollVertically(-1)) {
                        // Idle below the top
                        showRefreshButton();
                    } else {
                        hideRefreshButton();
                    }
                }
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.ACTION_UPDATE_MENU);
        filter.addAction(AppConstants.KEY_SHOW_TODAY_DIALOG);
        // Registered on the host activity, so onDestroy must unregister it from that same
        // activity.
        getActivity().registerReceiver(refreshReceiver, filter);
    }

    /**
     * Fades in over 200 ms; only alpha changes, so the button's visibility and click handling stay
     * as they are.
     */
    private void showRefreshButton() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mRefresh, "alpha", 0.0F, 1.0F);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * A duration of 0 makes the hide take effect immediately.
     */
    private void hideRefreshButton() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mRefresh, "alpha", 1.0F, 0.0F);
        animator.setDuration(0);
        animator.start();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_main_new;
    }

    /**
     * Runs once, on first visibility. The dialog request goes out first, then banners and menus
     * with code 11, then cards with code 266 and refresh flag "0"; both data requests report back
     * to this fragment as the ViewImpl.
     */
    @Override
    protected void onFirstUserVisible() {
        requestTodayDialog();
        adRequest = new HomeBannerAdsRequest(mContext, this, false);
        adRequest.start(11);
        dataRequest = new HomeRecommendRequest(mContext, this, true);
        dataRequest.setRefresh("0");
        dataRequest.start(266);
    }

    @Override
    public void CommonDataComing(int requestCode, Object o) {
        // Responses that arrive after destruction are dropped, so no view is touched.
        if (isDestory) {
            return;
        }
        try {
            // Every banner field is read with getString, so a single missing key throws
            // JSONException and abandons the rest of this response, including the header and
            // adapters.
            if (requestCode == 11) {
                JSONObject bconfig = new JSONObject(o.toString());
                bannerList.clear();
                JSONArray bannerJson = bconfig.getJSONArray("banner_ads");
                for (int i = 0; i < bannerJson.length(); i++) {
                    JSONObject bannerItem = bannerJson.getJSONObject(i);
                    AdvBean abean = new AdvBean();
                    abean.id = bannerItem.getString("id");
                    abean.name = bannerItem.getString("name");
                    abean.pic = bannerItem.getString("pic");
                    abean.subtitle = bannerItem.getString("subtitle");
                    // The script is URL-decoded as UTF-8; an UnsupportedEncodingException goes to
                    // the 602 handler below.
                    abean.script = URLDecoder.decode(bannerItem.getString("script"), "utf-8");
                    abean.tag = bannerItem.getString("tag");
                    abean.tagcolor = bannerItem.getString("tagcolor");
                    bannerList.add(abean);
                }
                // The header has to exist before loadMenus, which writes into the views that
                // initHeaderView looks up.
                initHeaderView();
                String menusJson = bconfig.getJSONArray("menus").toString();
                loadMenus(menusJson);
                // The adapters are created here and not at startup, so the list stays empty until
                // this response arrives; recommendList may already hold cards from an earlier
                // code-266 response.
                mRvRecommendData.setLayoutManager(new LinearLayoutManager(mContext));
                recommendAdapter = new RecommendAdapter(mContext, recommendList);
                headerAdapter = new FooterAdapter(recommendAdapter);
                mRvRecommendData.setAdapter(headerAdapter);
                headerAdapter.addHeaderView(headerView);
            }
            // Replaces the cards in place. If code 11 has not arrived yet, the adapter is still
            // null and the cards appear once it is created over this list.
            if (requestCode == 266) {
                recommendList.clear();
                ArrayList<RecommendDataBean> list = JsonUtils.getInstance().parseListFromKey(o.toString(), "cards", RecommendDataBean.class);
                recommendList.addAll(list);
                if (recommendAdapter != null)
                    recommendAdapter.notifyDataSetChanged();
            }
            // Runs after either response until a resumable movie is found. The query returns at
            // most one row, the newest by addtime, and that row counts only if mark + 2 < size:
            // mark 5 of size 10 gives 7 < 10 and shows the bar, while mark 8 of size 10 gives 10 <
            // 10 and does not.
            if (lastMovie == null) {
                Cursor cursor = MovieDatabase.getInstance(mContext)
                        .query("select * from newhistory order by addtime desc limit 1", (String[]) null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        int currdist = cursor.getInt(cursor.getColumnIndex("mark"));
                        int total = cursor.getInt(cursor.getColumnIndex("size"));
                        if (currdist + 2 < total) {
                            String json = cursor.getString(cursor.getColumnIndex("json"));
                            lastMovie = ApiUtils.parseMovieInfoText(json);
                        }
                    } while (cursor.moveToNext());
                    // Tapping the bar resumes the movie. Online it opens the detail page directly
                    // when author and readdata are present, and otherwise fetches the base info
                    // first; offline it opens the reader from the saved info.
                    if (lastMovie != null) {
                        tv_message.setText("继续观看《" + lastMovie.name + "》");
                        rl_topbar.setVisibility(View.VISIBLE);
                        rl_topbar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rl_topbar.setVisibility(View.GONE);
                                if (NetworkTools.isNetworkAvailable(mContext)) {
                                    if (lastMovie.author != null && lastMovie.readdata != null) {
                                        AppUtils.openMovieDetail(mContext, lastMovie);
                                        return;
                                    }
                                    AppUtils.fetchBaseInfoAndOpen(mContext, "1", lastMovie.id, true);
                                } else {
                                    openMovie(lastMovie, lastMovie.id);
                                }
                            }
                        });
                        iv_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rl_topbar.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.alpha_out));
                                rl_topbar.setVisibility(View.GONE);
                            }
                        });
                        // Sends message 2 after 10000 ms so that the bar hides itself if it is not
                        // touched.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(2);
                            }
                        }, 10000);
                    } else {
                        // No qualifying row, so the bar fades out.
                        rl_topbar.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.alpha_out));
                        rl_topbar.setVisibility(View.GONE);
                    }
                }
                // The cursor is closed whether or not a row qualified.
                if (cursor != null)
                    cursor.close();
            }
        } catch (JSONException e) {
            // Parse failures for either request code are reported through dataRequest with 601 or
            // 602.
            dataRequest.onError(601, 256);
        } catch (UnsupportedEncodingException e) {
            dataRequest.onError(602, 256);
        } finally {
            // Runs after every outcome, so a pending pull always finishes while needRefresh is
            // set.
            stopRefreshing();
        }
    }

    /**
     * Chooses the reader from the saved KEY_READ_MODE, default 1: mode 1 opens ViewPagerActivity,
     * 0 opens ViewPager_shuActivity and 2 opens MovieReadVerticalActivity. The movie is passed
     * both as a Parcelable and by id, with request code 777.
     */
    private void openMovie(MovieInfo movieInfo, String movieId) {
        int readMode = AppUtils.loadIntWithDefault(mContext, AppConstants.KEY_READ_MODE, 1);
        Intent intent = null;
        if (readMode == 1) {
            intent = new Intent(mContext, ViewPagerActivity.class);
        } else if (readMode == 0) {
            intent = new Intent(mContext, ViewPager_shuActivity.class);
        } else if (readMode == 2) {
            intent = new Intent(mContext, MovieReadVerticalActivity.class);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("movieinfo", movieInfo);
        bundle.putString("movieid", movieId);
        intent.putExtras(bundle);
        startActivityForResult(intent, 777);
        getActivity().overridePendingTransition(com.obrefen.moviepic.R.anim.push_left_in, 0);
    }

    /**
     * Fills the shared dialog from the server JSON and shows it after i milliseconds, but only
     * when online and when check_time parses to a value later than the saved KEY_SERVER_TIME. The
     * new time is saved before the dialog shows, so each check_time shows it once: with a stored
     * 0, a positive parsed time shows it, and a repeat of that same time does not.
     */
    private void showTodayDialog(int i, JSONObject dialog) {
        if (dialog != null) {
            final String btnTitle = dialog.optString("btn_title", "");
            String img = dialog.optString("image", "");
            String time = dialog.optString("check_time", "");
            final String script = dialog.optString("script", "");
            final long serverTime = AppUtils.parseDateTime(time);
            // The window size of 280x420 dp is set only when the dialog is first built.
            if (todayDialog == null) {
                todayDialog = new Dialog(mContext,
                        com.obrefen.moviepic.R.style.dialog_coin);
                todayDialog.setContentView(com.obrefen.moviepic.R.layout.dialog_today);
                Window dialogWindow = todayDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.CENTER);
                lp.width = DisplayUtils.dpToPx(280);
                lp.height = DisplayUtils.dpToPx(420);
                dialogWindow.setAttributes(lp);
                todayDialog.setCanceledOnTouchOutside(false);
            }
            ImageView close = (ImageView) todayDialog
                    .findViewById(com.obrefen.moviepic.R.id.btn_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    todayDialog.dismiss();
                }
            });
            Button ok = (Button) todayDialog.findViewById(R.id.btn_ok);
            if (!TextUtils.isEmpty(btnTitle))
                ok.setText(btnTitle);
            // The OK button runs the server script if there is one, saves the server time again
            // and reports the click with the app version code inside the event name.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(script)) {
                        AppUtils.handleScript(mContext, script, (JsonCallback) null);
                    }
                    AppUtils.saveLong(mContext, AppConstants.KEY_SERVER_TIME,
                            serverTime);
                    ServerApi.reportActiveClick("app.a."
                            + WzmApplication.getInstance().getUserInfo().pInfo.version_code
                            + ".pop.tea");
                    todayDialog.dismiss();
                }
            });
            SimpleDraweeView ivBg = (SimpleDraweeView) todayDialog
                    .findViewById(com.obrefen.moviepic.R.id.iv_bg);
            RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) ivBg
                    .getLayoutParams();
            // The background is sized to 300x450 dp each time, before the rounded image loads at
            // those dimensions.
            bgParams.height = DisplayUtils.dpToPx(450);
            bgParams.width = DisplayUtils.dpToPx(300);
            ivBg.setLayoutParams(bgParams);
            if (!TextUtils.isEmpty(img)) {
                UiUtils.loadRoundedImage(mContext, ivBg, img,
                        R.mipmap.today, false, 20, bgParams.width,
                        bgParams.height);
            }
            if (NetworkTools.isNetworkAvailable(mContext)) {
                if (serverTime > AppUtils.loadLong(
                        mContext,
                        AppConstants.KEY_SERVER_TIME, 0L)) {
                    if (todayDialog != null) {
                        AppUtils.saveLong(mContext,
                                AppConstants.KEY_SERVER_TIME,
                                serverTime);
                        // Posted after i ms; requestTodayDialog passes 4500 when the guide is
                        // shown and 500 otherwise. The isShowing check keeps an already visible
                        // dialog from being shown again.
                        handler.postDelayed(
                                new Runnable() {
                                    public void run() {
                                        if (!todayDialog
                                                .isShowing())
                                            todayDialog.show();
                                    }
                                }, i);
                    }
                }
            }
        }
    }

    /**
     * May run again on each code-11 response. The header is inflated only once, but the listeners
     * and view references are assigned again, and the banner adapter is created once and then only
     * notified.
     */
    public void initHeaderView() {
        if (headerView == null) {
            headerView = inflater.inflate(R.layout.recommend_adheader, null);
        }
        headerView.setFocusable(true);
        headerView.setFocusableInTouchMode(true);
        headerView.requestFocus();
        llyMarket = (LinearLayout) headerView.findViewById(R.id.lly_market);
        llyMarket.setOnClickListener(this);
        llyRanking = (LinearLayout) headerView.findViewById(R.id.lly_ranking);
        llyRanking.setOnClickListener(this);
        llyToday = (LinearLayout) headerView.findViewById(R.id.lly_today);
        llyToday.setOnClickListener(this);
        llyVideo = (LinearLayout) headerView.findViewById(R.id.lly_video);
        llyVideo.setOnClickListener(this);
        llyEvent = (LinearLayout) headerView.findViewById(R.id.lly_event);
        llyEvent.setOnClickListener(this);
        ivMarket = (SimpleDraweeView) headerView.findViewById(R.id.iv_market);
        ivRedCircle = (ImageView) headerView.findViewById(R.id.iv_redcircle);
        ivRanking = (SimpleDraweeView) headerView.findViewById(R.id.iv_ranking);
        ivToday = (SimpleDraweeView) headerView.findViewById(R.id.iv_today);
        ivVideo = (SimpleDraweeView) headerView.findViewById(R.id.iv_video);
        ivEvent = (SimpleDraweeView) headerView.findViewById(R.id.iv_event);
        tvMarket = (TextView) headerView.findViewById(R.id.tv_market);
        tvRanking = (TextView) headerView.findViewById(R.id.tv_ranking);
        tvToday = (TextView) headerView.findViewById(R.id.tv_today);
        tvVideo = (TextView) headerView.findViewById(R.id.tv_video);
        tvEvent = (TextView) headerView.findViewById(R.id.tv_event);
        bannerPager = (AutoScrollViewPager) headerView.findViewById(R.id.vp_ad_head);
        bannerPager.setCycle(true);
        RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) bannerPager.getLayoutParams();
        // Keeps the banner at a 375:225 ratio across the screen width; for a width of 1080 px the
        // height is 1080*225/375 = 648 px.
        bannerParams.height = mScreenWidth * 225 / 375;
        bannerParams.width = mScreenWidth;
        bannerPager.setLayoutParams(bannerParams);
        if (bannerAdapter == null) {
            bannerAdapter = new AdPagerAdapter(mContext, bannerList);
            bannerPager.setAdapter(bannerAdapter);
        } else {
            bannerAdapter.notifyDataSetChanged();
        }
        bannerIndicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
        bannerIndicator.setViewPager(bannerPager);
        bannerIndicator.setFillColor(Color.parseColor("#f1556b"));
        bannerIndicator.setStrokeColor(Color.parseColor("#cccccc"));
        // Auto-scroll starts only if it is not already running, so repeated calls do not restart
        // it.
        if (!bannerPager.isAutoScrolling())
            bannerPager.startAutoScroll();
    }

    /**
     * Rebuilds menuList from the menus array and fills the five header slots in order. The slots
     * read indexes 0 to 4 directly, so the array needs at least five entries. An empty icon or
     * name keeps the layout's default, and a JSONException leaves menuList cleared or partly
     * filled without any message.
     */
    private void loadMenus(String menusJson) {
        if (TextUtils.isEmpty(menusJson)) {
            AppUtils.showToast(mContext, "服务器数据出错");
        } else {
            try {
                JSONArray menuArray = new JSONArray(menusJson);
                menuList.clear();
                for (int j = 0; j < menuArray.length(); j++) {
                    JSONObject menuJson = menuArray.getJSONObject(j);
                    String icon = menuJson.getString("icon");
                    String name = menuJson.getString("name");
                    String action = menuJson.getString("action");
                    // gw2c and id are optional; optString gives an empty string when they are
                    // missing.
                    String gw2c = menuJson.optString("gw2c");
                    String ids = menuJson.optString("id");
                    menuList.add(new MenuBean(name, icon, action, gw2c, ids));
                }
                if (!TextUtils.isEmpty(menuList.get(0).getIcon()))
                    UiUtils.loadFadeImage(ivMarket, menuList.get(0).getIcon(), R.mipmap.index_icon_paipian, DisplayUtils.dpToPx(28), DisplayUtils.dpToPx(28));
                if (!TextUtils.isEmpty(menuList.get(0).getName()))
                    tvMarket.setText(menuList.get(0).getName());
                if (!TextUtils.isEmpty(menuList.get(1).getIcon()))
                    UiUtils.loadFadeImage(ivRanking, menuList.get(1).getIcon(), R.mipmap.index_icon_paipian, DisplayUtils.dpToPx(28), DisplayUtils.dpToPx(28));
                if (!TextUtils.isEmpty(menuList.get(1).getName()))
                    tvRanking.setText(menuList.get(1).getName());
                if (!TextUtils.isEmpty(menuList.get(2).getIcon()))
                    UiUtils.loadFadeImage(ivToday, menuList.get(2).getIcon(), R.mipmap.index_icon_paipian, DisplayUtils.dpToPx(28), DisplayUtils.dpToPx(28));
                if (!TextUtils.isEmpty(menuList.get(2).getName()))
                    tvToday.setText(menuList.get(2).getName());
                if (!TextUtils.isEmpty(menuList.get(3).getIcon()))
                    UiUtils.loadFadeImage(ivVideo, menuList.get(3).getIcon(), R.mipmap.index_icon_paipian, DisplayUtils.dpToPx(28), DisplayUtils.dpToPx(28));
                if (!TextUtils.isEmpty(menuList.get(3).getName()))
                    tvVideo.setText(menuList.get(3).getName());
                if (!TextUtils.isEmpty(menuList.get(4).getIcon()))
                    UiUtils.loadFadeImage(ivEvent, menuList.get(4).getIcon(), R.mipmap.index_icon_paipian, DisplayUtils.dpToPx(28), DisplayUtils.dpToPx(28));
                if (!TextUtils.isEmpty(menuList.get(4).getName()))
                    tvEvent.setText(menuList.get(4).getName());
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Resumes banner auto-scroll when the fragment comes back into view, and onUserInvisible stops
     * it; both check for null because the pager exists only after the first code-11 response.
     */
    @Override
    protected void onUserVisible() {
        if (bannerPager != null && !bannerPager.isAutoScrolling())
            bannerPager.startAutoScroll();
    }

    @Override
    protected void onUserInvisible() {
        if (bannerPager != null && bannerPager.isAutoScrolling())
            bannerPager.stopAutoScroll();
    }

    /**
     * Completes the pull layout only after a refresh started from the pull, the button or the
     * broadcast.
     */
    public void stopRefreshing() {
        if (needRefresh) {
            mRefreshLayout.refreshComplete();
        }
    }

    /**
     * Each header slot runs the gw2c script of the menu entry at its index and reports the click
     * with that entry's id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the sort menu only when ApiUtils.hasSnsBinding() is true, and otherwise shows
            // a login prompt.
            case R.id.btn_sort:
                if (ApiUtils.hasSnsBinding())
                    AppUtils.startActivityWithAnim(mContext, SortMenuActivity.class, null, R.anim.umeng_socialize_slide_in_from_bottom, 0, false);
                else
                    AppUtils.showMessage(getActivity(), "需要登录才能定制");
                break;
            case R.id.lly_market:
                AppUtils.handleScript(mContext, menuList.get(0).getGw2c(), (JsonCallback) null);
                ServerApi
                        .reportActiveClick("app.a..pop.menu" + menuList.get(0).getId());
                break;
            case R.id.lly_ranking:
                AppUtils.handleScript(mContext, menuList.get(1).getGw2c(), (JsonCallback) null);
                ServerApi
                        .reportActiveClick("app.a..pop.menu" + menuList.get(1).getId());
                break;
            case R.id.lly_today:
                AppUtils.handleScript(mContext, menuList.get(2).getGw2c(), (JsonCallback) null);
                ServerApi
                        .reportActiveClick("app.a..pop.menu" + menuList.get(2).getId());
                break;
            case R.id.lly_video:
                AppUtils.handleScript(mContext, menuList.get(3).getGw2c(), (JsonCallback) null);
                ServerApi
                        .reportActiveClick("app.a..pop.menu" + menuList.get(3).getId());
                break;
            case R.id.lly_event:
                AppUtils.handleScript(mContext, menuList.get(4).getGw2c(), (JsonCallback) null);
                ServerApi
                        .reportActiveClick("app.a..pop.menu" + menuList.get(4).getId());
                break;
            default:
                break;
        }
    }

    /**
     * Offline it only shows a toast. Online it posts the m_tea_alert_dialog command; on status 1
     * the content is URL-decoded as UTF-8, parsed and passed to showDialog, and any other status
     * shows the server's message.
     */
    public void requestTodayDialog() {
        if (NetworkTools.isNetworkAvailable(mContext)) {
            try {
                JSONObject ja = ApiUtils.buildGmParams();
                ja.put("gmcmd", "m_tea_alert_dialog");
                ServerApi.postJsonWithCoin(mContext, 256, ja.toString(), new RequestCallback3() {

                    @Override
                    public void onError(int errorCode, int resId) {
                    }

                    @Override
                    public void onBefore(com.squareup.okhttp.Request request) {
                    }

                    @Override
                    public void onResult(ResponeInfo response, boolean isJson,
                                         int resId) {
                        JSONObject obj;
                        try {
                            if (response.getStatus() == 1) {
                                obj = new JSONObject(
                                        URLDecoder
                                                .decode(response.getContent(),
                                                        "utf-8"));
                                showDialog(obj, resId);
                            } else {
                                Toast.makeText(mContext,
                                        response.getMessage(), Toast.LENGTH_LONG).show();
                                onError(600, resId);
                            }
                        } catch (JSONException e) {
                            onError(601, resId);
                        } catch (UnsupportedEncodingException e) {
                            onError(602, resId);
                        }
                    }

                    @Override
                    public void onAfter() {
                    }

                    // Builds the guide once. If showIfNeeded displays it, the dialog waits 4500
                    // ms; otherwise the guide key is marked as shown and the dialog follows after
                    // 500 ms. The guide targets llyToday, which initHeaderView assigns when the
                    // code-11 response is handled.
                    public void showDialog(JSONObject obj, int resId) throws JSONException {
                        final JSONObject dialog = obj.optJSONObject("dialog");
                        PreferenceStore prefStore = new PreferenceStore(mContext.getApplicationContext());
                        if (guidePopup == null && NetworkTools.isNetworkAvailable(mContext)) {
                            guidePopup = new GuideBuilder(getActivity())
                                    .setGuideKey(AppConstants.GUIDE_TODAY)
                                    .setDuration(1000)
                                    .setAlpha(255)
                                    .setTargetView(llyToday)
                                    .setBackgroundColor(Color.parseColor("#EFEFEF"))
                                    .setTextColor(Color.WHITE)
                                    .setButtonText("我知道了")
                                    .build();
                            if (guidePopup.showIfNeeded()) {
                                showTodayDialog(4500, dialog);
                            } else {
                                prefStore.markShown(AppConstants.GUIDE_TODAY);
                                showTodayDialog(500, dialog);
                            }
                        }
                    }
                }, false);
            } catch (JSONException e) {
                Logger.error("2--" + e.getMessage());
            }
        } else {
            Toast.makeText(mContext, "您不在服务区，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes pending Handler work such as the 10 s hide, then unregisters the receiver from the
     * activity it was registered on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (refreshReceiver != null)
            getActivity().unregisterReceiver(refreshReceiver);
    }

    /**
     * Ends any pull first. Code 605 shows an empty state whose click does nothing; any other code
     * shows an error state whose click retries both requests when online and shows the network
     * message otherwise.
     */
    @Override
    public void showError(int errorCode, int flag) {
        stopRefreshing();
        switch (errorCode) {
            case 605:
                toggleShowEmpty(true, "",
                        R.mipmap.atxt_no_result,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                break;
            default:
                toggleShowError(true,
                        AppUtils.getStringRes(mContext, R.string.get_data_err),
                        R.mipmap.ic_exception, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (NetworkTools.isNetworkAvailable(mContext)) {
                                    adRequest.executeWithFlag(11, true);
                                    dataRequest.loadDataSilently(266, true);
                                } else {
                                    AppUtils.showMessage(
                                            mContext,
                                            AppUtils.getStringRes(mContext, R.string.net_err));
                                }
                            }
                        });
        }
    }

}
