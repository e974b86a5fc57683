/*
 * Lists topic albums in a pull-to-refresh list and opens one when it is tapped. A HomeTopicRequest
 * fetches pages keyed by a base time. Request code 266 replaces mMovies from the first page, while
 * 276 appends the page after the last loaded item's onlinetime. Results reach CommonDataComing,
 * which passes them to parseTopics to update mMovies, refresh the adapter and end the pull
 * animation; failures reach showError. Tapping a row hands that MovieInfo to MovieAlbumActivity.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.bean.MovieInfo;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.request.HomeTopicRequest;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.UiUtils;

import java.util.ArrayList;

public class HotTopicActivity extends BaseActivity implements ViewImpl {

    @Bind(R.id.pull_refresh_list_hottopic)
    PullToRefreshListView mPullToRefreshListView;
    /**
     * Not bound by ButterKnife; initViewsAndEvents sets it to the list inside
     * mPullToRefreshListView.
     */
    ListView mListView;
    @Bind(R.id.tv_title)
    TextView title;

    /**
     * Created near the end of initViewsAndEvents; the refresh listeners and the error retry all
     * use it.
     */
    private HomeTopicRequest mLoader = null;
    /**
     * Backs the adapter directly; parseTopics changes this list and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<MovieInfo> mMovies = new ArrayList<MovieInfo>();
    private CommonAdapter<MovieInfo> mAdapter = null;

    @OnClick(R.id.iv_nav_back)
    public void goBack() {
        finish();
    }


    @Override
    protected View getLoadingTargetView() {
        return mPullToRefreshListView;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_hottopic;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        title.setText("图解专辑");

        mPullToRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mPullToRefreshListView
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Base time "0" loads the first page, and code 266 makes parseTopics clear
                        // the list before adding.
                        mLoader.setBasetime("0");
                        mLoader.start(266);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        // The request continues after the last loaded topic. On an empty list
                        // the first page is loaded instead.
                        if (mMovies.isEmpty()) {
                            mLoader.setBasetime("0");
                            mLoader.start(266);
                            return;
                        }
                        // Example: if the last loaded topic has onlinetime T, the next request
                        // starts from T with code 276, so parseTopics appends instead of clearing.
                        mLoader.setBasetime(mMovies.get(mMovies.size() - 1).onlinetime);
                        mLoader.start(276);

                    }

                });

        // convert passes each row to bindItem, which fills one cell_movietype row from a
        // MovieInfo.
        mAdapter = new CommonAdapter<MovieInfo>(mContext, mMovies, R.layout.cell_movietype) {

            @Override
            public void convert(ViewHolder holder, MovieInfo item, int position) {
                bindItem(holder, item, position);
            }

            public void bindItem(ViewHolder holder, MovieInfo item, int position) {
                ((TextView) holder.getView(R.id.movie_name)).setText(item.name);
                ((TextView) holder.getView(R.id.movie_subtitle)).setText(item.subtitle);
                ((TextView) holder.getView(R.id.movie_type)).setText(item.tagstr);
                TextView author = (TextView) holder.getView(R.id.movie_grapher);
                // Shows the first user's name as the author; otherwise the text is cleared so a
                // reused row shows no earlier name.
                if (item.users != null && item.users.size() > 0) {
                    author.setText(item.users.get(0).name);
                } else {
                    author.setText("");
                }
                ((TextView) holder.getView(R.id.movie_played)).setText(item.readdata.played);
                ((TextView) holder.getView(R.id.movie_ding)).setText(item.readdata.ding);

                ImageView transFlag = (ImageView) holder.getView(R.id.movie_tag);
                // A jian of "0" hides the badge, and "1" to "3" pick one of three badge images;
                // any other value leaves the view as it was.
                if (item.jian.equals("0")) {//无
                    transFlag.setVisibility(View.GONE);
                } else if (item.jian.equals("1")) {
                    transFlag.setVisibility(View.VISIBLE);
                    transFlag.setImageResource(R.mipmap.celltag_1);
                } else if (item.jian.equals("2")) {
                    transFlag.setVisibility(View.VISIBLE);
                    transFlag.setImageResource(R.mipmap.celltag_2);
                } else if (item.jian.equals("3")) {
                    transFlag.setVisibility(View.VISIBLE);
                    transFlag.setImageResource(R.mipmap.celltag_3);
                }

                SimpleDraweeView postImage = ((SimpleDraweeView) holder
                        .getView(R.id.movie_pic));
                UiUtils.loadImage(postImage, item.spic, true);

                RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) postImage.getLayoutParams());
                // The image fills the screen width at a 640:230 ratio. For a 1080-pixel-wide
                // screen, the height is 1080*230/640 = 388 after integer division.
                lp.height = mScreenWidth * 230 / 640;
                lp.width = mScreenWidth;
                postImage.setLayoutParams(lp);
            }
        };
        // The adapter goes on the inner ListView from getRefreshableView, not on the
        // pull-to-refresh wrapper.
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setAdapter(mAdapter);

        mLoader = new HomeTopicRequest(mContext, this, true);
        // The first load sets no base time here, and code 266 makes it replace the list.
        mLoader.start(266);

        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                Intent intent = new Intent(mContext, MovieAlbumActivity.class);
                // position counts the list's header row, so 1 is subtracted to index mMovies.
                intent.putExtra("movieinfo", (Parcelable) mMovies.get(position - 1));
                startActivity(intent);
                overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, 0);
            }
        });
    }

    @Override
    public void CommonDataComing(int what, Object object) {
        // Drops results that arrive after the activity is marked destroyed, so no views are
        // touched.
        if (isDestory) {
            return;
        }
        // Only codes 266 and 276 are handled; any other what is ignored.
        switch (what) {
            case 266:
            case 276:
                parseTopics(what, object.toString());
                break;
        }
    }

    public void parseTopics(int code, String json) {

        // Code 266 is a refresh and starts the list over; 276 keeps the existing items and
        // appends.
        if (266 == code) {
            mMovies.clear();
        }

        ArrayList<MovieInfo> movies = JsonUtils.getInstance().parseListFromKey(
                json, "topics", MovieInfo.class);

        mMovies.addAll(movies);
        // An empty page shows the no-more-data toast only when loading more; an empty refresh just
        // leaves the list empty.
        if (266 != code) {
            if (movies.size() == 0) {
                Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
            }
        }
        mAdapter.notifyDataSetChanged();
        // Ends the pull animation whether the load came from a pull or from the first request.
        if (null != mPullToRefreshListView) {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void showError(int errCode, int what) {
        // The pull animation is stopped first so a failed pull does not keep spinning.
        if (null != mPullToRefreshListView) {
            mPullToRefreshListView.onRefreshComplete();
        }
        // Codes 0 to 2 show the error view, whose click reloads from the first page. Code 3 only
        // shows a toast, and other codes are only logged.
        switch (errCode) {
            case 0:
            case 1:
            case 2:
                toggleShowError(true, "网络不可用,请检查", 0, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mLoader.setBasetime("0");
                        mLoader.start(266);
                    }
                });
                break;
            case 3:
                Toast.makeText(mContext, "没有网络", Toast.LENGTH_SHORT).show();
                break;
            default:
                Logger.info("errcode----:" + errCode);
                break;
        }
    }
}
