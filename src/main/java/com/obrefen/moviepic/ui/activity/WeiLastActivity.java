/*
 * Lists the WMovieInfo entries loaded by MyGraphRequest inside a pull-to-refresh scroll view and
 * returns the tapped one to the caller. initViewsAndEvents wires the controls, the refresh
 * listener and a CommonAdapter over movies, then starts the first load. CommonDataComing replaces
 * the rows when the request's base time is "0" and appends otherwise. Both it and showError end
 * the refresh indicator.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.Bind;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.request.MyGraphRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.NoScrollListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiLastActivity extends BaseActivity implements View.OnClickListener, ViewImpl {
    @Bind(R.id.pull_refresh_scrollview)
    PullToRefreshScrollView mPullRefreshScrollView;
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.btn_clear)
    TextView btn_clear;
    @Bind(R.id.lv_weilast)
    NoScrollListView lv_weilast;
    private CommonAdapter<WMovieInfo> movieAdapter;
    /**
     * Handed to CommonAdapter, changed in place by CommonDataComing and indexed directly by the
     * item click handler.
     */
    private ArrayList<WMovieInfo> movies = new ArrayList<WMovieInfo>();
    private MyGraphRequest graphLoader = null;

    @Override
    protected View getLoadingTargetView() {
        return mPullRefreshScrollView;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_weilast;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        iv_back.setOnClickListener(this);
        btn_clear.setOnClickListener(this);

        mPullRefreshScrollView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        // The listener reads graphLoader, which is assigned only at the end of this method, so
        // refresh callbacks depend on that assignment.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            // Pull-down sets the base time to "0" before starting, which CommonDataComing reads as
            // a sign to clear movies instead of appending.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //加载第一页
                graphLoader.setBasetime("0");
                graphLoader.start(266);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up uses another task id and does not reset the base time, so its rows are
                // appended.
                graphLoader.start(276);
            }
        });

        movieAdapter = new CommonAdapter<WMovieInfo>(mContext, movies, R.layout.cell_weilast_item) {
            @Override
            public void convert(com.obrefen.library.adapter.abslistview.ViewHolder holder, WMovieInfo item, int position) {
                bindItem(holder, item, position);
            }

            public void bindItem(com.obrefen.library.adapter.abslistview.ViewHolder holder, WMovieInfo item, int position) {
                ((SimpleDraweeView) holder.getView(R.id.iv_pic)).setImageURI(item.pic);
                holder.setText(R.id.tv_title, item.title);
            }
        };

        lv_weilast.setAdapter(movieAdapter);
        lv_weilast.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result carries the picked entry under "wmi" with result code 200.
                WMovieInfo cur = movies.get(position);
                Intent i = new Intent();
                i.putExtra("wmi", cur);
                setResult(200, i);
                finish();
            }
        });
        //微图
        graphLoader = new MyGraphRequest(mContext, this, true);
        graphLoader.start(266);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void CommonDataComing(int taskId, Object returnData) {
        if (isDestory) return;
        try {
            Logger.info(returnData.toString());
            JSONObject result = (JSONObject) returnData;

            // Read after the reply arrives: "0" means a first page, so the old rows are dropped
            // before the new ones are added.
            if (graphLoader.getBasetime().equals("0")) {
                movies.clear();
            }
            ArrayList<WMovieInfo> wmis = ApiUtils.parseWMovieInfos(result.getJSONArray("mygraphs"));
            movies.addAll(wmis);

            // Shown when the combined list is empty, e.g. a first page with zero entries; an empty
            // appended page after earlier rows shows nothing.
            if (movies.size() == 0) {
                AppUtils.showMessage(mContext, "我们找不到你发过的微图解哦");
            }

            Logger.info(movies.size() + "--");

            movieAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
        } finally {
            // Runs after success and after a swallowed JSONException, so the pull indicator is
            // released either way.
            if (mPullRefreshScrollView != null) {
                mPullRefreshScrollView.onRefreshComplete();
            }
        }
    }

    @Override
    public void showError(int errorCode, int taskId) {
        switch (errorCode) {
            // The first argument is the error code: only 605 switches to the empty view. Other
            // errors only end the refresh indicator.
            case 605:
                toggleShowEmpty(true, "", R.mipmap.atxt_no_result, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
        }
        // Ends the refresh for every error code, so a failed pull does not leave the spinner
        // running.
        if (mPullRefreshScrollView != null) {
            mPullRefreshScrollView.onRefreshComplete();
        }
    }
}
