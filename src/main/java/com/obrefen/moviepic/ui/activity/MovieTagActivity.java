/*
 * Shows a pull-to-refresh grid of movies for one tag passed in the launching extras under
 * "tagitem". initViewsAndEvents wires the grid and adapter, then creates a TagListRequest
 * presenter and fires the first load; results come back through CommonDataComing and failures
 * through showError. The shared movies list backs both the adapter and item clicks. The
 * presenter's skip value carries the paging offset between loads: "0" means a fresh load that
 * replaces the list, and any other value appends. Actions 266 and 276 are passed to the presenter
 * for the refresh and load-more pulls.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrefen.WzmApplication;
import com.obrefen.bean.HistoryBean;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.TagItem;
import com.obrefen.request.TagListRequest;
import com.obrefen.util.UiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class MovieTagActivity extends BaseActivity implements View.OnClickListener, ViewImpl {

    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.pull_refresh_grid)
    PullToRefreshGridView mPullRefreshGridView;
    /**
     * Inner GridView of mPullRefreshGridView, taken in initViewsAndEvents; the adapter and click
     * listener attach to it.
     */
    private GridView gridView;
    private TagItem tagItem = null;
    /**
     * Backing list shared by the adapter and item clicks; CommonDataComing clears or appends to
     * it.
     */
    private ArrayList<MovieInfo> movies = new ArrayList<>();
    private CommonAdapter<MovieInfo> adapter = null;
    private TagListRequest presenter = null;

    /**
     * The pull-to-refresh grid is the view given to the base class for its loading, empty and
     * error states.
     */
    @Override
    protected View getLoadingTargetView() {
        return mPullRefreshGridView;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Without a tag there is nothing to request, so the activity is closed.
        tagItem = extras.getParcelable("tagitem");
        if (tagItem == null) {
            finish();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_movietag;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        iv_back.setOnClickListener(this);


        tv_title.setText(tagItem.name);

        // Replaces the default pull indicator with a black down arrow.
        mPullRefreshGridView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));

        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-down restarts paging: skip "0" makes CommonDataComing clear the list before
                // adding the new results.
                presenter.setSkip("0");
                presenter.start(266);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-up keeps the current skip, which CommonDataComing set to the number of
                // movies already held, so the next results are appended.
                presenter.start(276);
            }
        });

        gridView = mPullRefreshGridView.getRefreshableView();
        adapter=new CommonAdapter<MovieInfo>(mContext,movies,R.layout.cell_smovie_item) {
            @Override
            public void convert(ViewHolder holder, MovieInfo movieInfo, int position) {
                bindMovieItem(holder,movieInfo,position);
            }
            public void bindMovieItem(ViewHolder holder,MovieInfo item, int position) {
                ((TextView)holder.getView(R.id.movie_name)).setText(item.name);
                ((TextView)holder.getView(R.id.movie_ding)).setText(item.readdata.ding);

                ((TextView)holder.getView(R.id.movie_played)).setText(item.readdata.played);
                ((TextView)holder.getView(R.id.movie_subtitle)).setText(item.subtitle);
                ((TextView)holder.getView(R.id.movie_type)).setText(item.tagstr);
                TextView isiptv = (TextView)holder.getView(R.id.movie_tagname);
                // A seasonid of "0" hides the movie_tagname label; any other value shows it.
                if (item.seasonid.equals("0"))
                    isiptv.setVisibility(View.GONE);
                else
                    isiptv.setVisibility(View.VISIBLE);

                ImageView down = (ImageView)holder.getView(R.id.down_tag);
                // The down_tag icon is shown only for movies whose id is among the application's
                // finished downloads.
                if(WzmApplication.getInstance().getFinishedDownloads().containsKey(item.id))
                {
                    down.setVisibility(View.VISIBLE);
                }
                else
                {
                    down.setVisibility(View.GONE);
                }
                ProgressBar progressBar = (ProgressBar)holder.getView(R.id.progress);
                // For movies in the watch history the bar shows the saved mark out of the saved
                // size, e.g. size 100 and mark 40 fill 40 percent.
                if(WzmApplication.getInstance().getHistoryMap().containsKey(item.id))
                {
                    HistoryBean bean = WzmApplication.getInstance().getHistoryMap().get(item.id);
                    if(bean != null)
                    {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setMax(bean.getSize());
                        progressBar.setProgress(bean.getMark());
                    }
                }
                else
                {
                    progressBar.setVisibility(View.GONE);
                }

                ImageView titag = (ImageView)holder.getView(R.id.movie_tag);

                // jian "0" hides the rank badge, and "1" to "3" pick the matching rank image.
                if (item.jian.equals("0"))
                    titag.setVisibility(View.GONE);
                else if (item.jian.equals("1")){
                    titag.setVisibility(View.VISIBLE);
                    titag.setImageResource(R.mipmap.hcmv_rank_1);
                }
                else if (item.jian.equals("2")){
                    titag.setVisibility(View.VISIBLE);
                    titag.setImageResource(R.mipmap.hcmv_rank_2);
                }
                else if (item.jian.equals("3")){
                    titag.setVisibility(View.VISIBLE);
                    titag.setImageResource(R.mipmap.hcmv_rank_3);
                }

                SimpleDraweeView pic = (SimpleDraweeView)holder.getView(R.id.movie_pic);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pic.getLayoutParams();
                // The picture spans the screen minus 18dp at a 640:230 ratio; on a 1080px screen
                // at density 3, 54px is taken off, giving 1026 wide and 1026*230/640 = 368 high
                // after integer division.
                params.height = (mScreenWidth - DisplayUtils.dpToPx(18.0F)) * 230 / 640;
                params.width = mScreenWidth - DisplayUtils.dpToPx(18.0F);
                pic.setLayoutParams(params);
                UiUtils.loadImageWithPlaceholder(mContext, pic, item.bpic, R.mipmap.bpic, false, false);

                // Shows the first listed user's name, or clears the text so a recycled cell does
                // not keep an earlier name.
                if (item.users != null && item.users.size() > 0)
                    ((TextView)holder.getView(R.id.tv_grapher)).setText(item.users.get(0).name);
                else
                    ((TextView)holder.getView(R.id.tv_grapher)).setText("");
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // movies was handed to the adapter, so the clicked grid position is looked up in
                // it.
                MovieInfo info = movies.get(position);
                AppUtils.openMovieDetail(mContext, info);
            }
        });

        // This activity is passed as the presenter's view; the first load starts at skip "0" with
        // the refresh action 266.
        presenter = new TagListRequest(mContext, this, true);
        presenter.setTagId(tagItem.id);
        presenter.setSkip("0");
        presenter.start(266);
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
    public void CommonDataComing(int action, Object data) {
        // Results that arrive after the activity is destroyed are dropped.
        if (!isDestory) {
            JSONObject jsonObject = (JSONObject) data;
            // A skip of "0" marks a fresh load, so earlier results are discarded before the new
            // items are added.
            if (presenter.getSkip().equals("0"))
                movies.clear();

            ArrayList<MovieInfo> items = JsonUtils.getInstance().parseListFromObject(jsonObject, "list", MovieInfo.class);
            if (items.size() == 0)
                Toast.makeText(mContext, "亲，没有数据了哦", Toast.LENGTH_SHORT).show();
            movies.addAll(items);
            Logger.info("size:" + items.size());
            if (movies.size() > 0) {
                // The next skip is the total now held, e.g. 20 movies after two loads of 10 gives
                // "20".
                presenter.setSkip(String.valueOf(movies.size()));
            } else {
                // With nothing to show, skip goes back to "0" and the empty case is reported as
                // code 605, which showError turns into the empty view.
                presenter.setSkip("0");
                presenter.onError(605, action);
            }
            adapter.notifyDataSetChanged();

            if (mPullRefreshGridView != null) {
                // Ends the pull animation whether the load was a refresh or a load-more.
                mPullRefreshGridView.onRefreshComplete();
            }
        }
    }

    @Override
    public void showError(int msgType, int action) {
        // The pull indicator is stopped first so it does not stay spinning over the empty or error
        // view.
        if (mPullRefreshGridView != null) {
            mPullRefreshGridView.onRefreshComplete();
        }
        switch (msgType) {
            case 605:
                // Code 605 shows the no-result image with a click handler that does nothing.
                toggleShowEmpty(true, "", R.mipmap.atxt_no_result, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                break;
            default:
                toggleShowError(true, AppUtils.getStringRes(mContext, R.string.get_data_err), R.mipmap.ic_exception, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry reloads with action 266 only when the network is available,
                        // otherwise shows the network error text.
                        if (NetworkTools.isNetworkAvailable(mContext))
                            presenter.loadWithLoading(266, true);
                        else
                            AppUtils.showMessage(mContext, AppUtils.getStringRes(mContext, R.string.net_err));
                    }
                });
                break;
        }
    }
}
