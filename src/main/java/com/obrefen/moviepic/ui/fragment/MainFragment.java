/*
 * Drives the home screen: a pull-to-refresh list of recommendation packages topped by an
 * auto-scrolling ad header and a three-button bar. The first time the fragment becomes visible it
 * starts the home request with code 266. Pulling the list, or a menu-update broadcast, starts that
 * request again and, when online, a check request with code 5. Both answers arrive in
 * CommonDataComing, which for code 5 toggles a badge and otherwise parses the payload into the ad
 * list, menu bar, package list, popup dialog data and a continue-reading bar. Header and footer
 * views are inflated once and reused, so later responses only rebind data.
 */
package com.obrefen.moviepic.ui.fragment;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.WzmApplication;
import com.obrefen.bean.AdvBean;
import com.obrefen.bean.HomeMenuItem;
import com.obrefen.bean.HomeMovieItem;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.RecommendedItem;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.db.MovieDatabase;
import com.obrefen.request.RecommendCustomRequest;
import com.obrefen.request.UserDongtaiCheckRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.library.third.ResideMenu.ResideMenu;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.MovieReadVerticalActivity;
import com.obrefen.moviepic.ui.activity.SortMenuActivity;
import com.obrefen.moviepic.ui.activity.ViewPagerActivity;
import com.obrefen.moviepic.ui.activity.ViewPager_shuActivity;
import com.obrefen.moviepic.ui.adapter.AdPagerAdapter;
import com.obrefen.moviepic.ui.adapter.HomeMenuAdapter;
import com.obrefen.moviepic.ui.widgets.AutoScrollViewPager;
import com.obrefen.moviepic.ui.widgets.CirclePageIndicator;
import com.obrefen.moviepic.ui.widgets.guide.GuideBuilder;
import com.obrefen.moviepic.ui.widgets.guide.GuideTip;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment implements View.OnClickListener, ViewImpl {


    /**
     * Filled by MainFragment$$ViewBinder; views are added to its inner ListView, which is cached
     * in listView, not to this wrapper.
     */
    @Bind(R.id.pull_refresh_listview)
    PullToRefreshListView mPullRefreshListView;
    /**
     * Found inside the ad header by initAdHeader, so it is only set once the first home response
     * has been parsed; the code-5 response shows or hides it.
     */
    private ImageView ivCheckBadge;
    private LayoutInflater inflater;
    private ListView listView = null;
    private HomeMenuAdapter adapter = null;
    /**
     * Inflated and attached on the first home response only; its sort button is handled in
     * onClick.
     */
    private View footerView = null;
    /**
     * Passed to HomeMenuAdapter at setup; each home response clears and refills it, then calls
     * notifyDataSetChanged.
     */
    private ArrayList<HomeMenuItem> menuItems = new ArrayList<HomeMenuItem>();
    private ResideMenu resideMenu;
    /**
     * Created in onFirstUserVisible, so it is null before the fragment is first shown, and
     * onRefresh skips restarting it until then.
     */
    private RecommendCustomRequest homePresenter = null;
    /**
     * Created lazily by requestData and reused for every later check request.
     */
    private UserDongtaiCheckRequest checkPresenter = null;

    // 广告
    private ArrayList<AdvBean> advList = new ArrayList<AdvBean>();
    private AutoScrollViewPager adViewPager = null;
    private CirclePageIndicator pageIndicator = null;
    private AdPagerAdapter adAdapter = null;

    // listview 最上面的最近阅读
    @Bind(R.id.rl_topbar)
    RelativeLayout rl_topbar;
    @Bind(R.id.tv_message)
    TextView tv_message;
    /**
     * Once non-null, later responses skip the history lookup, so the continue-reading bar is
     * offered at most once per fragment instance.
     */
    private MovieInfo lastMovie = null;// 解析后的阅读对象
    @Bind(R.id.iv_close)
    ImageView iv_close;

    private LinearLayout anchorLayout;
    private GuideTip guideTip;
    private TextView tvBtn1Name;
    private TextView tvBtn2Name;
    private TextView tvBtn3Name;

    /**
     * Mirrors check_state from the latest code-5 response; true only when that value equals "1".
     */
    private boolean isCheckOn = false;

    private SimpleDraweeView ivBtn1Icon;

    private SimpleDraweeView ivBtn2Icon;

    private SimpleDraweeView ivBtn3Icon;
    /**
     * The dialog object from the latest home response; showTodayDialog reads its btn_title, image,
     * check_time and script keys.
     */
    private JSONObject dialogInfo = null;


    /**
     * The time sent with the check request: the value saved by the previous requestData call, or
     * "0" when none was saved.
     */
    private String stateTime;
    /**
     * Registered on the hosting activity in initViewsAndEvents and unregistered in onDestroy.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppConstants.ACTION_UPDATE_MENU)) {
                listView.smoothScrollToPosition(0);
                // Scroll to the top first, then start the refresh 100 ms later. setRefreshing
                // triggers the OnRefreshListener, which reloads the home data.
                mPullRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullRefreshListView.setRefreshing();
                    }
                }, 100);
            } else if (intent.getAction().equals(AppConstants.KEY_SHOW_TODAY_DIALOG)) {
            }
        }
    };
    /**
     * Built on the first showTodayDialog call and reused afterwards; onDestroy dismisses it if it
     * is still showing.
     */
    private Dialog todayDialog = null;

    /**
     * Message 2 hides the continue-reading bar; CommonDataComing schedules it ten seconds after
     * the bar is shown.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    rl_topbar.setVisibility(View.GONE);
                }
                break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_main;
    }

    @Override
    protected View getLoadingTargetView() {
        return mPullRefreshListView;
    }

    @Override
    protected void initViewsAndEvents() {

        // Used later to inflate the ad header and the list footer.
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPullRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // The check request goes out only when online, while the home request
                        // restarts whenever its presenter exists.
                        if (NetworkTools.isNetworkAvailable(mContext)) {
                            requestData();
                        }
                        if (homePresenter != null) {
                            homePresenter.start(266);
                        }

                    }
                });

        listView = mPullRefreshListView.getRefreshableView();

        adapter = new HomeMenuAdapter(getActivity(), menuItems);
        listView.setAdapter(adapter);

        // 设置更新菜单广播
        IntentFilter refreshReceiverfilter = new IntentFilter();
        refreshReceiverfilter.addAction(AppConstants.ACTION_UPDATE_MENU);
        refreshReceiverfilter.addAction(AppConstants.KEY_SHOW_TODAY_DIALOG);
        // Registered on the activity rather than the fragment, so onDestroy has to unregister it
        // from getActivity().
        getActivity().registerReceiver(refreshReceiver, refreshReceiverfilter);

    }

    @Override
    protected void onFirstUserVisible() {
        // The first home load starts here, on first visibility, rather than when the views are
        // created.
        homePresenter = new RecommendCustomRequest(mContext, this, true);
        homePresenter.start(266);
    }

    /**
     * Sends the check request with source "2" and the last check time, then the next call sends
     * this call's time. Example: the first ever call sends "0" and saves the current datetime; the
     * next call sends that saved datetime.
     */
    private void requestData() {
        // 定制检测
        if (checkPresenter == null) {
            checkPresenter = new UserDongtaiCheckRequest(mContext, this, false);
        }

        // Both branches end with the stored value, or "0" when nothing was saved.
        if (AppUtils.loadStringWithDefault(mContext, "statetime", "0").equals("0")) {
            stateTime = "0";
        } else {
            stateTime = AppUtils.loadStringWithDefault(mContext, "statetime", "0");
        }

        // Saved before the request starts, so the stored time advances even when the request later
        // fails.
        AppUtils.saveString(mContext, "statetime", AppUtils.currentDateTime());
        checkPresenter.setCheckFrom("2");
        checkPresenter.setCheckTime(stateTime);
        checkPresenter.start(5);
    }


    /**
     * Single callback for both presenters, told apart by requestCode. The finally block ends the
     * pull-to-refresh animation on every path, including the early return after a code-5 response.
     */
    @Override
    public void CommonDataComing(int requestCode, Object object) {
        // Responses that arrive after the fragment is destroyed are dropped before any view is
        // touched.
        if (isDestory) return;

        try {
            if (requestCode == 5) {
                ResponeInfo result = (ResponeInfo) object;
                if (result.getStatus() == 1) {
                    // The check content is URL-encoded JSON, so it is decoded as UTF-8 before
                    // parsing.
                    String info = URLDecoder.decode(result.getContent(), "utf-8");
                    JSONObject data = new JSONObject(info);

                    if (data.optString("check_state").equals("1")) {
                        isCheckOn = true;
                        ivCheckBadge.setVisibility(View.VISIBLE);
                    } else {
                        isCheckOn = false;
                        ivCheckBadge.setVisibility(View.GONE);
                    }
                }
                return;
            }

            // Any code other than 5 is treated as the home payload. A missing key makes a getX
            // call throw JSONException and stops the parse there, after lists may already have
            // been cleared or partly refilled.
            JSONObject data = new JSONObject(object.toString());

            JSONArray advs = null;
            // 广告
            advList.clear();
            advs = data.getJSONArray("advs");
            for (int i = 0; i < advs.length(); i++) {
                JSONObject advJson = advs.getJSONObject(i);
                AdvBean ai = new AdvBean();
                ai.id = advJson.getString("id");
                ai.name = advJson.getString("name");
                ai.pic = advJson.getString("pic");
                ai.subtitle = advJson.getString("subtitle");
                String script = advJson.getString("script");
                // The ad script arrives URL-encoded like the check content and is stored decoded.
                ai.script = URLDecoder.decode(script, "utf-8");
                ai.tag = advJson.getString("tag");
                ai.tagcolor = advJson.getString("tagcolor");

                advList.add(ai);
            }

            // Must run before bindMenuBar, which draws into the button views that initAdHeader
            // looks up on first use.
            initAdHeader();

            // Every home response also triggers a check request when online.
            if (NetworkTools.isNetworkAvailable(mContext)) {
                requestData();
            }

            // 菜单按钮
            JSONObject menubar = data.getJSONObject("menubar");
            // The menubar object is passed as a string and bindMenuBar parses it again.
            bindMenuBar(menubar.toString());

            // getJSONObject throws when dialog is absent, and that skips the package list parse
            // below.
            dialogInfo = data.getJSONObject("dialog");

            menuItems.clear();
            JSONArray list;
            list = data.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                HomeMenuItem hi = new HomeMenuItem();

                hi.package_id = item.getString("package_id");
                hi.package_icon = item.getString("package_icon");
                hi.package_title = item.getString("package_title");
                hi.package_type = item.getString("package_type");
                hi.package_btn_title = item.getString("package_btn_title");
                hi.package_btn_icon = item.getString("package_btn_icon");

                hi.list.clear();
                JSONArray recommends = item.getJSONArray("list");
                for (int j = 0; j < recommends.length(); j++) {
                    JSONObject r = recommends.getJSONObject(j);
                    RecommendedItem mRecommend = new RecommendedItem();

                    mRecommend.type = r.getString("type");
                    mRecommend.title = r.getString("title");
                    mRecommend.icon = r.getString("icon");
                    mRecommend.image = r.getString("image");
                    mRecommend.content = r.getString("content");
                    mRecommend.grapher = r.getString("grapher");
                    mRecommend.subtitle = r.getString("subtitle");
                    mRecommend.editornote = r.getString("editornote");
                    mRecommend.showtype = r.getString("showtype");

                    HomeMovieItem dataItem = null;
                    // Types 1 to 5 each parse data with their own type number; any other numeric
                    // type leaves movie null, and the item is still added.
                    switch (Integer.valueOf(mRecommend.type)) {
                        case 1:
                            dataItem = ApiUtils.parseHomeItem(r.getJSONObject("data"), 1);
                            mRecommend.movie = dataItem;
                            break;
                        case 2:
                            dataItem = ApiUtils.parseHomeItem(r.getJSONObject("data"), 2);
                            mRecommend.movie = dataItem;
                            break;
                        case 3:
                            dataItem = ApiUtils.parseHomeItem(r.getJSONObject("data"), 3);
                            mRecommend.movie = dataItem;
                            break;
                        case 4:
                            dataItem = ApiUtils.parseHomeItem(r.getJSONObject("data"), 4);
                            mRecommend.movie = dataItem;
                            break;
                        case 5:
                            dataItem = ApiUtils.parseHomeItem(r.getJSONObject("data"), 5);
                            mRecommend.movie = dataItem;
                            break;
                    }

                    hi.list.add(mRecommend);
                }

                menuItems.add(hi);
            }

            // The footer is added once; later responses only notify the adapter.
            if (footerView == null) {
                footerView = inflater.inflate(R.layout.custom_footer, null);
                Button btnCustom = (Button) footerView.findViewById(R.id.btn_sort);
                btnCustom.setOnClickListener(this);
                listView.addFooterView(footerView);
            }
            adapter.notifyDataSetChanged();

            /**
             * 遍历查询最近阅读
             */
            if (lastMovie == null) {
                // Reads only the newest history row, so the do-while below runs at most once.
                Cursor c = MovieDatabase.getInstance(mContext).query("select * from newhistory order by addtime desc limit 1", (String[]) null);
                if (c != null && c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        do {
                            int mark = c.getInt(c.getColumnIndex("mark"));
                            int size = c.getInt(c.getColumnIndex("size"));
                            // Example: mark 7 with size 10 gives 9 < 10 and the bar is offered;
                            // mark 8 gives 10 < 10, which is false.
                            if (mark + 2 < size) { // 还剩两页以上未读
                                lastMovie = ApiUtils.parseMovieInfoText(c.getString(c.getColumnIndex("json")));
                            }
                        } while (c.moveToNext());

                        if (lastMovie != null) {
                            tv_message.setText("继续观看《" + lastMovie.name + "》");

                            rl_topbar.setVisibility(View.VISIBLE);

                            // Tapping hides the bar and opens the movie. When online, it opens the
                            // detail page directly if author and readdata are present, and fetches
                            // base info first if not. When offline, it goes straight into the
                            // local reader through openMovie.
                            rl_topbar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rl_topbar.setVisibility(View.GONE);

                                    if (NetworkTools.isNetworkAvailable(mContext)) {
                                        if (lastMovie.author != null && lastMovie.readdata != null) {
                                            AppUtils.openMovieDetail(mContext, lastMovie);
                                        } else {
                                            AppUtils.fetchBaseInfoAndOpen(mContext, "1", lastMovie.id, true);
                                        }
                                    } else {
                                        openMovie(lastMovie, lastMovie.id);
                                    }
                                }
                            });
                            // The close icon fades the bar out without opening anything.
                            iv_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rl_topbar.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.alpha_out));
                                    rl_topbar.setVisibility(View.GONE);
                                }
                            });
                            // Auto-hides the bar after 10000 ms through message 2, unless
                            // onDestroy has already cleared the handler.
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    uiHandler.sendEmptyMessage(2);
                                }
                            }, 10000);
                        } else {
                            // The newest row had two or fewer pages left, so the bar fades out
                            // instead.
                            rl_topbar.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.alpha_out));
                            rl_topbar.setVisibility(View.GONE);
                        }
                    }
                }
                // Closed here whether or not a row matched.
                if (c != null) {
                    c.close();
                }
            }

            // 显示菜单提示
            if (guideTip == null && NetworkTools.isNetworkAvailable(mContext)) {
                // The guide is built at most once per fragment, and only when online.
                GuideBuilder builder = new GuideBuilder(getActivity());

                builder.setGuideKey(AppConstants.MENU_GUIDE_ID)
                        .setDuration(1000)
                        .setTargetView(anchorLayout)
                        .setBackgroundColor(Color.parseColor("#EFEFEF"))
                        .setTextColor(Color.WHITE)
                        .setButtonText("我知道了");
                guideTip = builder.build();

                // The popup waits 4500 ms when the guide was shown this time and 500 ms otherwise.
                if (guideTip.showIfNeeded()) {
                    showTodayDialog(4500);
                } else {
                    showTodayDialog(500);
                }
            }


        } catch (JSONException e) {
            // Parse failures are reported through the home presenter with code 601, decode
            // failures with 602.
            homePresenter.onError(601, 256);
        } catch (UnsupportedEncodingException e) {
            homePresenter.onError(602, 256);
        } finally {
            stopRefresh();
        }
    }

    /**
     * Picks the reader from the saved read mode, default 1: 1 opens ViewPagerActivity, 0
     * ViewPager_shuActivity and 2 MovieReadVerticalActivity. The movie and its id travel in the
     * extras, and the result returns under request code 777.
     */
    private void openMovie(MovieInfo mif, String movieId) {
        Intent i = null;
        int type = AppUtils.loadIntWithDefault(mContext, AppConstants.KEY_READ_MODE, 1);
        if (type == 1) {
            i = new Intent(mContext, ViewPagerActivity.class);
        } else if (type == 0) {
            i = new Intent(mContext, ViewPager_shuActivity.class);
        } else if (type == 2) {
            i = new Intent(mContext, MovieReadVerticalActivity.class);
        }

        Bundle data = new Bundle();
        data.putParcelable("movieinfo", mif);
        data.putString("movieid", movieId);
        i.putExtras(data);

        startActivityForResult(i, 777);

        // The push-left enter animation applies to the activity just started.
        getActivity().overridePendingTransition(R.anim.push_left_in, 0);
    }

    /**
     * Rebinds the popup to the current dialogInfo and schedules it only when its check_time parses
     * newer than the stored KEY_SERVER_TIME. Example: with 0 stored and any later ltime, the
     * dialog shows after delay and ltime is stored, so a second call with the same check_time is
     * skipped.
     */
    private void showTodayDialog(final int delay) {
        if (dialogInfo != null) {
            String btnTitle = dialogInfo.optString("btn_title", "");
            final String imgUrl = dialogInfo.optString("image", "");
            final String dateTime = dialogInfo.optString("check_time", "");
            final String script = dialogInfo.optString("script", "");
            final long ltime = AppUtils.parseDateTime(dateTime);

            // 弹窗
            if (todayDialog == null) {
                // The window is fixed at 280 by 420 dp, centred, and is not dismissed by taps
                // outside it.
                todayDialog = new Dialog(mContext, R.style.dialog_coin);
                todayDialog.setContentView(R.layout.dialog_today);

                Window dialogWindow = todayDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.CENTER);

                lp.width = DisplayUtils.dpToPx(280.0F);
                lp.height = DisplayUtils.dpToPx(420.0F);

                dialogWindow.setAttributes(lp);
                todayDialog.setCanceledOnTouchOutside(false);
            }

            // Listeners are reattached on every call so that they capture this call's script and
            // ltime.
            ImageView btnClose = (ImageView) todayDialog.findViewById(R.id.btn_close);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    todayDialog.dismiss();
                }
            });

            Button btnOk = (Button) todayDialog.findViewById(R.id.btn_ok);
            if (!TextUtils.isEmpty(btnTitle)) {
                btnOk.setText(btnTitle);
            }
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(script)) {
                        AppUtils.handleScript(mContext, script, null);
                    }

                    // Stores ltime again on confirm, keeping the saved time equal to the dialog
                    // that was acted on.
                    AppUtils.saveLong(mContext, AppConstants.KEY_SERVER_TIME, ltime);

                    // Reports the click under an event name built from the app's version code.
                    ServerApi.reportActiveClick("app.a." + WzmApplication.getInstance().getUserInfo().pInfo.version_code + ".pop.tea");

                    todayDialog.dismiss();
                }
            });

            SimpleDraweeView ivBg = (SimpleDraweeView) todayDialog.findViewById(R.id.iv_bg);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBg.getLayoutParams();
            // The background is sized 300 by 450 dp, larger than the 280 by 420 dp window.
            layoutParams.height = DisplayUtils.dpToPx(450.0F);
            layoutParams.width = DisplayUtils.dpToPx(300.0F);
            ivBg.setLayoutParams(layoutParams);
            // Without an image URL, the layout's own background stays in place.
            if (!TextUtils.isEmpty(imgUrl)) {
                UiUtils.loadRoundedImage(mContext, ivBg, imgUrl, R.mipmap.today, false, 20.0F, layoutParams.width, layoutParams.height);
            }

            if (NetworkTools.isNetworkAvailable(mContext)) {
                long tm = AppUtils.loadLong(mContext, AppConstants.KEY_SERVER_TIME, 0L);
                if (ltime > tm && todayDialog != null) {
                    // Stored before the delayed show, so a second call during the delay already
                    // sees ltime as handled.
                    AppUtils.saveLong(mContext, AppConstants.KEY_SERVER_TIME, ltime);

                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the show if the dialog is already up from an earlier scheduled
                            // show.
                            if (!todayDialog.isShowing()) {
                                todayDialog.show();
                            }
                        }
                    }, delay);
                }
            }
        }
    }

    /**
     * Inflated once by initAdHeader and kept as a list header for the life of the fragment.
     */
    private View adHeaderView = null;

    /**
     * On first use it adds the ad header and caches the badge and the three button views. Every
     * call then resizes the pager, binds or notifies its adapter for advList, links the indicator
     * and makes sure autoscroll is running.
     */
    public void initAdHeader() {

        if (adHeaderView == null) {
            adHeaderView = inflater.inflate(R.layout.recommend_adheader, null);
            listView.addHeaderView(adHeaderView);
            ivCheckBadge = (ImageView) adHeaderView.findViewById(R.id.iv_redcircle);
            ivBtn1Icon = (SimpleDraweeView) adHeaderView.findViewById(R.id.iv_market);
            tvBtn1Name = (TextView) adHeaderView.findViewById(R.id.tv_market);
            ivBtn2Icon = (SimpleDraweeView) adHeaderView.findViewById(R.id.iv_ranking);
            tvBtn2Name = (TextView) adHeaderView.findViewById(R.id.tv_ranking);
            ivBtn3Icon = (SimpleDraweeView) adHeaderView.findViewById(R.id.iv_today);
            tvBtn3Name = (TextView) adHeaderView.findViewById(R.id.tv_today);
        }

        adHeaderView.setFocusable(true);
        adHeaderView.setFocusableInTouchMode(true);
        adHeaderView.requestFocus();

        adViewPager = (AutoScrollViewPager) adHeaderView.findViewById(R.id.vp_ad_head);
        adViewPager.setCycle(true);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adViewPager.getLayoutParams();
        // Keeps a 375:225 aspect with integer division; for mScreenWidth 1080 the height is
        // 1080*225/375 = 648 px.
        layoutParams.height = (mScreenWidth * 225) / 375;
        layoutParams.width = mScreenWidth;
        adViewPager.setLayoutParams(layoutParams);

        // The adapter is created once; later calls only notify it after advList has been refilled.
        if (adAdapter == null) {
            adAdapter = new AdPagerAdapter(mContext, advList);
            adViewPager.setAdapter(adAdapter);
        } else {
            adAdapter.notifyDataSetChanged();
        }

        pageIndicator = (CirclePageIndicator) adHeaderView.findViewById(R.id.indicator);
        pageIndicator.setViewPager(adViewPager);
        pageIndicator.setFillColor(Color.parseColor("#f1556b"));
        pageIndicator.setStrokeColor(Color.parseColor("#cccccc"));

        if (resideMenu != null) {
            resideMenu.addIgnoredView(adViewPager);
        }

        // Checked first so that repeated responses do not restart autoscroll that is already
        // running.
        if (!adViewPager.isAutoScrolling()) {
            adViewPager.startAutoScroll();
        }
    }

    // 按钮组
    private void bindMenuBar(String info) {
        if (TextUtils.isEmpty(info)) {
            AppUtils.showToast(mContext, "服务器数据出错");
            return;
        }

        // Each of btn1 to btn3 needs icon and name keys. Empty values keep the layout's default
        // icon and label, and a JSONException stops at the failing button, leaving later buttons
        // unchanged.
        try {
            JSONObject item = new JSONObject(info);
            JSONObject btn;

            btn = item.getJSONObject("btn1");
            String icon1 = btn.getString("icon");
            String name = btn.getString("name");
            if (!TextUtils.isEmpty(icon1)) {
                // Icons load at 28 by 28 dp, each with its own placeholder drawable.
                UiUtils.loadFadeImage(ivBtn1Icon, icon1, R.mipmap.index_icon_paipian, DisplayUtils.dpToPx(28.0F), DisplayUtils.dpToPx(28.0F));
            }
            if (!TextUtils.isEmpty(name)) {
                tvBtn1Name.setText(name);
            }

            btn = item.getJSONObject("btn2");
            String icon2 = btn.getString("icon");
            String name2 = btn.getString("name");
            if (!TextUtils.isEmpty(icon2)) {
                UiUtils.loadFadeImage(ivBtn2Icon, icon2, R.mipmap.index_icon_guess, DisplayUtils.dpToPx(28.0F), DisplayUtils.dpToPx(28.0F));
            }
            if (!TextUtils.isEmpty(name2)) {
                tvBtn2Name.setText(name2);
            }

            btn = item.getJSONObject("btn3");
            String icon3 = btn.getString("icon");
            String name3 = btn.getString("name");
            if (!TextUtils.isEmpty(icon3)) {
                UiUtils.loadFadeImage(ivBtn3Icon, icon3, R.mipmap.index_icon_today, DisplayUtils.dpToPx(28.0F), DisplayUtils.dpToPx(28.0F));
            }
            if (!TextUtils.isEmpty(name3)) {
                tvBtn3Name.setText(name3);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Restarts header autoscroll when the fragment returns to view and makes the pager the reside
     * menu's only ignored view.
     */
    @Override
    protected void onUserVisible() {
        if (adViewPager != null && !adViewPager.isAutoScrolling()) {
            adViewPager.startAutoScroll();
            if (resideMenu != null) {
                resideMenu.clearIgnoredViewList();
                resideMenu.addIgnoredView(adViewPager);
            }
        }
    }

    /**
     * Stops autoscroll while the fragment is hidden and takes the pager out of the reside menu's
     * ignored views.
     */
    @Override
    protected void onUserInvisible() {
        if (adViewPager != null && adViewPager.isAutoScrolling()) {
            adViewPager.stopAutoScroll();
            if (resideMenu != null) {
                resideMenu.removeIgnoredView(adViewPager);
            }
        }
    }


    /**
     * Ends the pull-to-refresh animation; reached from CommonDataComing's finally block and from
     * showError.
     */
    public void stopRefresh() {
        if (mPullRefreshListView != null) {
            mPullRefreshListView.onRefreshComplete();
        }
    }


    /**
     * Only the footer's sort button is handled here: with an SNS binding it opens SortMenuActivity
     * sliding in from the bottom, and without one it opens the login screen with a prompt.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sort:
                // 检测是否登录
                if (ApiUtils.hasSnsBinding()) {
                    AppUtils.startActivityWithAnim(mContext, SortMenuActivity.class, null, R.anim.umeng_socialize_slide_in_from_bottom, 0, false);
                } else {
                    AppUtils.openLogin(getActivity(), "需要登录才能定制");
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the pending hide of the continue-reading bar and any pending dialog show so they
        // do not run after destroy.
        uiHandler.removeCallbacksAndMessages(null);
        if (todayDialog != null && todayDialog.isShowing()) {
            todayDialog.dismiss();
        }

        // Pairs with the registration in initViewsAndEvents.
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * Status 605 shows the empty view with a tap that does nothing. Any other status shows the
     * error view, whose tap retries the home request with a loading view when online and shows a
     * network message otherwise.
     */
    @Override
    public void showError(int status, int requestCode) {
        stopRefresh();

        switch (status) {
            case 605:
                toggleShowEmpty(true, "", R.mipmap.atxt_no_result, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            default:
                toggleShowError(true, AppUtils.getStringRes(mContext, R.string.get_data_err), R.mipmap.ic_exception, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkTools.isNetworkAvailable(mContext)) {
                            homePresenter.requestWithLoading(266, true);
                        } else {
                            AppUtils.showMessage(mContext, AppUtils.getStringRes(mContext, R.string.net_err));
                        }
                    }
                });

                break;
        }
    }
}
