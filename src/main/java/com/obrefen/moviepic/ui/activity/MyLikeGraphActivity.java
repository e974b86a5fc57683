/*
 * Shows the user's liked items of list type "1" in a two-column pull-to-refresh grid, loading
 * pages through a DingListRequest that answers in CommonDataComing or showError. lastTime is the
 * paging cursor that the refresh listeners and the response handler share. "0" requests the first
 * page and makes the handler replace the list, while a pull-up sends the last item's onlinetime so
 * the handler appends. The listeners and the retry click use dataLoader, which only loadData
 * creates, so initViewsAndEvents must call loadData before any of them can run. Tapping a cell
 * opens MovieDetailActivity with that item and a shared-element transition on its picture.
 */
package com.obrefen.moviepic.ui.activity;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrefen.WzmApplication;
import com.obrefen.bean.HistoryBean;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.DingListRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.UiUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLikeGraphActivity extends BaseActivity implements ViewImpl {

    @Bind(R.id.tv_title)
    TextView mTitle;

    @Bind(R.id.pull_refreshgridview)
    PullToRefreshGridView mRefreshView;

    @Bind(R.id.lly_empty)
    LinearLayout mNoOne;


    private CommonAdapter<MovieInfo> adapter;
    /**
     * The adapter holds this same list instance, so it is changed in place with clear and addAll,
     * followed by notifyDataSetChanged; the click handler also indexes it by grid position.
     */
    private ArrayList<MovieInfo> movies = new ArrayList<>();
    private DingListRequest dataLoader = null;
    /**
     * Paging cursor: "0" asks for the first page and tells CommonDataComing to discard loaded
     * items; any other value is the onlinetime of the last loaded item.
     */
    private String lastTime = "0";
    /**
     * Sent to the request only in loadData; later refreshes and retries reuse the type already set
     * on the same dataLoader.
     */
    private String listType = "1";

    @OnClick(R.id.iv_nav_back)
    public void back() {
        finish();
    }

    @Override
    protected View getLoadingTargetView() {
        return mRefreshView;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_mylike;
    }

    GridView gridView;

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        mTitle.setText("我喜欢的图解");
        mRefreshView.getLoadingLayoutProxy().setLoadingDrawable(getResources()
                .getDrawable(R.mipmap.ic_arrow_down_black));
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Resetting the cursor makes the response handler clear the grid before it adds
                // the fresh first page.
                lastTime = "0";
                dataLoader.setBaseTime(lastTime);
                dataLoader.start(266);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Continue after the last loaded item; with nothing loaded this falls back to a
                // first-page request, whose response also clears the list.
                if (movies.size() > 0) {
                    lastTime = movies.get(movies.size() - 1).onlinetime;
                } else {
                    lastTime = "0";
                }
                dataLoader.setBaseTime(lastTime);
                dataLoader.start(276);
            }
        });
        // Cells use cell_smovie_item and are filled by fillMovieCell. Every visibility is set in
        // both branches where possible because cells are reused.
        adapter = new CommonAdapter<MovieInfo>(mContext, movies, R.layout.cell_smovie_item) {
            @Override
            public void convert(ViewHolder helper, MovieInfo item, int position) {
                fillMovieCell(helper, item, position);
            }

            public void fillMovieCell(ViewHolder helper, MovieInfo movie, int position) {
                helper.setText(R.id.movie_name, movie.name);
                helper.setText(R.id.movie_ding, movie.readdata.ding);
                helper.setText(R.id.movie_played, movie.readdata.played);
                helper.setText(R.id.movie_subtitle, movie.subtitle);

                helper.setText(R.id.movie_type, movie.tagstr);

                TextView movie_tagname = helper.getView(R.id.movie_tagname);
                // A seasonid of "0" hides the tag label and any other value shows it; equals is
                // called on the field, so seasonid must be non-null, as must jian and readdata.
                if (movie.seasonid.equals("0")) {
                    movie_tagname.setVisibility(View.GONE);
                } else {
                    movie_tagname.setVisibility(View.VISIBLE);
                }

                //已下载标记
                ImageView down_tag = helper.getView(R.id.down_tag);
                // The download badge appears only when this id is a key among the application's
                // finished downloads.
                if (WzmApplication.getInstance().getFinishedDownloads().containsKey(movie.id)) {
                    down_tag.setVisibility(View.VISIBLE);
                } else {
                    down_tag.setVisibility(View.GONE);
                }

                //阅读进度
                ProgressBar progress = helper.getView(R.id.progress);
                // Reading progress is drawn as mark out of size, taken from the application's
                // history entry for this id.
                if (WzmApplication.getInstance().getHistoryMap().containsKey(movie.id)) {
                    HistoryBean temp = WzmApplication.getInstance().getHistoryMap().get(movie.id);
                    if (temp != null) {
                        progress.setVisibility(View.VISIBLE);
                        progress.setMax(temp.getSize());
                        progress.setProgress(temp.getMark());
                    }
                } else {
                    progress.setVisibility(View.GONE);
                }


                ImageView movie_tag = helper.getView(R.id.movie_tag);
                // jian values "1", "2" and "3" pick one of three rank badges, and "0" hides the
                // badge.
                if (movie.jian.equals("0")) {
                    movie_tag.setVisibility(View.GONE);
                } else if (movie.jian.equals("1")) {
                    movie_tag.setVisibility(View.VISIBLE);
                    movie_tag.setImageResource(R.mipmap.hcmv_rank_1);
                } else if (movie.jian.equals("2")) {
                    movie_tag.setVisibility(View.VISIBLE);
                    movie_tag.setImageResource(R.mipmap.hcmv_rank_2);
                } else if (movie.jian.equals("3")) {
                    movie_tag.setVisibility(View.VISIBLE);
                    movie_tag.setImageResource(R.mipmap.hcmv_rank_3);
                }

                SimpleDraweeView draweeView = helper.getView(R.id.movie_pic);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) draweeView.getLayoutParams();
                // Two columns share the screen width minus 18dp, and the height keeps a 640:460
                // ratio. Example: on a 1080px screen where 18dp is 54px, width is (1080-54)/2 =
                // 513 and height is 513*460/640 = 368 after integer division.
                int width = (mScreenWidth - DisplayUtils.dpToPx(18.0F)) / 2;
                int height = width * 460 / 640;

                params.height = height;
                params.width = width;
                draweeView.setLayoutParams(params);

                // With the 513 by 368 cell above, the picture is requested at 256 by 184 pixels.
                UiUtils.loadFadeImage(draweeView, movie.bpic, R.mipmap.bpic, params.width / 2, params.height / 2);    //按一半尺寸加载

                // Only the first user's name is shown; a null or empty users list sets empty text,
                // so a reused cell does not keep an earlier name.
                if (movie.users != null && movie.users.size() > 0) {
                    TextView tv_user = helper.getView(R.id.tv_grapher);
                    tv_user.setText(movie.users.get(0).name);
                } else {
                    helper.setText(R.id.tv_grapher, "");
                }
            }
        };
        // The adapter and the click listener go on the inner GridView, not on the pull-to-refresh
        // wrapper.
        gridView = mRefreshView.getRefreshableView();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // makeSceneTransitionAnimation needs API 21; the annotation tells lint this handler
            // targets that level.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyLikeGraphActivity.this, MovieDetailActivity.class);
                Bundle mBundle = new Bundle();
                // Grid positions map directly to movies indexes; the tapped item travels as a
                // Parcelable under the key "movieinfo".
                mBundle.putParcelable("movieinfo", movies.get(position));
                intent.putExtras(mBundle);
                //窗口跳转特效
                SimpleDraweeView draweeView = (SimpleDraweeView) view.findViewById(R.id.movie_pic);
                // The cell picture is the shared element, and the detail screen needs a view with
                // the transition name "moviedetailphoto" for the animation to match.
                ActivityOptions options =
                        ActivityOptions.makeSceneTransitionAnimation(MyLikeGraphActivity.this, draweeView, "moviedetailphoto");
                startActivity(intent, options.toBundle());
            }
        });
        // Runs last, so the adapter and listeners exist before data arrives and dataLoader is set
        // before any pull gesture uses it.
        loadData();
    }

    //获取数据
    private void loadData() {
        // Created once and reused; the pull listeners and the error retry call start on this
        // instance, keeping the type set here.
        if (dataLoader == null) {
            dataLoader = new DingListRequest(mContext, this, true);
        }
        dataLoader.setBaseTime(lastTime);
        dataLoader.setType(listType);
        // The initial load uses query id 256, while pull-down uses 266 and pull-up uses 276.
        dataLoader.start(256);
    }

    @Override
    public void CommonDataComing(int queryID, Object result) {
        // Responses that arrive once isDestory is set are ignored and touch no views.
        if (isDestory)
            return;
        ResponeInfo info = (ResponeInfo) result;
        // Responses with any other status only stop the refresh indicator.
        if (info.getStatus() == 1) {
            try {
                //返回的json为utf-8转码过
                String content = URLDecoder.decode(info.getContent(), "utf-8");
                JSONObject json = new JSONObject(content);
                JSONArray list = json.getJSONArray("list");
                // Only first-page requests clear the list; a pull-up appends, so an empty next
                // page leaves the grid as it was.
                if (lastTime.equals("0")) {
                    movies.clear();     //下拉刷新,清空前面数据
                }
                ArrayList<MovieInfo> temp = ApiUtils.parseMovieInfos(list);
                movies.addAll(temp);

                // The empty-state layout follows the combined list, so it shows only when nothing
                // at all is loaded.
                if (movies.size() == 0) {
                    mNoOne.setVisibility(View.VISIBLE);
                } else {
                    mNoOne.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();
            } catch (UnsupportedEncodingException e) {
                // Decoding and JSON failures are passed to the request's onError with codes 602
                // and 601 and the same queryID.
                dataLoader.onError(602, queryID);
            } catch (JSONException e) {
                dataLoader.onError(601, queryID);
            } finally {
                // Runs after both success and failure, so the pull indicator stops either way; the
                // null check covers views already unbound.
                if (mRefreshView != null) {
                    mRefreshView.onRefreshComplete();
                }
            }
        } else if (mRefreshView != null) {
            mRefreshView.onRefreshComplete();
        }
    }


    @Override
    public void showError(int errorCode, final int queryID) {
        if (mRefreshView != null) {
            mRefreshView.onRefreshComplete();
        }
        // Code 605 shows the no-result empty view, whose click does nothing; every other code
        // shows the error view, whose click calls start(266) again with the base time and type
        // last set on dataLoader.
        switch (errorCode) {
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
                        dataLoader.start(266);
                    }
                });
                break;
        }
    }
}
