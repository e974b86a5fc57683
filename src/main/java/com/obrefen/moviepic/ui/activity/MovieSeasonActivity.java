/*
 * Lists the movies of one season in a grid inside a pull-to-refresh scroll view, paging through a
 * SeasonGetRequest built with the season id from the extras. Pull-down resets the request's
 * basetime to "0" and asks with flag 266; pull-up sends the onlinetime of the last movie held and
 * asks with flag 276. CommonDataComing hands both flags to loadData, which empties movies for 266,
 * appends the parsed page, updates the title count and creates or refreshes the MovieGridAdapter.
 * showError ends the refresh and, while nothing is listed, puts up an error view whose click
 * reloads from the start.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.bean.MovieInfo;
import com.obrefen.request.SeasonGetRequest;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.MovieGridAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieSeasonActivity extends BaseActivity implements ViewImpl {
    @Bind(R.id.search_title)
    TextView tv_title;
    @Bind(R.id.pull_refresh_scrollview)
    PullToRefreshScrollView mPullRefreshScrollView;
    @Bind(R.id.gv_search)
    GridView gv_search;

    private SeasonGetRequest presenter = null;
    private ArrayList<MovieInfo> movies = new ArrayList<>();
    private MovieGridAdapter adapter = null;
    /**
     * Stays "0" unless getBundleExtras replaces it; a missing "sid" extra makes it null, since
     * Bundle.getString returns null for an absent key.
     */
    private String seasonId = "0";
    /**
     * 返回
     */
    @OnClick(R.id.iv_nav_back)
    public void goBack() {
        finish();
    }

    @Override
    protected View getLoadingTargetView() {
        return mPullRefreshScrollView;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        seasonId = extras.getString("sid");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_movieseason;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        // Looks up the same id the binder used, so it returns the view the field already holds.
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        mPullRefreshScrollView.setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                presenter.setBasetime("0");
                presenter.start(266);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // With nothing loaded there is no last movie to take a cursor from, so the pull is
                // ended at once.
                if (movies.isEmpty()) {
                    stopRefreshing();
                    return;
                }
                // Without a network no request is sent, so the refresh has to be stopped here; no
                // response will arrive to stop it.
                if (NetworkTools.isNetworkAvailable(mContext)) {
                    presenter.setBasetime(movies.get(movies.size()-1).onlinetime);
                    presenter.start(276);
                } else {
                    Toast.makeText(mContext, "没有网络无法加载更多", Toast.LENGTH_SHORT).show();
                    stopRefreshing();
                }
              

            }
        });
        // The request is built with whatever seasonId holds at this point, so getBundleExtras has
        // to have run already.
        presenter = new SeasonGetRequest(mContext, this, true, seasonId);
        presenter.start(266);

        gv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes movies directly because the adapter is built over that list.
                MovieInfo info = movies.get(position);
                AppUtils.openMovieDetail(mContext,info);
            }
        });

    }

    /**
     * Checks for null, so any callback can call it even if the scroll view is not bound.
     */
    public void stopRefreshing() {
        if (mPullRefreshScrollView != null) {
            mPullRefreshScrollView.onRefreshComplete();
        }
    }

    @Override
    public void CommonDataComing(int flag, Object object) {
        if (isDestory) {
            return;
        }
        // Only the two paging flags are handled; responses with any other flag are ignored.
        switch (flag) {
            case 266:
            case 276:
                loadData(flag, object.toString());
                break;
        }
    }

    public void loadData(int flag, String json) {
        // The list is cleared before parsing, so a flag-266 response with invalid JSON leaves the
        // grid empty rather than showing old movies.
        if (flag == 266) {
            movies.clear();
        }
        JSONObject jo = null;
        try {
            jo = new JSONObject(json);
        }
        catch (JSONException e) {
            e.printStackTrace();
            stopRefreshing();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }

        // optString falls back to "0" when season_total is absent; with a value of 12 the title
        // reads "连载剧集(12)".
        String count = jo.optString("season_total", "0");
        tv_title.setText("连载剧集" + "(" + count + ")");

        // The page is parsed again from the raw string under the "movies" key and appended after
        // any movies kept from earlier pages.
        ArrayList<MovieInfo> list = JsonUtils.getInstance().parseListFromKey(json, "movies", MovieInfo.class);
        movies.addAll(list);
       
        // Both branches end the refresh; only a flag-276 page with no movies adds the "no more
        // data" toast.
        if (flag == 266) {
            stopRefreshing();
        } else {
            stopRefreshing();
            if (list.size() == 0) {
                Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
            }
        }
        
        // The adapter is created with the screen width once the first non-empty list arrives and
        // after that is only notified; while movies stays empty and no adapter exists, the grid
        // has none.
        if (movies.size() > 0) {
            if (adapter == null) {
                adapter = new MovieGridAdapter(mContext, movies, mScreenWidth);
                gv_search.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        
    }


    
    @Override
    public void showError(int errcode, int errid) {
        stopRefreshing();
        switch (errcode) {
            // Each code is handled by whether anything is listed: with movies already shown, the
            // grid stays and only the loading state is hidden.
            case 0:
                if (movies.size() == 0) {
                    // Code 0 shows the network error view; its retry resets basetime to "0" and
                    // asks with flag 266, which clears the list and reloads.
                    toggleShowNetworkError(true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.setBasetime("0");
                            presenter.start(266);
                        }
                    });
                } else {
                    hideLoading();
                }
                break;
            case 1:
            case 2:
            case 3:
                // Codes 1 to 3 show the general error view with an empty message and image 0, and
                // the same retry.
                if (movies.size() == 0) {
                    toggleShowError(true, "", 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.setBasetime("0");
                            presenter.start(266);
                        }
                    });
                } else {
                    hideLoading();
                }
                break;
            // Any other code only hides the loading state and logs the code.
            default:
                hideLoading();
                Logger.info("errcode----:" + errcode);
                break;
        }
    }
}
