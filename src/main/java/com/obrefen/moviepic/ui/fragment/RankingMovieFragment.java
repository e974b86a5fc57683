/*
 * Shows one ranking list inside a tab: an auto-scrolling banner, a row of period tags and a paged
 * list whose row type depends on the data type passed to newInstance. The first time the user sees
 * the fragment it builds the request object and fires the first load. Pull-to-refresh, tag clicks
 * and load-more reuse that request with new skip and period values and different request codes.
 * Every response arrives in CommonDataComing, which reads the request code to decide whether to
 * rebuild banners and periods and whether to replace or extend the list. The adapter built in
 * initViewsAndEvents and the isRefreshMode flag are the state these paths share.
 */
package com.obrefen.moviepic.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.obrefen.WzmApplication;
import com.obrefen.bean.RankingListBean;
import com.obrefen.bean.Ranking_MovieBean;
import com.obrefen.bean.Ranking_UserBean;
import com.obrefen.bean.Ranking_UserMovieBean;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.RequestCallback3;
import com.obrefen.request.TopRankingListRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.BannerPagerAdapter;
import com.obrefen.moviepic.ui.adapter.base.RecyclerAdapter;
import com.obrefen.moviepic.ui.adapter.base.ViewHolder2;
import com.obrefen.moviepic.ui.widgets.AutoScrollViewPager;
import com.obrefen.moviepic.ui.widgets.CircleImageView;
import com.obrefen.moviepic.ui.widgets.CirclePageIndicator;
import com.obrefen.moviepic.ui.widgets.flowlayout.CheckableTagView;
import com.obrefen.moviepic.ui.widgets.flowlayout.TagAdapter;
import com.obrefen.moviepic.ui.widgets.flowlayout.TagFlowLayout;
import com.obrefen.moviepic.ui.widgets.flowlayout.TagFlowParent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives results through CommonDataComing as the request's view, and serves as the adapter's
 * load-more listener once a full first page has arrived.
 */
public class RankingMovieFragment extends BaseFragment implements ViewImpl, RecyclerAdapter.OnLoadMoreListener {

    @Bind(R.id.ad_pager)
    AutoScrollViewPager mViewPager;
    @Bind(R.id.indicator)
    CirclePageIndicator mIndicator;
    @Bind(R.id.tag_type)
    TagFlowLayout mTag;
    @Bind(R.id.rv_list)
    RecyclerView mRvList;
    @Bind(R.id.tv_refreshrule)
    TextView mRefreshRule;
    @Bind(R.id.swipe_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.appbarlayout)
    AppBarLayout mAppbar;
    @Bind(R.id.rl_ad)
    RelativeLayout mAd;

    /**
     * Holds the menu id read from the arguments. It is passed to the request on the first load and
     * again on every tag click.
     */
    private String menuId = "";
    /**
     * Selects the row layout and bean type: "1" gives movie rows, "2" gives user rows with
     * rewards, and "3" gives user rows with up to three movie thumbnails. No adapter is built for
     * any other value.
     */
    private String dataType;
    /**
     * Stays null until onFirstUserVisible runs. The refresh, tag-click and load-more handlers all
     * call it, so they depend on that first call having happened.
     */
    private TopRankingListRequest presenter = null;
    private BannerPagerAdapter bannerAdapter = null;
    /**
     * Starts false and is set to true by pull-to-refresh, tag clicks and load-more, and nothing in
     * this class sets it back. As a result the period tags are built only from responses that
     * arrive before the first of those actions.
     */
    private boolean isRefreshMode = false;
    private TagAdapter<RankingListBean.PeriodsBean> tagAdapter = null;
    /**
     * Data list for the banner adapter. showBanners empties it before filling it from each banner
     * response.
     */
    private ArrayList<RankingListBean.BannerAdsBean> bannerAds = new ArrayList<RankingListBean.BannerAdsBean>();
    /**
     * Backs the tag adapter. Tag clicks index into it to find the period id to request.
     */
    private ArrayList<RankingListBean.PeriodsBean> periods = new ArrayList<RankingListBean.PeriodsBean>();
    private RecyclerAdapter rankingAdapter = null;
    /**
     * Bounds are set once in initViewsAndEvents. The type 3 rows use these icons through
     * setCompoundDrawables, which draws nothing for a drawable whose bounds were never set.
     */
    private Drawable seeCountIcon, dingIcon;

    /**
     * Stores both values under "menu_id" and "data_type". initViewsAndEvents reads them back with
     * the same keys, so the fragment has to be created here and not through the bare constructor.
     */
    public static RankingMovieFragment newInstance(String menuId, String dataType) {

        Bundle bundle = new Bundle();
        bundle.putString("menu_id", menuId);
        bundle.putString("data_type", dataType);
        RankingMovieFragment fragment = new RankingMovieFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    /**
     * The loading and empty states are drawn over the list only, so the banner and tags above it
     * stay visible.
     */
    @Override
    protected View getLoadingTargetView() {
        return mRvList;
    }

    @Override
    protected void initViewsAndEvents() {
        // getArguments must not be null, and dataType must be present, because it is compared
        // below without a null check.
        menuId = getArguments().getString("menu_id");
        dataType = getArguments().getString("data_type");

        // Pull-to-refresh restarts from the first item with request code 266. CommonDataComing
        // treats that code as a reset of the list and reloads the banners.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshMode = true;
                presenter.setSkip("0");
                presenter.start(266);
            }
        });
        // AppBarLayout reports an offset of 0 when it is fully expanded and a negative offset once
        // it has scrolled. Refresh is allowed only at 0, so a downward swipe on a collapsed bar
        // scrolls content back instead of starting a refresh.
        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i >= 0) {
                    mRefreshLayout.setEnabled(true);
                } else {
                    mRefreshLayout.setEnabled(false);
                }
            }
        });

        // setBounds gives each drawable its intrinsic minimum size, which setCompoundDrawables
        // needs in order to draw it.
        dingIcon = getResources().getDrawable(R.mipmap.raking_ding);
        dingIcon.setBounds(0, 0, dingIcon.getMinimumWidth(), dingIcon.getMinimumHeight());

        seeCountIcon = getResources().getDrawable(R.mipmap.ranking_seecount);
        seeCountIcon.setBounds(0, 0, seeCountIcon.getMinimumWidth(), seeCountIcon.getMinimumHeight());

        mRefreshLayout.setProgressViewOffset(true,-20,100);
        mRvList.setLayoutManager(new LinearLayoutManager(mContext));

        // Exactly one branch assigns rankingAdapter. Each branch overrides convert to fill a
        // recycled row from one bean of the matching type.
        if (dataType.equals("1")) {
            rankingAdapter = new RecyclerAdapter<Ranking_MovieBean>(R.layout.item_movie, new ArrayList<>()) {
                @Override
                protected void convert(ViewHolder2 holder, Ranking_MovieBean item) {
                    ImageView ivPic = (ImageView) holder.getView(R.id.iv_moviepic);
                    ViewGroup.LayoutParams lp = ivPic.getLayoutParams();
                    // Sets the thumbnail to a fixed 110 by 80 dp and asks Glide for the same size,
                    // so the image is decoded at the size it is shown.
                    lp.width = DisplayUtils.dpToPx(110.0F);
                    lp.height = DisplayUtils.dpToPx(80.0F);
                    ivPic.setLayoutParams(lp);
                    Glide.with(context).load(item.getPic()).override(DisplayUtils.dpToPx(110.0F), DisplayUtils.dpToPx(80.0F)).placeholder(R.mipmap.bpic).centerCrop().into(ivPic);
                    holder.setText(R.id.tv_moviename, item.getName());
                    // The rank shown is the row's layout position plus one, so the first row reads
                    // 1. Rows appended by load-more continue the count.
                    holder.setText(R.id.tv_ranking, String.valueOf(holder.getLayoutPosition() + 1));
                    holder.setText(R.id.tv_movietag, item.getTag());

                    holder.setText(R.id.tv_movieauthor, item.getUser_name());

                        holder.setText(R.id.tv_seecount, item.getPlayed());

                    holder.setText(R.id.tv_likecount, item.getDing());

                }
            };

            // The position is used as an index into the adapter's data, so the cast to
            // Ranking_MovieBean matches only the type "1" adapter built here.
            rankingAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    AppUtils.fetchBaseInfoAndOpen(mContext, "1", ((Ranking_MovieBean) rankingAdapter.getData().get(position)).getMovie_id(), true);
                }
            });
        } else if (dataType.equals("3")) {
            rankingAdapter = new RecyclerAdapter<Ranking_UserMovieBean>(R.layout.item_usermovie, new ArrayList<>()) {
                @Override
                protected void convert(ViewHolder2 holder, Ranking_UserMovieBean item) {
                    // Tapping the avatar opens the user through AppUtils with the code "5" and the
                    // user id; movie taps use "1" with a movie id.
                    CircleImageView avatar = (CircleImageView) holder.getView(R.id.iv_useravatar);
                    Glide.with(context).load(item.getAvatar()).placeholder(R.mipmap.face_default).dontAnimate().into(avatar);
                    avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.fetchBaseInfoAndOpen(context, "5", item.getUser_id(), true);
                        }
                    });

                    final Button followButton = (Button) holder.getView(R.id.btn_follow);
                    // Hides the follow button on the signed-in user's own row. INVISIBLE keeps its
                    // space, so that row lines up with the others.
                    if (item.getUser_id().equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
                        followButton.setVisibility(View.INVISIBLE);
                    } else {
                        followButton.setVisibility(View.VISIBLE);
                    }
                    // is_follow "0" shows the blue follow style; any other value shows the grey
                    // followed style. The same check runs on every bind, because a recycled row
                    // may hold the other state.
                    if (item.getIs_follow().equals("0")) {
                        followButton.setBackgroundResource(R.drawable.btn_blue_corners);
                        followButton.setTextColor(Color.parseColor("#40caff"));
                        followButton.setText("加关注");
                    } else {
                        followButton.setBackgroundResource(R.drawable.btn_gray_corners);
                        followButton.setTextColor(Color.parseColor("#abaaaf"));
                        followButton.setText("已关注");
                    }
                    followButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The third argument is true when the user is not yet followed, so the
                            // same button follows or unfollows depending on the item's current
                            // state.
                            ServerApi.followUserById(context, item.getUser_id(), item.getIs_follow().equals("0"), new RequestCallback3() {
                                @Override
                                public void onResult(ResponeInfo info, boolean b, int i) {
                                    int status = info.getStatus();
                                    // Status 1 or 2 counts as success. The item's is_follow value
                                    // is flipped along with the button, so a later rebind of this
                                    // row shows the new state; only a new follow shows a toast.
                                    if (status == 1 || status == 2) {
                                        if (!item.getIs_follow().equals("0")) {
                                            followButton.setText("加关注");
                                            item.setIs_follow("0");
                                            followButton.setTextColor(Color.parseColor("#40caff"));
                                            followButton.setBackgroundResource(R.drawable.btn_blue_corners);
                                        } else {
                                            followButton.setText("已关注");
                                            followButton.setTextColor(Color.parseColor("#aaaaaa"));
                                            followButton.setBackgroundResource(R.drawable.btn_gray_corners);
                                            item.setIs_follow("1");
                                            Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // On any other status the button and the item stay
                                        // unchanged and the server message is shown.
                                        Toast.makeText(context, info.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(int errorCode, int errorType) {
                                    // A failed request only closes the loading dialog, leaving the
                                    // button state as it was.
                                    LoadingDialogManager.dismissLoading();
                                }

                                @Override
                                public void onBefore(com.squareup.okhttp.Request request) {
                                    // Casts the context to Activity, so the adapter's context has
                                    // to be an Activity for the dialog to open.
                                    LoadingDialogManager.showLoading(((Activity) context), "请求数据中...");
                                }

                                @Override
                                public void onAfter() {
                                    LoadingDialogManager.dismissLoading();
                                }
                            });


                        }
                    });


                    holder.setText(R.id.tv_username, item.getName());
                    holder.setText(R.id.tv_ranking, String.valueOf(holder.getLayoutPosition() + 1));
                    holder.setText(R.id.tv_fanscount, item.getFollow_num() + "人关注");
                    TextView tvSeeCount = (TextView) holder.getView(R.id.tv_seecount);
                    // Shows the play count with the view icon in blue when it is filled. Otherwise
                    // it falls back to the like count with the like icon in red.
                    if (ApiUtils.isFilledValue(item.getPlayed())) {
                        tvSeeCount.setText(item.getPlayed());
                        tvSeeCount.setCompoundDrawables(seeCountIcon, null, null, null);
                        tvSeeCount.setTextColor(Color.parseColor("#40caff"));
                    }else {
                        tvSeeCount.setText(item.getDing());
                        tvSeeCount.setCompoundDrawables(dingIcon, null, null, null);
                        tvSeeCount.setTextColor(Color.parseColor("#f1556b"));
                    }
                    // All three thumbnail slots are hidden first, because a recycled row may still
                    // show slots from a user with more movies.
                    holder.getView(R.id.ll_one).setVisibility(View.GONE);
                    holder.getView(R.id.ll_two).setVisibility(View.GONE);
                    holder.getView(R.id.ll_three).setVisibility(View.GONE);
                    // The size checks build on each other. With two movies, the first block shows
                    // slot one, the second shows slots one and two, and the third is skipped, so
                    // slot three stays hidden.
                    if (item.getMovies().size() > 0) {
                        holder.getView(R.id.ll_one).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_two).setVisibility(View.GONE);
                        holder.getView(R.id.ll_three).setVisibility(View.GONE);
                        ImageView ivPic = (ImageView) holder.getView(R.id.iv_movieone);
                        LinearLayout llone = (LinearLayout) holder.getView(R.id.ll_one);
                        ViewGroup.LayoutParams lp = llone.getLayoutParams();
                        lp.width = DisplayUtils.dpToPx(85.0F);
                        llone.setLayoutParams(lp);
                        ViewGroup.LayoutParams picParams = ivPic.getLayoutParams();
                        picParams.width = DisplayUtils.dpToPx(85.0F);
                        picParams.height = DisplayUtils.dpToPx(61.0F);
                        ivPic.setLayoutParams(picParams);
                        Glide.with(context).load(item.getMovies().get(0).getPic()).placeholder(R.mipmap.bpic).centerCrop().override(DisplayUtils.dpToPx(85.0F), DisplayUtils.dpToPx(61.0F)).into(ivPic);
                        holder.getView(R.id.ll_one).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.fetchBaseInfoAndOpen(context, "1", item.getMovies().get(0).getMovie_id(), true);
                            }
                        });
                        holder.setText(R.id.tv_moviename_one, item.getMovies().get(0).getName());

                    }
                    if (item.getMovies().size() > 1) {
                        holder.getView(R.id.ll_one).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_two).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_three).setVisibility(View.GONE);
                        LinearLayout lltwo = (LinearLayout) holder.getView(R.id.ll_two);
                        ViewGroup.LayoutParams lp = lltwo.getLayoutParams();
                        lp.width = DisplayUtils.dpToPx(85.0F);
                        lltwo.setLayoutParams(lp);
                        ImageView ivPic = (ImageView) holder.getView(R.id.iv_movietwo);
                        ViewGroup.LayoutParams picParams = ivPic.getLayoutParams();
                        picParams.width = DisplayUtils.dpToPx(85.0F);
                        picParams.height = DisplayUtils.dpToPx(61.0F);
                        ivPic.setLayoutParams(picParams);
                        Glide.with(context).load(item.getMovies().get(1).getPic()).override(DisplayUtils.dpToPx(85.0F), DisplayUtils.dpToPx(61.0F)).placeholder(R.mipmap.bpic).centerCrop().into(ivPic);
                        holder.getView(R.id.ll_two).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.fetchBaseInfoAndOpen(context, "1", item.getMovies().get(1).getMovie_id(), true);
                            }
                        });
                        holder.setText(R.id.tv_moviename_two, item.getMovies().get(1).getName());

                    }
                    if (item.getMovies().size() > 2) {
                        holder.getView(R.id.ll_one).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_two).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_three).setVisibility(View.VISIBLE);
                        LinearLayout llthree = (LinearLayout) holder.getView(R.id.ll_three);
                        ViewGroup.LayoutParams lp = llthree.getLayoutParams();
                        lp.width = DisplayUtils.dpToPx(85.0F);
                        llthree.setLayoutParams(lp);
                        ImageView ivPic = (ImageView) holder.getView(R.id.iv_moviethree);
                        ViewGroup.LayoutParams picParams = ivPic.getLayoutParams();
                        picParams.width = DisplayUtils.dpToPx(85.0F);
                        picParams.height = DisplayUtils.dpToPx(61.0F);
                        ivPic.setLayoutParams(picParams);
                        Glide.with(context).load(item.getMovies().get(2).getPic()).placeholder(R.mipmap.bpic).centerCrop().override(DisplayUtils.dpToPx(85.0F), DisplayUtils.dpToPx(61.0F)).into(ivPic);
                        holder.getView(R.id.ll_three).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.fetchBaseInfoAndOpen(context, "1", item.getMovies().get(2).getMovie_id(), true);
                            }
                        });
                        holder.setText(R.id.tv_moviename_three, item.getMovies().get(2).getName());

                    }
                }
            };
        } else if (dataType.equals("2")) {
            // Type 2 rows have no thumbnails. They add the reward gold and red-packet counts, and
            // reuse the same avatar and follow-button logic as type 3.
            rankingAdapter = new RecyclerAdapter<Ranking_UserBean>(R.layout.item_user, new ArrayList<>()) {
                @Override
                protected void convert(ViewHolder2 holder, Ranking_UserBean item) {
                    CircleImageView avatar = (CircleImageView) holder.getView(R.id.iv_useravatar);
                    Glide.with(context).load(item.getAvatar()).placeholder(R.mipmap.face_default).dontAnimate().into(avatar);
                    avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.fetchBaseInfoAndOpen(context, "5", item.getUser_id(), true);
                        }
                    });

                    holder.setText(R.id.tv_ranking, String.valueOf(holder.getLayoutPosition() + 1));
                    holder.setText(R.id.tv_username, item.getName());
                    holder.setText(R.id.tv_fanscount, item.getFollow_num() + "人关注");
                    TextView tvCoin = (TextView) holder.getView(R.id.tv_reward_coin);
                    TextView tvMoney = (TextView) holder.getView(R.id.tv_reward_money);
                    // Each reward value is joined to a fixed unit suffix and shown as returned,
                    // with no formatting.
                    tvCoin.setText(item.getReward_gold() + "金币");
                    tvMoney.setText(item.getReward_red() + "个红包");

                    final Button followButton = (Button) holder.getView(R.id.btn_follow);
                    if (item.getUser_id().equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
                        followButton.setVisibility(View.INVISIBLE);
                    } else {
                        followButton.setVisibility(View.VISIBLE);
                    }
                    if (item.getIs_follow().equals("0")) {
                        followButton.setBackgroundResource(R.drawable.btn_blue_corners);
                        followButton.setTextColor(Color.parseColor("#40caff"));
                        followButton.setText("加关注");
                    } else {
                        followButton.setBackgroundResource(R.drawable.btn_gray_corners);
                        followButton.setTextColor(Color.parseColor("#abaaaf"));
                        followButton.setText("已关注");
                    }
                    followButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Same follow toggle as type 3: the request follows when is_follow is
                            // "0", and a success result flips both the button and the item.
                            ServerApi.followUserById(context, item.getUser_id(), item.getIs_follow().equals("0"), new RequestCallback3() {
                                @Override
                                public void onResult(ResponeInfo info, boolean b, int i) {
                                    int status = info.getStatus();
                                    if (status == 1 || status == 2) {
                                        if (!item.getIs_follow().equals("0")) {
                                            followButton.setText("加关注");
                                            followButton.setTextColor(Color.parseColor("#40caff"));
                                            followButton.setBackgroundResource(R.drawable.btn_blue_corners);
                                            item.setIs_follow("0");
                                        } else {
                                            followButton.setText("已关注");
                                            followButton.setTextColor(Color.parseColor("#aaaaaa"));
                                            followButton.setBackgroundResource(R.drawable.btn_gray_corners);
                                            item.setIs_follow("1");
                                            Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(context, info.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(int errorCode, int errorType) {
                                    LoadingDialogManager.dismissLoading();
                                }

                                @Override
                                public void onBefore(com.squareup.okhttp.Request request) {
                                    LoadingDialogManager.showLoading(((Activity) context), "请求数据中...");
                                }

                                @Override
                                public void onAfter() {
                                    LoadingDialogManager.dismissLoading();
                                }
                            });


                        }
                    });

                }
            };
        }
        // Attaches whichever adapter the branch above built. rankingAdapter stays null for a data
        // type that matches no branch.
        mRvList.setAdapter(rankingAdapter);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_rankingmovie;
    }

    @Override
    protected void onFirstUserVisible() {
        // The first load asks for period "1", skip "0" and limit "10" with request code 256. A
        // page of 10 items therefore counts as a full page in CommonDataComing.
        presenter = new TopRankingListRequest(mContext, this, true);
        presenter.setPeriodId("1");
        presenter.setMenuId(menuId);
        presenter.setSkip("0");
        presenter.setLimit("10");
        presenter.start(256);
    }

    @Override
    public void CommonDataComing(int requestCode, Object data) {
        // Responses that arrive after the fragment is destroyed are dropped before any view is
        // touched.
        if (isDestory) return;
        ResponeInfo info = (ResponeInfo) data;
        // Only status 1 is handled. Otherwise the list is left as it is and the refresh spinner
        // is stopped.
        if (info.getStatus() != 1) {
            mRefreshLayout.setRefreshing(false);
        }
        if (info.getStatus() == 1) {
            // The content is URL-decoded as UTF-8 before it is parsed as JSON. Either step can
            // fail, and both failures end in the catch blocks below.
            String content = info.getContent();
            try {
                String utf = URLDecoder.decode(content, "utf-8");
                JSONObject contentObj = new JSONObject(utf);
                // 首次加载、切换时间段或下拉刷新时展示轮播图
                if (requestCode == 256 || requestCode == 266) {
                    showBanners(contentObj);
                }
                // 时间段只在首次加载时展示
                if (!isRefreshMode) {
                    showPeriods(contentObj);
                }
                // Parses the same "list" key into the bean type that matches the adapter chosen in
                // initViewsAndEvents.
                ArrayList dataList = null;
                if (dataType.equals("1")) {
                    dataList = JsonUtils.getInstance().parseListFromKey(contentObj.toString(), "list", Ranking_MovieBean.class);

                } else if (dataType.equals("2")) {
                    dataList = JsonUtils.getInstance().parseListFromKey(contentObj.toString(), "list", Ranking_UserBean.class);
                } else if (dataType.equals("3")) {
                    dataList = JsonUtils.getInstance().parseListFromKey(contentObj.toString(), "list", Ranking_UserMovieBean.class);
                }
                if (requestCode == 256 || requestCode == 266) {
                    //非加载更多时 重置列表
                    rankingAdapter.setData(dataList);
                    // Load-more is switched on only when a reset returns exactly 10 items. For
                    // example, a first page of 7 sets the data and never registers the listener,
                    // so the list cannot page.
                    if (dataList.size() == 10) {
                        rankingAdapter.setPageSize(dataList.size());
                        rankingAdapter.setOnLoadMoreListener(this);
                    }
                } else {
                    // Only load-more responses (code 276) reach this branch. For example, with 10
                    // items shown, load-more sends skip "10"; a reply of 4 items ends paging and
                    // is appended, giving 14 rows.
                    if (dataList.size() < 10) {
                        rankingAdapter.loadMoreEnd();
                    }
                    if (dataList.size() == 0) {
                        Toast.makeText(mContext, "没有数据啦!", Toast.LENGTH_SHORT).show();
                    }
                    rankingAdapter.addData(dataList);
                }
            } catch (UnsupportedEncodingException e) {
                // A decode or JSON failure leaves the list as it was. The finally block below
                // still runs and stops the spinner.
                return;
            } catch (JSONException e) {
                return;
            } finally {
                // Runs on success and on both parse failures, so a refresh spinner started by a
                // status 1 response always stops.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        }
    }

    /**
     * 展示时间段
     */
    private void showPeriods(JSONObject contentObj) {
        // Shows the server's rule text. optString yields an empty string when the key is missing.
        mRefreshRule.setText(contentObj.optString("rule_text"));
        ArrayList<RankingListBean.PeriodsBean> periodsBeen = JsonUtils.getInstance().parseListFromKey(contentObj.toString(), "periods", RankingListBean.PeriodsBean.class);
        // New periods are appended to the existing list, and a new tag adapter is built over it
        // each time this runs.
        periods.addAll(periodsBeen);
        tagAdapter = new TagAdapter<RankingListBean.PeriodsBean>(periods) {
            @Override
            public View getView(TagFlowParent parent, int position, RankingListBean.PeriodsBean item) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.layout_rankingtag, mTag, false);
                tv.setText(item.getName());
                return tv;
            }
        };
        mTag.setAdapter(tagAdapter);
        // Marks the first tag as selected, which matches the first request's period "1" only if
        // the server lists that period first.
        tagAdapter.setSelectedPosition(0);
        mTag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, TagFlowParent parent) {
                // A tag click sends code 256 through loadDataWithLoading, so the list is reset and
                // the banners are reloaded for the chosen period. Setting isRefreshMode keeps the
                // tags from being rebuilt.
                isRefreshMode = true;
                presenter.setPeriodId(periods.get(position).getPeriod_id());
                presenter.setMenuId(menuId);
                presenter.setSkip("0");
                presenter.setLimit("10");
                presenter.loadDataWithLoading(256, true);
                // Checks the clicked tag view and clears the others by walking the layout's
                // children, which assumes one CheckableTagView child per adapter item.
                for (int i = 0; i < tagAdapter.getCount(); i++) {
                    if (position == i) {
                        ((CheckableTagView) mTag.getChildAt(i)).setChecked(true);
                    } else {
                        ((CheckableTagView) mTag.getChildAt(i)).setChecked(false);
                    }
                }
                // Returning true reports the click as handled.
                return true;
            }
        });

    }

    /**
     * 展示轮播图
     */
    private void showBanners(JSONObject contentObj) {
        // Cycling is switched on before the data is known; it only has an effect once pages exist.
        mViewPager.setCycle(true);
        bannerAds.clear();
        ArrayList<RankingListBean.BannerAdsBean> bannerAdsBeen = JsonUtils.getInstance().parseListFromKey(contentObj.toString(), "banner_ads", RankingListBean.BannerAdsBean.class);
        // With no banner ads the whole ad block is hidden, and the pager keeps whatever adapter it
        // had before.
        if (bannerAdsBeen.size() == 0) {
            mAd.setVisibility(View.GONE);
        } else {
            mAd.setVisibility(View.VISIBLE);
            bannerAds.addAll(bannerAdsBeen);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            // The height keeps a 640:160 ratio to the width. For example, a 1080 px wide screen
            // gives 1080 * 160 / 640 = 270 px, using integer arithmetic.
            lp.height = mScreenWidth * 160 / 640;
            lp.width = mScreenWidth;
            mViewPager.setLayoutParams(lp);
            // A new adapter and indicator binding are created on each banner response, over the
            // refilled bannerAds list.
            bannerAdapter = new BannerPagerAdapter(mContext, bannerAds);
            mViewPager.setAdapter(bannerAdapter);
            mIndicator.setViewPager(mViewPager);
            mIndicator.setFillColor(Color.parseColor("#f1556b"));
            mIndicator.setStrokeColor(Color.parseColor("#cccccc"));

            // Auto-scroll is started only when it is not already running, so repeated refreshes do
            // not start it again.
            if (!mViewPager.isAutoScrolling()) {
                mViewPager.startAutoScroll();
            }
        }
    }

    @Override
    public void onLoadMore() {
        isRefreshMode = true;
        // Skip equals the number of rows already loaded. For example, after two full pages, 20
        // rows give skip "20"; the reply comes back with code 276 and is appended.
        presenter.setSkip(String.valueOf(rankingAdapter.getData().size()));
        presenter.start(276);
    }
}
