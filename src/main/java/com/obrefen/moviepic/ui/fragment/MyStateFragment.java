/*
 * Shows a user's activity feed in a RecyclerView, headed by a panel with two liked-content counts
 * and links, and closes it with the user's join date once no more pages remain. newInstance packs
 * the user id and UserCenterBean into arguments, which onFirstUserVisible reads before it fills
 * the header and requests the first page. An endless scroll listener drives paging, sending both
 * an offset and the last item's online time. CommonDataComing rebuilds the adapter chain for
 * request 256 and appends for 276, and the retry in showError starts again from the first page.
 */
package com.obrefen.moviepic.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.obrefen.bean.MyStateBeanInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.UserCenterBean;
import com.obrefen.request.UserDynamicRequest;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.MyLikeGraphActivity;
import com.obrefen.moviepic.ui.activity.MyLikeWeiGraphActivity;
import com.obrefen.moviepic.ui.adapter.MyStateListAdapter;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.adapter.FooterAdapter;
import com.obrefen.moviepic.ui.widgets.EndlessScrollListener;
import com.obrefen.moviepic.ui.widgets.YearHeaderDecoration;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyStateFragment extends BaseFragment implements ViewImpl {

    @Bind(R.id.recyclerview)
    RecyclerView mRvList;

    private MyStateListAdapter stateAdapter = null;
    private LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
    private FooterAdapter wrapperAdapter = null;
    private UserDynamicRequest stateRequest = null;
    private ArrayList<MyStateBeanInfo> stateList = new ArrayList<>();

    /**
     * Paging cursors sent together on every request: both are "0" for the first page and are taken
     * from the last loaded item on load-more.
     */
    private String lastOnlineTime = "0";
    /**
     * Page size; the literal 20 in onLoadMore and CommonDataComing has to stay equal to it.
     */
    private String pageSize = "20";
    private String pageOffset = "0";
    private String userId;
    private UserCenterBean userBean;
    /**
     * headerView is inflated once and re-added each time setupAdapter rebuilds the wrapper;
     * footerView is the load-more footer of the current wrapper.
     */
    private View headerView;
    private View footerView;

    private TextView likeMovieNumView;
    private TextView likeWeiNumView;
    private ImageView likeMoviePicView;
    private ImageView likeWeiPicView;
    private ImageView emptyView;
    private RelativeLayout likeMovieLayout;
    private RelativeLayout likeWeiLayout;

    private boolean isLoadingMore = false;
    private String joinTime;
    /**
     * Kept so setupAdapter can remove the previous decoration before adding a new one; without
     * that, a reload would stack decorations.
     */
    private YearHeaderDecoration yearHeaderDecoration;

    /**
     * Packs both values into arguments; userBean must not be null, because bindUserInfo reads its
     * fields unchecked.
     */
    public static MyStateFragment newInstance(String userId, UserCenterBean userBean) {
        Bundle bundle = new Bundle();
        bundle.putString("userid", userId);
        bundle.putParcelable("userbean", userBean);
        MyStateFragment stateFragment = new MyStateFragment();
        stateFragment.setArguments(bundle);
        return stateFragment;
    }

    @Override
    protected View getLoadingTargetView() {
        return mRvList;
    }

    @Override
    protected void initViewsAndEvents() {
        // The header is built here, before any response, because CommonDataComing toggles
        // emptyView and setupAdapter adds headerView.
        mRvList.setLayoutManager(layoutManager);
        initHeader();
        mRvList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {

                isLoadingMore = true;
                // Loads more only once at least one full page is present; with 35 items,
                // pageOffset becomes "35" and lastOnlineTime the 35th item's online time.
                if (stateList.size() >= 20) {
                    pageOffset = String.valueOf(stateList.size());
                    lastOnlineTime = stateList.get(stateList.size() - 1).getOnline_time();
                    requestStates(276);
                }

            }
        });
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_friendstate;
    }

    @Override
    protected void onFirstUserVisible() {
        // userId and userBean are read here, before the header is filled and the first page is
        // requested.
        userId = getArguments().getString("userid");
        userBean = getArguments().getParcelable("userbean");
        bindUserInfo();
        requestStates(256);
    }

    private void bindUserInfo() {

        // Each count gets a suffix, and both pictures show the bpic placeholder until Glide has
        // loaded them.
        likeMovieNumView.setText(userBean.fav_movie_num + "部");
        likeWeiNumView.setText(userBean.fav_wei_num + "部");
        Glide.with(mContext).load(userBean.fav_movie_pic).placeholder(R.mipmap.bpic).into(likeMoviePicView);
        Glide.with(mContext).load(userBean.fav_wei_pic).placeholder(R.mipmap.bpic).into(likeWeiPicView);
    }

    private void requestStates(int requestId) {
        if (stateRequest == null) {
            stateRequest = new UserDynamicRequest(mContext, this, true);
        }
        // Every call resends all fields from the current cursors, so callers set pageOffset and
        // lastOnlineTime first; from "2" and filter "0" never change.
        stateRequest.setFrom("2");
        stateRequest.setFromUserId(userId);
        stateRequest.setBaseTime(lastOnlineTime);
        stateRequest.setFilter("0");
        stateRequest.setLimit(pageSize);
        stateRequest.setSkip(pageOffset);
        stateRequest.start(requestId);
    }


    @Override
    public void CommonDataComing(int requestId, Object object) {
        if (!isDestory) {
            ResponeInfo responseInfo = (ResponeInfo) object;
            // A status other than 1 is dropped with no change to the UI.
            if (responseInfo.getStatus() == 1) {
                String content = responseInfo.getContent();

                try {
                    String infoStr = URLDecoder.decode(content, "utf-8");
                    JSONObject jsonObject = new JSONObject(infoStr);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    // JsonUtils parses the whole array into beans in one step, before stateList is
                    // touched.
                    ArrayList<MyStateBeanInfo> myStateBeanInfos = JsonUtils.getInstance().parseListFromArray
                            (jsonArray.toString(), MyStateBeanInfo.class);
                    // Request 256 starts the list again; every other request id appends.
                    if (requestId == 256) {
                        stateList.clear();
                    }
                    stateList.addAll(myStateBeanInfos);

                    // A first page rebuilds the adapter, header and footer; a short first page,
                    // say 12 items, removes the load-more footer at once and shows the join date.
                    if (requestId == 256) {
                        if (stateList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        setupAdapter();
                        // last page reached: swap the load-more footer for the join date
                        if (myStateBeanInfos.size() < 20) {
                            wrapperAdapter.removeFooterView(footerView);
                            joinTime = jsonObject.optString("user_join_time");
                            showJoinDate();
                        }
                    } else if (requestId == 276) {
                        // A later page of 1 to 19 items is the last one, so the footer switches to
                        // the join date; an empty page only shows a toast and keeps the footer.
                        if (myStateBeanInfos.size() < 20 && myStateBeanInfos.size() > 0) {
                            wrapperAdapter.removeFooterView(footerView);
                            joinTime = jsonObject.optString("user_join_time");
                            showJoinDate();
                        }
                        if (myStateBeanInfos.size() == 0) {
                            AppUtils.showToast(mContext, "没有更多数据了!");
                        }
                        // Only the inner adapter is notified; the FooterAdapter wraps it.
                        stateAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // Parse failures go back to the request as code 601 with the same request id.
                    stateRequest.onError(601, requestId);
                } catch (UnsupportedEncodingException e) {

                }

            }
        }
    }

    /**
     * Inflates a new footer on each call, held in a local that shadows the footerView field, and
     * adds it only when joinTime is not empty; otherwise the list ends with no footer.
     */
    private void showJoinDate() {
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_mystarttime, mRvList, false);
        TextView joinYearTv = (TextView) footerView.findViewById(R.id.tv_joinyear);
        TextView joinMonthTv = (TextView) footerView.findViewById(R.id.tv_joinmonth);

        if (!TextUtils.isEmpty(joinTime)) {
            // Calendar months count from zero, so a join date in March reads MONTH 2 and is shown
            // as 3.
            Date date = AppUtils.parseDate(joinTime, "yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            joinYearTv.setText(String.valueOf(year) + "年");
            joinMonthTv.setText(String.valueOf(month) + "月");
            wrapperAdapter.addFooterView(footerView);
        }
    }

    /**
     * Runs for every first page, retries included, replacing the adapter pair so the footers of
     * the old wrapper go with it.
     */
    private void setupAdapter() {

        // stateAdapter shares the stateList instance, so later appends only need
        // notifyDataSetChanged.
        stateAdapter = new MyStateListAdapter(mContext, stateList, false);
        wrapperAdapter = new FooterAdapter(stateAdapter);
        mRvList.setAdapter(wrapperAdapter);
        footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_loadmore, mRvList, false);

        wrapperAdapter.addHeaderView(headerView);
        wrapperAdapter.addFooterView(footerView);

        if (yearHeaderDecoration != null) {
            mRvList.removeItemDecoration(yearHeaderDecoration);
        }
        // The new decoration receives the same stateList instance that the adapter shows.
        yearHeaderDecoration = new YearHeaderDecoration(mContext, stateList);
        mRvList.addItemDecoration(yearHeaderDecoration);

    }

    private void initHeader() {
        // Inflated only once; the lookups and listeners below run on every call, and
        // setOnClickListener replaces any earlier listener.
        if (headerView == null) {
            headerView = LayoutInflater.from(mContext).inflate(R.layout.header_mystatefragment, mRvList, false);
        }
        likeMovieNumView = (TextView) headerView.findViewById(R.id.tv_likegraphnum);
        likeWeiNumView = (TextView) headerView.findViewById(R.id.tv_likeweigraphnum);
        likeMoviePicView = (ImageView) headerView.findViewById(R.id.iv_likegraph);
        likeWeiPicView = (ImageView) headerView.findViewById(R.id.iv_likeweigraph);
        emptyView = (ImageView) headerView.findViewById(R.id.iv_noresult);

        likeMovieLayout = (RelativeLayout) headerView.findViewById(R.id.rl_mylikegraph);
        likeWeiLayout = (RelativeLayout) headerView.findViewById(R.id.rl_mylikeweigraph);

        // Each panel opens its own activity with no bundle and the same slide-in animation.
        likeMovieLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startActivityWithAnim(mContext, MyLikeGraphActivity.class,
                        null, R.anim.push_left_in, 0, false);
            }
        });

        likeWeiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startActivityWithAnim(mContext, MyLikeWeiGraphActivity.class,
                        null, R.anim.push_left_in, 0, false);
            }
        });
    }

    @Override
    public void showError(int errorType, int requestId) {

        // 605 shows an empty state with a click handler that does nothing; other codes offer a
        // retry that resets both cursors and requests with id 256, which CommonDataComing treats
        // as a first page.
        switch (errorType){
            case 605:
                toggleShowEmpty(true, "", R.mipmap.atxt_no_result, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            default:
                toggleShowError(true, "加载失败，请重试", R.mipmap.ic_exception, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pageOffset = "0";
                        lastOnlineTime = "0";
                        requestStates(256);
                    }
                });
                break;
        }

    }
}
