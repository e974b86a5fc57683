/*
 * Shows a paged list of WMovieInfo items fetched from the server, with pull-to-refresh, load-more
 * and an add button. Arguments from newInstance are read on first visibility, then requestData
 * configures one shared MenuListRequest and starts it. Every response returns to CommonDataComing,
 * which tells initial load (256), pull refresh (266) and load-more (276) apart by request type.
 * The add button opens either an unfinished-items screen or a maker screen, depending on the local
 * weicache table.
 */
package com.obrefen.moviepic.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.db.MovieDatabase;
import com.obrefen.request.MenuListRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.UiUtils;
import com.obrefen.util.WeiBeanCache;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.UnFiniWeiActivity;
import com.obrefen.moviepic.ui.activity.WeiMakerActivity;
import com.obrefen.moviepic.ui.adapter.base.RecyclerAdapter;
import com.obrefen.moviepic.ui.adapter.base.ViewHolder2;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.PtrClassicFrameLayout;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.OnRefreshHandler;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.PtrFrame;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiMovieFragment extends BaseFragment implements View.OnClickListener, ViewImpl,
        RecyclerAdapter.OnLoadMoreListener {
    @Bind(R.id.rv_poplist)
    RecyclerView mRvWeiMovie;
    private RecyclerAdapter<WMovieInfo> mAdapter = null;
    private MenuListRequest mLoader = null;
    @Bind(R.id.iv_add)
    ImageView mAdd;
    private String mCmd;
    private String mMenuId;
    private String mIsShowBtn;
    @Bind(R.id.refreshlayout)
    PtrClassicFrameLayout mRefreshLayout;
    /**
     * Set by pull-to-refresh and cleared by onLoadMore; it decides whether a response or error
     * must call refreshComplete on the refresh layout.
     */
    private boolean mRefreshing;

    /**
     * Values go into the arguments bundle so they survive fragment recreation; they are read back
     * in onFirstUserVisible.
     */
    public static WeiMovieFragment newInstance(String cmd, String menu_id, String isshowbtn) {
        Bundle args = new Bundle();
        args.putString("cmd", cmd);
        args.putString("menu_id", menu_id);
        args.putString("isshowbtn", isshowbtn);
        WeiMovieFragment fragment = new WeiMovieFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getLoadingTargetView() {
        return mRefreshLayout;
    }

    @Override
    protected void initViewsAndEvents() {
        initAdapter();
        initListeners();
    }

    private void initListeners() {
        mAdd.setOnClickListener(this);
        mRefreshLayout.setPtrHandler(new OnRefreshHandler() {

            @Override
            public void onRefresh(PtrFrame frame) {
                // A refresh restarts from offset zero with type 266, so CommonDataComing replaces
                // the list instead of appending; cmd, limit and menu id keep the values
                // requestData last set.
                mRefreshing = true;
                mLoader.setSkip("0");
                mLoader.start(266);

            }
        });
    }

    private void initAdapter() {
        mAdapter = new RecyclerAdapter<WMovieInfo>(R.layout.item_officialpaper, new ArrayList<WMovieInfo>()) {

            @Override
            protected void convert(ViewHolder2 holder, WMovieInfo WMovieInfo) {
                // The image is requested at 120 by 86 dp converted to pixels, with R.mipmap.bpic
                // passed along as the fallback resource.
                UiUtils.loadFadeImage((SimpleDraweeView) holder.getView(R.id.iv_pic), WMovieInfo.pic, R.mipmap.bpic, DisplayUtils
                        .dpToPx(120.0F), DisplayUtils.dpToPx(86.0F));
                holder.setText(R.id.tv_title, WMovieInfo.title);
                holder.setText(R.id.tv_subtitle, WMovieInfo.intro);
                holder.setText(R.id.tv_type, "阅读量: " + WMovieInfo.readdata.played);
                // user may be absent, so the author line is set to empty text rather than keeping
                // text left over from a recycled holder.
                if (WMovieInfo.user != null) {
                    holder.setText(R.id.tv_info, "作者: " + WMovieInfo.user.name);
                } else {
                    holder.setText(R.id.tv_info, "");
                }
            }
        };
        mRvWeiMovie.setLayoutManager(new LinearLayoutManager(mContext));
        mRvWeiMovie.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // position indexes the adapter's current data, which setData and addAll keep in
                // step with what is displayed.
                WMovieInfo WMovieInfo = mAdapter.getData().get(position);
                AppUtils.openWeiDetail(mContext, WMovieInfo);

            }
        });
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_weimovie;
    }


    @Override
    protected void onFirstUserVisible() {
        // Arguments are read here, on first visibility, so the network request waits until the
        // page is actually shown.
        mCmd = getArguments().getString("cmd");
        mMenuId = getArguments().getString("menu_id");
        mIsShowBtn = getArguments().getString("isshowbtn");
        requestData();

    }

    /**
     * The loader is created once and reused; refresh and load-more only change skip before
     * restarting it. The page size of 20 set here must match the 20 compared against in
     * CommonDataComing.
     */
    private void requestData() {
        if (mLoader == null) {
            mLoader = new MenuListRequest(mContext, this, true);
        }
        mLoader.setCmd(mCmd);
        mLoader.setLimit("20");
        mLoader.setMenuId(String.valueOf(mMenuId));
        mLoader.setSkip("0");
        mLoader.start(256);
    }

    @Override
    public void CommonDataComing(int requestType, Object data) {
        // Responses arriving after isDestory is set are dropped, so no views of a torn-down
        // fragment are touched.
        if (isDestory) {
            return;
        }
        ResponeInfo response = (ResponeInfo) data;
        if (response.getStatus() == 1) {
            try {
                String reuslt = response.getContent();
                // The content is URL-encoded; it is decoded as UTF-8 before JSON parsing.
                String result = URLDecoder.decode(reuslt, "utf-8");
                JSONObject jsonObject = new JSONObject(result);
                // The add button is shown only when isshowbtn is exactly "1"; mIsShowBtn must
                // already be set by onFirstUserVisible.
                if (mIsShowBtn.equals("1")) {
                    mAdd.setVisibility(View.VISIBLE);
                } else {
                    mAdd.setVisibility(View.GONE);
                }
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                ArrayList<WMovieInfo> list = JsonUtils.getInstance().parseListFromArray(jsonArray.toString(), WMovieInfo.class);
                // Types 256 and 266 replace the data. Load-more is enabled only when a full page
                // came back: 20 items sets page size 20 and registers this fragment as listener,
                // while 13 items leaves load-more off.
                if (requestType == 256 || requestType == 266) {
                    mAdapter.setData(list);
                    if (list.size() == 20) {
                        mAdapter.setPageSize(list.size());
                        mAdapter.setOnLoadMoreListener(this);
                    }
                } else {
                    // A short load-more page, for example 7 items out of 20, marks the end before
                    // the items are appended.
                    if (list.size() < 20) {
                        mAdapter.setNoMore();
                    }
                    mAdapter.addAll(list);
                }
            } catch (UnsupportedEncodingException e) {
            } catch (JSONException e) {
            } finally {
                // Runs even when decoding or parsing fails, so the refresh indicator still closes;
                // on such a failure the list keeps its previous contents.
                if (mRefreshing) {
                    mRefreshLayout.refreshComplete();
                }
            }
        } else if (mRefreshing) {
            // A status other than 1 changes no data but still ends an active refresh.
            mRefreshLayout.refreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                if (ApiUtils.hasSnsBinding()) {
                    Intent intent;
                    // Rows in weicache, read newest first, mean cached entries exist, and any row
                    // at all sends the user to the unfinished screen.
                    Cursor cursor = MovieDatabase.getInstance(mContext).query("select * from weicache order by id desc", null);
                    if (cursor != null && cursor.getCount() > 0) {
                        // 有缓存，进未完成
                        intent = new Intent(mContext, UnFiniWeiActivity.class);
                    } else {
                        // 无缓存，进制作页
                        WeiBeanCache.getInstance(mContext).setWeiBean(null);
                        // After setWeiBean(null), getWeiBean is dereferenced directly, so this
                        // branch relies on it returning a bean once cleared; that bean gets
                        // activeid "0" before the maker screen opens.
                        WeiBeanCache.getInstance(mContext).getWeiBean().activeid = "0";
                        intent = new Intent(mContext, WeiMakerActivity.class);
                    }
                    // The cursor is closed on both branches before the next activity starts.
                    if (cursor != null) {
                        cursor.close();
                    }
                    mContext.startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    AppUtils.openLogin(getActivity(), "请先登录");
                }
                break;

        }

    }

    @Override
    public void onLoadMore() {
        // Clearing mRefreshing keeps this response from calling refreshComplete. Skip is the count
        // already loaded, so 40 shown items request from offset 40.
        mRefreshing = false;
        mLoader.setSkip(String.valueOf(mAdapter.getData().size()));
        mLoader.start(276);
    }


    @Override
    public void showError(int errorCode, int requestType) {
        // isDestory is checked before touching the refresh layout, matching the guard in
        // CommonDataComing.
        if (mRefreshing && !isDestory) {
            mRefreshLayout.refreshComplete();
        }
        toggleShowError(true, "加载失败，请重试", R.mipmap.ic_exception, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads from the first page as type 256, and only when the network is
                // reachable; otherwise a message is shown and nothing is requested.
                if (NetworkTools.isNetworkAvailable(mContext)) {
                    mLoader.setSkip("0");
                    mLoader.start(256);
                } else {
                    AppUtils.showMessage(mContext, "您已不在服务区,请检查网络");
                }
            }
        });
    }


}
