/*
 * Shows a pull-to-refresh list of movies, either the user's followed list (type 1) when an SNS
 * binding exists or a recommended list (type 0) otherwise, fetched page by page through
 * FollowUserMovieListRequest. initViewsAndEvents builds an adapter over the shared movies list,
 * creates the loader with this activity as its callback and sends request code 266. Pulling down
 * resends 266 with base time "0", and pulling up sends 276 with the last row's onlinetime as the
 * cursor. Results come back in CommonDataComing, which replaces rows for 266 and appends them for
 * 276. showError ends the refresh and offers a retry, and event 296 switches to the followed list
 * and refreshes.
 */
package com.obrefen.moviepic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.WzmApplication;
import com.obrefen.bean.FollowUserMovieItem;
import com.obrefen.bean.HistoryBean;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.TagItem;
import com.obrefen.request.FollowUserMovieListRequest;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.EventCenter.EventCenter;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.SingleTagLinearLayout;

import java.util.ArrayList;

public class FollowUserMovieActivity extends BaseActivity implements ViewImpl {

    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.tv_right)
    TextView tv_right;
    @Bind(R.id.pull_refresh_list)
    PullToRefreshListView mPullToRefreshListView;
    @Bind(R.id.tv_prompt)
    TextView tv_prompt;
    ListView listView;
    /**
     * Holds the ist value of the last non-empty page; a later page with a different ist means the
     * list was restarted, and the held rows are dropped before appending.
     */
    private String listId;

    private ArrayList<MovieInfo> movies = new ArrayList<MovieInfo>();
    /**
     * 1 when the account has an SNS binding, else 0; passed to the loader as its type string and
     * set back to 1 by event 296.
     */
    private int listType = 1;
    private FollowUserMovieListRequest loader = null;
    private CommonAdapter<MovieInfo> adapter = null;
    /**
     * Default title for the followed list, replaced by the "t" extra in getBundleExtras.
     */
    String title = "我的追更";

    @Override
    protected View getLoadingTargetView() {
        return mPullToRefreshListView;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        title = extras.getString("t");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_followusermovie;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras = new Bundle();
                AppUtils.startActivityWithAnim(mContext, PlanActivity.class, extras, R.anim.push_left_in, R.anim.alpha_out, false);
            }
        });
        // listType must be settled here, because the loader created further down reads it once for
        // its type.
        if (ApiUtils.hasSnsBinding()) {
            listType = 1;
            tv_title.setText(title);
        } else {
            listType = 0;
            tv_title.setText("推荐追更");
        }
        mPullToRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Base time "0" asks for the first page, and code 266 makes CommonDataComing clear
                // the held rows before adding the new ones.
                if (NetworkTools.isNetworkAvailable(mContext)) {
                    loader.setBaseTime("0");
                    loader.start(266);
                } else {
                    Toast.makeText(mContext, "没有网络无法刷新数据", Toast.LENGTH_SHORT).show();
                    // With no network no request is sent, so no callback would end the refresh;
                    // the delayed onRefreshComplete hides the header spinner after one second.
                    mPullToRefreshListView.postDelayed(new Runnable() {
                        public void run() {
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    }, 1000L);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                if (NetworkTools.isNetworkAvailable(mContext)) {

                    // The last loaded item's onlinetime is the cursor for the next page. With no
                    // rows held, base time "0" asks for the first page.
                    loader.setBaseTime(movies.isEmpty() ? "0" : movies.get(movies.size() - 1).onlinetime);
                    loader.start(276);
                } else {
                    Toast.makeText(mContext, "没有网络无法加载更多", Toast.LENGTH_SHORT).show();
                    // Same one-second close of the footer spinner as for pull-down, since no
                    // request is sent.
                    mPullToRefreshListView.postDelayed(new Runnable() {
                        public void run() {
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    }, 1000L);
                }

            }
        });

        // Each row shows the first entry of movie.users as the poster, so every bound movie is
        // expected to carry at least one user.
        adapter = new CommonAdapter<MovieInfo>(mContext, movies, R.layout.cell_followusermovie) {

            @Override
            public void convert(ViewHolder holder, final MovieInfo movie,
                                int position) {

                SimpleDraweeView iv_graph = (SimpleDraweeView) holder.getView(R.id.iv_graph);

                iv_graph.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppUtils.openUserCenter(mContext, movie.users.get(0).id);
                    }
                });

                UiUtils.loadImageWithPlaceholder(mContext, iv_graph, movie.users.get(0).avatar,
                        R.mipmap.avatar_default, true, true);
                holder.setText(R.id.tv_grapher, movie.users.get(0).name);
                final TextView followView = (TextView) holder.getView(R.id.tv_follow);
                final TextView pubTimeView = (TextView) holder.getView(
                        R.id.tv_pubtime);
                // isfollow "0" shows the follow button in place of the publish time; any other
                // value shows the publish time.
                if (movie.users.get(0).isfollow.equals("0")) {// 如果未关注
                    pubTimeView.setVisibility(View.GONE);
                    followView.setVisibility(View.VISIBLE);
                    followView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ServerApi.followUserById(mContext,
                                    movie.users.get(0).id,
                                    true, new RequestCallback3() {
                                        @Override
                                        public void onResult(ResponeInfo ret, boolean isCache,
                                                             int requestCode) {
                                            LoadingDialogManager.dismissLoading();
                                            int code = ret.getStatus();
                                            // Status 1 or 2 both count as followed; writing
                                            // isfollow on the shared MovieInfo makes the next bind
                                            // of this row take the followed branch and show the
                                            // publish time.
                                            if (code == 1 ||
                                                    code == 2
                                                    ) {// 直接改变状态
                                                movie.users.get(0).isfollow = "1";
                                                followView.setVisibility(View.INVISIBLE);
                                                Toast.makeText(mContext, "关注成功",
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            } else {
                                                Toast.makeText(mContext, ret.getMessage(),
                                                        Toast.LENGTH_SHORT).show();
                                            }

                                        }

                                        @Override
                                        public void onError(int errcode,
                                                            int action) {
                                            LoadingDialogManager.dismissLoading();
                                        }

                                        @Override
                                        public void onBefore(
                                                Request request) {
                                            // The dialog opened here is dismissed by whichever of
                                            // onResult, onError or onAfter runs.
                                            LoadingDialogManager.showLoading(
                                                    (Activity) mContext,
                                                    "请求数据中...");

                                        }

                                        @Override
                                        public void onAfter() {
                                            LoadingDialogManager
                                                    .dismissLoading();
                                        }
                                    });
                        }
                    });
                } else {// 已关注
                    followView.setVisibility(View.GONE);
                    pubTimeView.setText(movie.formattime);
                    pubTimeView.setVisibility(View.VISIBLE);
                }

                /**
                 *  标签
                 */
                // The recycled container may still hold tags from a previous movie, so it is
                // cleared on every bind, also for a movie with no tags.
                SingleTagLinearLayout containView = (SingleTagLinearLayout) holder
                        .getView(R.id.lly_contain);
                containView.removeAllViews();
                if (movie.tagmap != null && movie.tagmap.size() > 0) {
                    // At most three tags are shown: a movie with 5 tags gets tagCount 3, one with
                    // 2 gets 2.
                    int tagCount = movie.tagmap.size() > 3 ? 3
                            : movie.tagmap.size();
                    for (int k = 0; k < tagCount; k++) {
                        final TagItem item = movie.tagmap.get(k);
                        TextView tagView = new TextView(mContext);
                        tagView.setTextSize(12f);
                        tagView.setText(item.name);
                        tagView.setGravity(Gravity.CENTER);
                        tagView.setTextColor(Color.parseColor("#aaaaae"));
                        // Padding and margins are raw pixels, not converted from dp as the still's
                        // width is below.
                        tagView.setPadding(26, 3, 24, 3);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(8, 5, 8, 5);
                        tagView.setLayoutParams(lp);
                        if (item.type.equals("1")) {
                        }
                        tagView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext,
                                        MovieTagActivity.class);
                                intent.putExtra("tagitem", item);
                                mContext.startActivity(intent);
                            }
                        });
                        containView.addView(tagView);
                    }
                }
                /**
                 *  剧照
                 */
                SimpleDraweeView sdv = (SimpleDraweeView) holder.getView(R.id.movie_pic);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sdv.getLayoutParams();
                // The still spans the screen width less 20dp and keeps a 640:230 ratio; on a
                // 1080px screen where dpToPx(20) is 60, width is 1020 and height is 1020*230/640 =
                // 366 after integer division.
                lp.height = (mScreenWidth - DisplayUtils.dpToPx(20.0F)) * 230 / 640;
                lp.width = (mScreenWidth - DisplayUtils.dpToPx(20.0F));
                sdv.setLayoutParams(lp);
                UiUtils.loadImageWithPlaceholder(mContext, sdv,
                        movie.spic, R.mipmap.spic, false, false);

                holder.setText(R.id.movie_played, movie.readdata.played);
                holder.setText(R.id.movie_ding, movie.readdata.ding);
                // The shown count is comments plus poptxts, so "12" and "5" give "17"; if either
                // is null or not an integer string, Integer.valueOf throws and only comments is
                // shown.
                try {
                    holder.setText(R.id.movie_comments, String.valueOf(Integer.valueOf(movie.comments) + Integer.valueOf(movie.poptxts)));
                } catch (Exception e) {
                    holder.setText(R.id.movie_comments, movie.comments);
                }
                holder.setText(R.id.movie_name, movie.name);
                holder.setText(R.id.movie_subtitle, movie.subtitle);

                ImageView tagView = (ImageView) holder
                        .getView(R.id.movie_tag);
                // jian picks the corner badge: "0" hides it, and "1" to "3" show the matching rank
                // image.
                if (movie.jian.equals("0")) {// 无角标
                    tagView.setVisibility(View.GONE);

                } else if (movie.jian.equals("1")) {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setImageResource(R.mipmap.hc_rank_1);
                } else if (movie.jian.equals("2")) {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setImageResource(R.mipmap.hc_rank_2);
                } else if (movie.jian.equals("3")) {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setImageResource(R.mipmap.hc_rank_3);
                }

                TextView tv_tagname = (TextView) holder.getView(R.id.movie_tagname);

                // An empty nametag hides the label, so a recycled row does not keep another
                // movie's tag name.
                if (movie.nametag.length() > 0) {
                    tv_tagname.setVisibility(View.VISIBLE);
                    tv_tagname.setText(movie.nametag);
                } else {
                    tv_tagname.setVisibility(View.GONE);
                }

                ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progress);
                // Watch progress comes from the app-wide history map keyed by movie id; a
                // HistoryBean with size 10 and mark 4 fills the bar to 40%.
                if (WzmApplication.getInstance().getHistoryMap().containsKey(movie.id)) {
                    HistoryBean historyBean = WzmApplication.getInstance().getHistoryMap().get(movie.id);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax(historyBean.getSize());
                    progressBar.setProgress(historyBean.getMark());
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

        };

        // The adapter goes on the inner ListView that the pull-to-refresh wrapper holds.
        listView = mPullToRefreshListView.getRefreshableView();
        listView.setAdapter(adapter);

        // The pull listeners registered above read loader, and it is set here in the same setup
        // pass, before any pull can reach them.
        loader = new FollowUserMovieListRequest(this, this, true);

        loader.setType(String.valueOf(listType));
        loader.start(266);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions count a header row ahead of the movies, so position 1 maps to
                // movies[0].
                MovieInfo movie = movies.get(position - 1);
                AppUtils.openMovieDetail(mContext, movie);
            }
        });
    }

    @OnClick({R.id.iv_back})
    public void goBack() {
        finish();
    }

    /**
     * Parses a loader result into FollowUserMovieItem. A null or empty page leaves the rows
     * untouched (apart from the 266 clear) and shows a toast only for 276. A non-empty page
     * updates the prompt banner and appends its rows. The refresh indicator is ended in every
     * case.
     */
    @Override
    public void CommonDataComing(int type, Object resultObj) {
        // Drops results once isDestory is set, so no view is touched after that point.
        if (isDestory) {
            return;
        }

        if (type == 266) {
            // A 266 response always clears the rows, even when the new page turns out to be empty,
            // so the list is told at once.
            movies.clear();
            adapter.notifyDataSetChanged();
        }
        FollowUserMovieItem item = JsonUtils.getInstance().fromJson2(resultObj.toString(), FollowUserMovieItem.class);
        if (item == null || item.list == null || item.list.isEmpty()) {
            if (type == 276) {
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (item.prompt != null && item.prompt.length() > 0) {
                tv_prompt.setText(item.prompt);
                tv_prompt.setVisibility(View.VISIBLE);
            } else {
                tv_prompt.setVisibility(View.GONE);
            }
            // Example: rows from list "a" are held and a page tagged "b" arrives, so the old rows
            // are cleared and only b's rows remain. On the first page listId is null and nothing
            // extra is cleared.
            if (listId != null && !listId.equals(item.ist)) {//重新刷新了
                movies.clear();
            }
            listId = item.ist;
            movies.addAll(item.list);
            adapter.notifyDataSetChanged();
        }
        // onRefreshComplete ends whichever indicator is showing, header or footer.
        if (mPullToRefreshListView != null)
            mPullToRefreshListView.onRefreshComplete();
    }

    /**
     * Returning true opts this screen into the event bus, which is how onEventMainThread receives
     * code 296.
     */
    @Override
    public boolean isBindEventBusHere() {
        return true;
    }

    @Override
    public void onEventMainThread(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            // Switches to the followed list; setRefreshing then shows the header and, through the
            // pull-down listener, sends a fresh 266 request with the new type.
            case 296:
                listType = 1;
                loader.setType(String.valueOf(listType));
                tv_title.setText("我的追更");
                listView.scrollTo(10, 10);
                // setRefreshing is posted, so it runs on the UI thread 100ms after this handler
                // returns.
                mPullToRefreshListView.postDelayed(new Runnable() {
                    public void run() {
                        mPullToRefreshListView.setRefreshing();
                    }
                }, 100L);

                break;
        }
    }

    /**
     * Ends any pull in progress and shows the error view, whose retry sends 266 again with the
     * loader's current base time and type.
     */
    @Override
    public void showError(int errorCode, int requestCode) {
        if (mPullToRefreshListView != null) {

            mPullToRefreshListView.onRefreshComplete();
        }
        toggleShowError(true, "加载失败，请重试", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loader.start(266);
            }
        });
    }
}
