/*
 * Lists official videos in pages of eight, with pull-to-refresh, load-more and a tap that opens
 * VideoDetailActivity. A single MenuListRequest is configured once and restarted with a new skip
 * value. Its responses return through CommonDataComing, where the request code tells the first
 * load (256), a refresh (266) and a next page (276) apart. The first two replace the adapter's
 * data and the last appends to it.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.OfficialVideoBean;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.base.RecyclerAdapter;
import com.obrefen.moviepic.ui.adapter.base.ViewHolder2;
import com.obrefen.request.MenuListRequest;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.UiUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListActivity extends BaseActivity implements ViewImpl, RecyclerAdapter.OnLoadMoreListener {
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.refreshlayout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.recyclerview)
    RecyclerView mRvVideoList;
    /**
     * Set on the first pull and never cleared, so from then on each response that reaches the
     * status check stops the refresh spinner.
     */
    private boolean refreshing = false;
    private MenuListRequest presenter = null;
    private RecyclerAdapter<OfficialVideoBean> adapter = null;

    @Override
    protected View getLoadingTargetView() {
        // Gives the refresh layout to the base class as its loading target.
        return mRefreshLayout;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_videolist;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        initToolbar();
        initPresenter();
        initAdapter();
    }

    private void initAdapter() {
        // Starts with an empty list; convert fills each row from one bean when the row is shown.
        adapter = new RecyclerAdapter<OfficialVideoBean>(R.layout.item_video, new ArrayList<OfficialVideoBean>()) {
            @Override
            protected void convert(ViewHolder2 holder, OfficialVideoBean officialVideoBean) {
                holder.setText(R.id.tv_videotitle, officialVideoBean.title);
                holder.setText(R.id.authorname, officialVideoBean.user.name);
                holder.setText(R.id.tv_playnum, officialVideoBean.played + "播放");
                ImageView movie_pic = (ImageView) holder.getView(R.id.movie_pic);
                holder.setText(R.id.tv_zan, officialVideoBean.ding);
                SimpleDraweeView iv_authoravatar = (SimpleDraweeView) holder.getView(R.id.iv_authoravatar);
                UiUtils.loadBorderedImage(context, iv_authoravatar, officialVideoBean.user.avatar, R.mipmap.face_default,
                        true, true, "#ffffffff", "#ffffffff", 2);
                // Uses video_default both while the thumbnail loads and when it fails.
                Glide.with(context).load(officialVideoBean.spic).placeholder(R.mipmap.video_default)
                        .error(R.mipmap.video_default).into(movie_pic);
            }
        };
        mRvVideoList.setLayoutManager(new LinearLayoutManager(mContext));
        mRvVideoList.setAdapter(adapter);
        //跳转到详情页面
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                Bundle bundle = new Bundle();
                // Passes the tapped bean under "videoinfo", the key VideoDetailActivity reads in
                // getBundleExtras.
                bundle.putParcelable("videoinfo", adapter.getItem(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void initPresenter() {
        // Creates the presenter only once, so later calls reuse the same request object and its
        // settings.
        if (presenter == null) {
            presenter = new MenuListRequest(mContext, this, true);
        }
        presenter.setCmd("column_video_list");
        // The limit of 8 is what the page-size checks in CommonDataComing compare against.
        presenter.setLimit("8");
        presenter.setSkip("0");
        presenter.setMenuId("4");
        presenter.start(256);
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.all_btn_back_n);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                // Skip 0 fetches the first page again, and code 266 makes the response replace the
                // list.
                presenter.setSkip("0");
                presenter.start(266);
            }
        });
    }

    @Override
    public void CommonDataComing(int requestCode, Object info) {
        // Drops responses that arrive after the activity has been destroyed.
        if (isDestory) {
            return;
        }
        ResponeInfo responeInfo = (ResponeInfo) info;
        if (responeInfo.getStatus() == 1) {
            String json = responeInfo.getContent();
            try {
                // The content is URL-encoded JSON whose "list" array is parsed into beans.
                String jsontext = URLDecoder.decode(json, "utf-8");
                JSONArray jsonArray = new JSONObject(jsontext).getJSONArray("list");
                ArrayList<OfficialVideoBean> videoBeen = JsonUtils.getInstance()
                        .parseListFromArray(jsonArray.toString(), OfficialVideoBean.class);
                switch (requestCode) {
                    case 256:
                    case 266:
                        adapter.setData(videoBeen);
                        // A full page of 8 means more items may exist, so load-more is turned on;
                        // with fewer items it is not enabled.
                        if (videoBeen.size() == 8) {  //没加载完毕
                            adapter.setPageSize(videoBeen.size());
                            adapter.setOnLoadMoreListener(this);
                        }
                        break;
                    default:
                        // For example, with 16 items shown, a page of 3 marks the end and is still
                        // appended; a full page of 8 leaves load-more active.
                        if (videoBeen.size() < 8) {  //加载完毕了
                            adapter.noMoreData();
                        }
                        adapter.addData(videoBeen);
                        break;
                }
            } catch (UnsupportedEncodingException e) {
                return;
            } catch (JSONException e) {
                return;
            } finally {
                if (refreshing) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        } else if (refreshing) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {
        // The next skip equals the number of items loaded so far: 8 after the first page, then 16.
        presenter.setSkip(String.valueOf(adapter.getData().size()));
        presenter.start(276);
    }

    @Override
    public void showError(int statusCode, int requestCode) {
        toggleShowError(true, "加载失败，请重试", R.mipmap.ic_exception, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries from the first page with code 256 only when a network is available;
                // otherwise it shows a message.
                if (NetworkTools.isNetworkAvailable(mContext)) {
                    presenter.setSkip("0");
                    presenter.start(256);
                } else {
                    AppUtils.showMessage(mContext, "您已不在服务区,请检查网络");
                }
            }
        });
    }
}
