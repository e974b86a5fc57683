/*
 * Shows one menu's article list in a paged RecyclerView, optionally topped by a topic header.
 * onFirstUserVisible reads the arguments set by newInstance, starts the list request and, when
 * asked, the header request. Both requests reply through CommonDataComing, which tells them apart
 * by request code: 256 replaces the list with a first page, 276 appends a page requested by
 * onLoadMore, and 12 builds the header. The header's inner list is either a two-column movie grid
 * or a linear article list, chosen by the topic's data_type. The header views and the add button
 * send their taps to onClick.
 */
package com.obrefen.moviepic.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.obrefen.bean.ColumnZgBean;
import com.obrefen.bean.HomeMovieItem;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.NewItem;
import com.obrefen.bean.PaperInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.bean.WeiBean;
import com.obrefen.db.MovieDatabase;
import com.obrefen.request.MenuItemRequest;
import com.obrefen.request.ColumnNoticeRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.UiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.WeiBeanCache;
import com.obrefen.library.adapter.recyleview.CommonAdapter;
import com.obrefen.library.adapter.recyleview.MultiItemTypeAdapter;
import com.obrefen.library.adapter.recyleview.ViewHolder;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.StudioActivActivity;
import com.obrefen.moviepic.ui.activity.StudioWorkActivity;
import com.obrefen.moviepic.ui.activity.UnFiniWeiActivity;
import com.obrefen.moviepic.ui.activity.WeiMakerActivity;
import com.obrefen.moviepic.ui.adapter.GridSpacingItemDecoration;
import com.obrefen.moviepic.ui.adapter.base.RecyclerAdapter;
import com.obrefen.moviepic.ui.adapter.base.ViewHolder2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficialFragment extends BaseFragment implements
        View.OnClickListener, ViewImpl, RecyclerAdapter.OnLoadMoreListener {
    /**
     * Created on first use in loadPaperList and then reused, so onLoadMore and the retry in
     * showError only change its base time before starting it again; both of them expect it to
     * exist already.
     */
    private MenuItemRequest articleLoader = null;
    /**
     * Created on the first loadZgData call; its reply arrives with request code 12.
     */
    private ColumnNoticeRequest zgLoader = null;
    @Bind(R.id.rv_officialpaper)
    RecyclerView mRvOfficialPaper;
    @Bind(R.id.iv_add)
    ImageView mAdd;

    // header
    private View headerView;

    /**
     * cmd and menuId are read from the arguments in onFirstUserVisible and passed to articleLoader
     * as the action and the menu id.
     */
    private String cmd;

    private String menuId;
    private boolean loadingMore;

    /**
     * Holds the paper list: a first-page reply replaces its data, a load-more reply appends to it,
     * and initHeaderView adds the topic header to it.
     */
    private RecyclerAdapter<PaperInfo>  paperAdapter = null;
    /**
     * Base time sent with the first page and with the retry in showError; later pages use the last
     * paper's onlinetime instead.
     */
    private String lastId = "0";
    /**
     * isShowZg and isShowBtn are compared with "1" in onFirstUserVisible, so they must be
     * non-null.
     */
    private String isShowZg;
    private String isShowBtn;
    /**
     * The header views below are looked up in initHeaderView, so they are set only after a header
     * reply with an activ object has arrived.
     */
    private RecyclerView zgRecycler;
    private SimpleDraweeView zgPic;
    private TextView historyZgView;
    private TextView moreDataView;
    // 返回的专题数据
    private ColumnZgBean zgColumn = null;
    /**
     * homeItems and movieItems collect the header's items; dataType decides which one is filled,
     * and the same list is handed to the matching adapter in setupHeaderLists.
     */
    private ArrayList<HomeMovieItem> homeItems = new ArrayList<>();
    private ArrayList<MovieInfo> movieItems = new ArrayList<>();
    /**
     * Copied from zgColumn.data_type: "1" selects the movie grid and "2" the article list.
     */
    private String dataType;
    private CommonAdapter<HomeMovieItem> homeAdapter = null;
    private CommonAdapter<MovieInfo> movieAdapter = null;
    private TextView zgTitleView;
    private TextView zgSubtitleView;
    private LinearLayout zgContainer;
    private LinearLayout hotArticleContainer;

    /**
     * Stores each value under the key that onFirstUserVisible reads back; "1" turns the header or
     * the add button on, and any other non-null value keeps it off.
     */
    public static OfficialFragment newInstance(String cmd, String menuId, String isShowZg, String isShowBtn) {
        Bundle args = new Bundle();
        args.putString("cmd", cmd);
        args.putString("menu_id", menuId);
        args.putString("is_showzg", isShowZg);
        args.putString("is_showbtn", isShowBtn);
        OfficialFragment fragment = new OfficialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getLoadingTargetView() {
        return mRvOfficialPaper;
    }

    @Override
    protected void initViewsAndEvents() {
        initPaperAdapter();
    }

    private void initPaperAdapter() {
        // Each row shows the paper's image, requested for a 120 by 86 dp slot with R.mipmap.bpic
        // as the fallback, plus its title, subtitle and channel.
        paperAdapter = new RecyclerAdapter<PaperInfo>(R.layout.item_officialpaper, new ArrayList<PaperInfo>()) {
            @Override
            protected void convert(ViewHolder2 holder, PaperInfo paper) {
                UiUtils.loadFadeImage((SimpleDraweeView) holder.getView(R.id.iv_pic), paper.bpic,
                        R.mipmap.bpic, DisplayUtils.dpToPx(120), DisplayUtils.dpToPx(86));
                holder.setText(R.id.tv_title, paper.name);
                holder.setText(R.id.tv_subtitle, paper.subtitle);
                holder.setText(R.id.tv_type, "栏目: " + paper.channel);
                // Only the first user is shown. With no users, tv_info is cleared.
                if (paper.users != null && paper.users.size() > 0) {
                    holder.setText(R.id.tv_info, "作者: " + paper.users.get(0).name);
                } else {
                    holder.setText(R.id.tv_info, "");
                }
            }
        };
        mRvOfficialPaper.setLayoutManager(new LinearLayoutManager(mContext));
        mRvOfficialPaper.setAdapter(paperAdapter);

        // Each tap wraps the tapped paper in a NewItem of type "new", which is the form
        // AppUtils.openPaperDetail takes.
        paperAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                NewItem item = new NewItem();
                item.type = "new";
                item.vNew = paperAdapter.getData().get(position);
                AppUtils.openPaperDetail(mContext, item);
            }
        });
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_official;
    }

    @Override
    protected void onFirstUserVisible() {
        // Reads the values stored by newInstance; cmd and menuId must be set before loadPaperList
        // runs, because it sends them.
        cmd = getArguments().getString("cmd");
        menuId = getArguments().getString("menu_id");
        isShowBtn = getArguments().getString("is_showbtn");
        isShowZg = getArguments().getString("is_showzg");
        // The header request runs only for "1"; otherwise no header view is inflated and the
        // header fields stay null.
        if (isShowZg.equals("1")) {
            // 需要数据
            loadZgData();
        }
        if (isShowBtn.equals("1")) {
            // 需要设置组稿按钮,默认隐藏
            mAdd.setVisibility(View.VISIBLE);
        } else {
            mAdd.setVisibility(View.GONE);
        }
        // The paper list always loads, with or without the header.
        loadPaperList();
    }

    private void loadPaperList() {
        if (articleLoader == null) {
            articleLoader = new MenuItemRequest(mContext, this, true);
        }

        articleLoader.setAction(cmd);
        // lastId is still "0" here, so this call asks for the first page; its reply comes back as
        // request code 256.
        articleLoader.setBaseTime(lastId);
        articleLoader.setMenuId(String.valueOf(menuId));
        // Page size is 20; CommonDataComing treats a page of exactly 20 as a sign that more may
        // follow and any shorter page as the end.
        articleLoader.setLimit("20");

        articleLoader.start(256);
    }
    private void loadZgData() {
        if (zgLoader == null) {
            zgLoader = new ColumnNoticeRequest(mContext, this, false);
        }
        // Code 12 routes the reply to the header branch of CommonDataComing.
        zgLoader.start(12);
    }

    @Override
    public void CommonDataComing(int type, Object respones) {
        // Replies that arrive after the fragment is destroyed are dropped, so they never touch
        // released views.
        if (!(isDestory)) {
            ResponeInfo mRespone = (ResponeInfo) respones;
            // Only status 1 is handled; any other status leaves the list and the header as they
            // are.
            if (mRespone.getStatus() == 1) {
                String data = mRespone.getContent();

                try {
                    // The content is URL-encoded JSON, so it is decoded as UTF-8 before it is
                    // parsed.
                    data = URLDecoder.decode(data, "utf-8");
                    JSONObject result = new JSONObject(data);
                    // Both paper codes share the parse step and differ only in whether the papers
                    // replace the list or extend it.
                    if (type == 256 || type == 276) {
                        JSONArray list = result.getJSONArray("list");
                        ArrayList<PaperInfo> papers = JsonUtils.getInstance().parseListFromArray(list.toString(), PaperInfo.class);
                        if (type == 256) {
                            paperAdapter.setNewData(papers);
                            // A full page of 20 turns load more on. For example, 13 papers leave
                            // it off, so onLoadMore is never called and the list ends there.
                            if (papers.size() == 20) {
                                // 需要加载更多
                                paperAdapter.openLoadMore(papers.size());
                                paperAdapter.setOnLoadMoreListener(this);
                            }
                        } else {
                            // A short page, such as 7 of 20, marks the end before its papers are
                            // appended; a full page keeps load more open for another call.
                            if (papers.size() < 20) {
                                // 没有更多数据了
                                paperAdapter.loadMoreEnd();
                            }
                            paperAdapter.addData(papers);
                        }
                    } else if (type == 12) {
                        // The header is built only when zg_data carries an activ object; without
                        // it, none of the header is created.
                        JSONObject zgData = result.getJSONObject("zg_data");
                        if (zgData != null && zgData.optJSONObject("activ") != null) {
                            // initHeaderView must run first, because setupHeaderLists and
                            // bindHeaderData write into the views it looks up.
                            initHeaderView();
                            zgColumn = JsonUtils.getInstance().fromJson2(zgData.getJSONObject("activ").toString(), ColumnZgBean.class);
                            JSONArray items = zgData.getJSONArray("list");
                            dataType = zgColumn.data_type;
                            // With no items, the hot article section is hidden and no inner
                            // adapter is created. With items, the adapter is set up before the
                            // items are parsed into the list that adapter was given.
                            if (items == null || items.length() == 0) {
                                hotArticleContainer.setVisibility(View.GONE);
                            } else {
                                setupHeaderLists();
                            }
                            // Items parse into movieItems only for "1"; every other data type, "2"
                            // included, goes through ApiUtils.parseHomeItems into homeItems.
                            if (dataType.equals("1")) {
                                // 剪影数据
                                ArrayList<MovieInfo> movies = JsonUtils.getInstance().parseListFromArray(items.toString(), MovieInfo.class);
                                movieItems.addAll(movies);
                            } else {
                                // 文章&微电影
                                ArrayList<HomeMovieItem> list = ApiUtils.parseHomeItems(items);
                                homeItems.addAll(list);
                            }
                            // Sets the topic image, title and subtitle from zgColumn.
                            bindHeaderData();
                        }
                    }

                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                }


            }
        }
    }

    private void initHeaderView() {
        // The header layout is inflated once against the paper list, without attaching it, and is
        // reused on later calls.
        if (headerView == null) {
            headerView = LayoutInflater.from(mContext).inflate(R.layout.header_official,
                    mRvOfficialPaper, false);
        }
        headerView.setFocusable(true);
        headerView.setFocusableInTouchMode(true);
        headerView.requestFocus();
        zgRecycler = (RecyclerView) headerView.findViewById(R.id.zg_recyclerview);
        hotArticleContainer = (LinearLayout) headerView.findViewById(R.id.ll_hotarticle);
        zgPic = (SimpleDraweeView) headerView.findViewById(R.id.zg_pic);
        historyZgView = (TextView) headerView.findViewById(R.id.tv_historyzg);
        // Taps on the history link, the topic picture and the more-data link all go to onClick, as
        // do taps on the add button once its listener is registered below.
        historyZgView.setOnClickListener(this);
        moreDataView = (TextView) headerView.findViewById(R.id.tv_moredata);
        zgPic.setOnClickListener(this);
        moreDataView.setOnClickListener(this);
        zgTitleView = (TextView) headerView.findViewById(R.id.tv_zgtitle);
        zgSubtitleView = (TextView) headerView.findViewById(R.id.tv_zgsubtitle);
        zgContainer = (LinearLayout) headerView.findViewById(R.id.ll_zg);
        // Places the header above the papers in paperAdapter.
        paperAdapter.addHeaderView(headerView);
        mAdd.setOnClickListener(this);
    }

    private void setupHeaderLists() {
        // Only "1" and "2" build an adapter; any other data type leaves zgRecycler without one.
        if (dataType.equals("1")) {
            // 剪影数据
            movieAdapter = new CommonAdapter<MovieInfo>(mContext, R.layout.cell_pianchangmovie_item, movieItems) {
                @Override
                public void convert(ViewHolder holder, MovieInfo o, int position) {
                    bindMovieItem(holder, o, position);
                }

                public void bindMovieItem(ViewHolder holder, MovieInfo item, int position) {
                    // A top value of "1" shows the pinned marker; any other value hides it, which
                    // also resets recycled cells.
                    if (item.top.equals("1")) {
                        // 是否置顶
                        ImageView top = holder.getView(R.id.iv_istop);
                        top.setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.iv_istop).setVisibility(View.GONE);
                    }
                    // 设置分类图标
                    ImageView tag = holder.getView(R.id.movie_tag);
                    String jian = item.jian;
                    // A jian value of "0" hides the tag, and "1" to "3" each pick a rank icon; any
                    // other value leaves the tag as the recycled view had it.
                    if (jian.equals("0")) {
                        tag.setVisibility(View.GONE);
                    } else {
                        if (jian.equals("1")) {
                            tag.setVisibility(View.VISIBLE);
                            tag.setImageResource(R.mipmap.hcmv_rank_1);
                        } else if (jian.equals("2")) {
                            tag.setVisibility(View.VISIBLE);
                            tag.setImageResource(R.mipmap.hcmv_rank_2);
                        } else if (jian.equals("3")) {
                            tag.setVisibility(View.VISIBLE);
                            tag.setImageResource(R.mipmap.hcmv_rank_3);
                        }
                    }
                    // 设置封面
                    SimpleDraweeView pic = holder.getView(R.id.movie_pic);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pic.getLayoutParams();
                    // Each cover fills half of the screen width minus 25 dp, at a 640 by 460 ratio
                    // in integer math. If the screen minus 25 dp is 1000 px, the width is 500 and
                    // the height is 500 * 460 / 640 = 359.
                    params.height = (mScreenWidth - DisplayUtils.dpToPx(25)) / 2 * 460 / 640;
                    params.width = (mScreenWidth - DisplayUtils.dpToPx(25)) / 2;
                    pic.setLayoutParams(params);
                    // The image is requested at half the slot size in each dimension, which is 250
                    // by 179 in that example.
                    UiUtils.loadFadeImage(pic, item.bpic, R.mipmap.bpic, params.width / 2, params.height / 2);
                    holder.setText(R.id.movie_name, item.name);
                    holder.setText(R.id.movie_type, item.tagstr);
                    holder.setText(R.id.movie_score, "评分  " + item.gmscore);
                    // Only the first user is shown as the maker; with no users, the field is
                    // cleared.
                    if (item.users != null && item.users.size() > 0) {
                        holder.setText(R.id.movie_maker, item.users.get(0).name);
                    } else {
                        holder.setText(R.id.movie_maker, "");
                    }
                    // readdata must be non-null, since played and ding are read from it directly.
                    holder.setText(R.id.movie_played, item.readdata.played);
                    holder.setText(R.id.movie_ding, item.readdata.ding);
                }
            };
            // The movie cells sit in two columns with 5 dp spacing.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
            zgRecycler.setLayoutManager(layoutManager);
            zgRecycler.setAdapter(movieAdapter);
            zgRecycler.addItemDecoration(new GridSpacingItemDecoration(DisplayUtils.dpToPx(5)));
            movieAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Positions index movieItems, the same list the adapter was given.
                    AppUtils.openMovieDetail(mContext, movieItems.get(position));
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        } else if (dataType.equals("2")) {
            // 文章 微电影
            homeAdapter = new CommonAdapter<HomeMovieItem>(mContext, R.layout.cell_pianchang_new, homeItems) {
                @Override
                public void convert(ViewHolder holder, HomeMovieItem o, int position) {
                    bindHomeItem(holder, o, position);
                }

                public void bindHomeItem(ViewHolder holder, HomeMovieItem movie, int position) {
                    SimpleDraweeView vImage = holder.getView(R.id.iv_pic);
                    TextView vTitle = holder.getView(R.id.tv_title);
                    TextView vSubtitle = holder.getView(R.id.tv_subtitle);
                    TextView vIntro = holder.getView(R.id.tv_info);
                    ImageView vShow = holder.getView(R.id.iv_tag);
                    SimpleDraweeView bpic = holder.getView(R.id.iv_graph);

                    // Only showtype "1" writes to the cell, using movie.wei; other showtypes write
                    // nothing.
                    if (movie.showtype.equals("1")) {
                        // 微电影
                        UiUtils.loadFadeImage(vImage, movie.wei.pic, R.mipmap.bpic, DisplayUtils.dpToPx(120), DisplayUtils.dpToPx(86));
                        vShow.setVisibility(View.GONE);
                        vTitle.setText(movie.wei.title);
                        vSubtitle.setText(movie.wei.intro);
                        // The channel is followed by " / " and the user's name only when wei.user
                        // is set.
                        if (movie.wei.user != null) {
                            vIntro.setText(movie.wei.channel + " / " + movie.wei.user.name);
                        } else {
                            vIntro.setText(movie.wei.channel);
                        }
                    }
                }

            };
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            zgRecycler.setLayoutManager(layoutManager);
            zgRecycler.setAdapter(homeAdapter);
            homeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    HomeMovieItem item = homeItems.get(position);
                    // Only showtype "1" items open a detail screen, using their wei data; taps on
                    // other items do nothing.
                    if (item.showtype.equals("1")) {
                        WMovieInfo wei = item.wei;
                        AppUtils.openWeiDetail(mContext, wei);
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
    }

    private void bindHeaderData() {
        // Once the final image's size is known, the listener resizes zgPic so the picture keeps
        // its aspect ratio across the screen width.
        BaseControllerListener mControllerListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                onImageFinalSet(id, (ImageInfo) imageInfo, anim);
            }

            @Override
            public void onIntermediateImageSet(String id, Object imageInfo) {
                onIntermediateImage(id, (ImageInfo) imageInfo);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
            }

            public void onImageFinalSet(String id, ImageInfo imageInfo, Animatable anim) {
                if (imageInfo != null) {
                    int width = imageInfo.getWidth();
                    int height = imageInfo.getHeight();
                    // A zero width or height skips the resize, which also keeps the division below
                    // from dividing by zero.
                    if (width != 0 && height != 0) {
                        int zgWidth = mScreenWidth - DisplayUtils.dpToPx(40);
                        // height * zgWidth / width is computed as int and only then becomes a
                        // float. For a zgWidth of 1000 and a 600 by 300 image, the view gets a
                        // height of 300 * 1000 / 600 = 500.
                        float zgheight = height * zgWidth / width;
                        LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                (int) zgheight);
                        // The width is MATCH_PARENT, and 10 dp of padding is added on each side.
                        zgPic.setLayoutParams(lay);
                        zgPic.setPadding(DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(10), 0);
                    }
                }
            }

            public void onIntermediateImage(String id, ImageInfo imageInfo) {
            }
        };
        // zgColumn must be set here; CommonDataComing sets it just before calling this.
        UiUtils.loadImageWithListener(zgPic, zgColumn.pic, mControllerListener);
        zgTitleView.setText(zgColumn.title);
        zgSubtitleView.setText(zgColumn.subtitle);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                // Only accounts with an SNS binding may start a new clip; other users are sent to
                // login with a prompt.
                if (ApiUtils.hasSnsBinding()) {
                    // 已登录
                    Intent intent = null;
                    // 检查是否有未完成的微电影
                    Cursor cr = MovieDatabase.getInstance(mContext).query("select * from weicache order by id desc", (String[]) null);
                    if (cr != null && cr.getCount() > 0) {
                        //有未完成的微电影
                        intent = new Intent(mContext, UnFiniWeiActivity.class);
                    } else {
                        // Clears the cached bean, then sets activeid "0" on the bean that
                        // getWeiBean returns before the maker opens.
                        WeiBeanCache.getInstance(mContext).setWeiBean(null);
                        WeiBean wb = WeiBeanCache.getInstance(mContext).getWeiBean();
                        wb.activeid="0";
                        intent = new Intent(mContext, WeiMakerActivity.class);
                    }
                    // The cursor is closed before the activity starts, whichever branch was taken.
                    if (cr != null) {
                        cr.close();
                    }
                    mContext.startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    AppUtils.openLogin(getActivity(), "请先登录");
                }
                break;
            // Taps on the picture and on the more-data link both open StudioWorkActivity for the
            // current topic's id with header_type "2". zgColumn is already set, because these
            // views get their listeners only in initHeaderView.
            case R.id.zg_pic:
            case R.id.tv_moredata:
                Bundle bundle = new Bundle();
                bundle.putString("id", String.valueOf(zgColumn.id));
                bundle.putString("header_type","2");
                AppUtils.startActivityWithAnim(mContext, StudioWorkActivity.class, bundle, R.anim.push_left_in, 0, false);
                break;
            // Past topics open with no extras.
            case R.id.tv_historyzg:
                // 往期
                AppUtils.startActivityWithAnim(mContext, StudioActivActivity.class, null, R.anim.push_left_in, 0, false);
                break;
        }
    }

    @Override
    public void onLoadMore() {
        loadingMore = true;
        // The next page starts after the last paper's onlinetime. The data is never empty here,
        // because this listener is registered only after a full first page of 20.
        articleLoader.setBaseTime(paperAdapter.getData().get(paperAdapter.getData().size() - 1).onlinetime);
        // Code 276 makes CommonDataComing append the papers instead of replacing them.
        articleLoader.start(276);
    }

    @Override
    public void showError(int errCode, int requestCode) {
        // The error state offers a retry: it reloads the first page from lastId when the network
        // is up, or shows a message when it is not.
        toggleShowError(true, "加载失败，请重试", R.mipmap.ic_exception, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkTools.isNetworkAvailable(mContext)) {
                    articleLoader.setBaseTime(lastId);
                    articleLoader.start(256);
                } else {
                    AppUtils.showMessage(mContext, "您已不在服务区,请检查网络");
                }
            }
        });
    }

}
