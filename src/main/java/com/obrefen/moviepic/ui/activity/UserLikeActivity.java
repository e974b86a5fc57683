/*
 * Shows a pull-to-refresh grid of the movies liked by the user in the GraphMaker extra, and opens
 * a movie's detail page on tap. initViewsAndEvents wires the listeners, builds the adapter over
 * the shared movies list and calls loadLikes. loadLikes posts a request only when no cached entry
 * exists for its key, and the reply goes to handleResponse, which replaces the list contents.
 * Pulling the header or footer repeats loadLikes, and without a GraphMaker the screen shows a
 * toast and finishes.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.squareup.okhttp.Request;
import com.obrefen.WzmApplication;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.MovieListAdapter;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.FileCache;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLikeActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener{
    @Bind(R.id.gd_like)
    GridView mGridView;
    @Bind(R.id.lly_qiupian)
    LinearLayout lly_qiupian;
    @Bind(R.id.main_pull_refresh_view)
    PullToRefreshView mPullToRefreshView;

    @Bind(R.id.btn_nav_back)
    ImageView mBtn_Back;
    @Bind(R.id.tv_title)
    TextView mTitle;

    /**
     * Shared with the adapter and changed in place, so the adapter is notified after each change
     * and grid positions index straight into it.
     */
    private ArrayList<MovieInfo> movies = new ArrayList<MovieInfo>();
    private MovieListAdapter adapter = null;
    private GraphMaker graphMaker = null;
    private String baseTime = "0";
    private String command = "u_ding_get";


    @Override
    protected View getLoadingTargetView() {
        return mGridView;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        graphMaker = extras.getParcelable("gmaker");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_userlike;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        mBtn_Back.setOnClickListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        if(graphMaker == null) {
            Toast.makeText(this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();
            finish();
        }else {
            // The title changes only when the listed user is the signed-in user; otherwise the
            // layout's title stays.
            if(graphMaker.id.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid))
                mTitle.setText("我喜欢的");

            // The adapter must exist before loadLikes, because handleResponse calls
            // notifyDataSetChanged on it.
            adapter = new MovieListAdapter(mContext, movies, mScreenWidth);
            mGridView.setAdapter(adapter);
            loadLikes();

            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int index,
                                        long id) {
                    // The grid position matches the movies position, since the adapter is built on
                    // that same list.
                    AppUtils.openMovieDetail(mContext, movies.get(index));
                }
            });
        }
    }


    /**
     * 加载用户喜欢的列表（无缓存时请求）
     */
    public void loadLikes(){
        // The cache key joins command, the signed-in user's id, the listed user's id and baseTime,
        // e.g. "u_ding_get" + "7" + "42" + "0" gives "u_ding_get7420"; when an entry exists, no
        // request is sent and the list is left as is.
        if (FileCache.readCache(command + WzmApplication.getInstance().getUserInfo().mInfo.userid + graphMaker.id + baseTime) == null) {

            try {
                JSONObject obj = ApiUtils.buildGmParams();
                obj.put("gmcmd", command);
                JSONObject obj2 = new JSONObject();
                obj2.put("to_userid", graphMaker.id);
                obj2.put("basetime", baseTime);
                obj2.put("limit", "20");
                obj2.put("type", "1");
                // The inner parameters are serialized to JSON and URL-encoded as UTF-8 before
                // being nested under gmc; handleResponse URL-decodes the reply the same way.
                obj.put("gmc", URLEncoder.encode(obj2.toString(), "utf-8"));

                ServerApi.postJsonWithCoin(mContext, 256, obj.toString(),
                        new RequestCallback3() {

                            @Override
                            public void onAfter() {
                                LoadingDialogManager.dismissLoading();
                            }

                            @Override
                            public void onBefore(Request request) {
                                LoadingDialogManager.showLoading(UserLikeActivity.this, "加载中....");
                            }

                            @Override
                            public void onError(int errorCode, int requestCode) {
                                // On error only the refresh indicators are reset, and the current
                                // list is kept.
                                stopRefresh();
                            }

                            @Override
                            public void onResult(ResponeInfo info, boolean fromCache, int requestCode) {
                                handleResponse(info, false);
                            }

                        }, false);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleResponse(ResponeInfo info, boolean isRefresh) {
        // Returns once the activity is flagged destroyed, so no view is touched after teardown.
        if (isDestory) {
            return;
        }
        if (info == null) {
            // A null response shows the lly_qiupian panel and leaves the list and the indicators
            // unchanged.
            lly_qiupian.setVisibility(View.VISIBLE);
            return;
        }
        // Each response replaces the whole list rather than appending. The grid is told at once,
        // since a failed, empty or unparsable response leaves the list empty.
        movies.clear();
        adapter.notifyDataSetChanged();
        // Only status 1 fills the list; any other status leaves it empty after the clear above.
        if (info.getStatus() == 1) {
            try {
                String result = URLDecoder.decode(info.getContent(), "utf-8");
                JSONObject data = new JSONObject(result);
                // The decoded content must be a JSON object with a list array; otherwise a
                // JSONException is caught and the list stays empty.
                ArrayList<MovieInfo> _movies = ApiUtils.parseMovieInfos(data.getJSONArray("list"));
                if (_movies.size() == 0) {
                    return;
                }
                movies.addAll(_movies);
                adapter.notifyDataSetChanged();
                stopRefresh();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 停止刷新
     */
    public void stopRefresh() {
        // Both indicators are closed, since either the header or the footer gesture may have
        // started the load.
        mPullToRefreshView.onFooterRefreshComplete();
        mPullToRefreshView.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // stopRefresh runs as soon as loadLikes returns rather than from the callback, so the
        // indicator closes even when a cache hit sends no request.
        loadLikes();
        stopRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_nav_back:
                finish();
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Same path as the footer refresh, reloading from the same baseTime.
        loadLikes();
        stopRefresh();
    }
}
