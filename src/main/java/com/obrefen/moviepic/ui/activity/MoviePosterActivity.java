/*
 * Shows a pull-to-refresh grid of dated poster pictures that pages through a DayPicListRequest and
 * opens PosterDetailActivity on tap. initViewsAndEvents wires the back icon, the refresh gestures,
 * the grid adapter and item clicks, then builds the request and asks with flag 266. Results arrive
 * in CommonDataComing, which parses the "list" array into NewItem objects kept in items, the list
 * the adapter was built on. The request's basetime works as a paging cursor: "0" makes the next
 * page replace items, and otherwise it holds the online_time of the last item shown. showError,
 * the ViewImpl error callback, turns an error code into an empty view or a retryable error view.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrefen.bean.NewItem;
import com.obrefen.bean.NewsPic;
import com.obrefen.request.DayPicListRequest;
import com.obrefen.util.UiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoviePosterActivity extends BaseActivity implements View.OnClickListener, ViewImpl {

    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.pull_refresh_grid)
    PullToRefreshGridView mPullRefreshGridView;
    private CommonAdapter<NewItem> adapter = null;
    /**
     * Handed to the adapter and changed in place; each change in CommonDataComing is followed by
     * notifyDataSetChanged so the grid redraws.
     */
    private ArrayList<NewItem> items = new ArrayList<NewItem>();

    /**
     * Assigned only at the end of initViewsAndEvents; the refresh and retry listeners dereference
     * it, so they depend on that setup having finished.
     */
    private DayPicListRequest presenter = null;
    private GridView gridView;

    @Override
    protected View getLoadingTargetView() {
        return mPullRefreshGridView;
    }

    /**
     * No extras are read; the screen takes no arguments from its caller.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_movieposter;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        // iv_back is assigned by the generated binder, so binding has to happen before this method
        // or this line throws.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPullRefreshGridView.getLoadingLayoutProxy().setLoadingDrawable(
                getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
                // Resetting basetime to "0" makes CommonDataComing clear items before adding the
                // page, so a pull-down replaces the grid instead of appending to it.
                presenter.setBasetime("0");
                presenter.start(266);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
                // basetime still holds the last item's online_time from the previous page, so this
                // request carries that cursor and its results are appended.
                presenter.start(276);
            }
        });

        gridView = mPullRefreshGridView.getRefreshableView();
        adapter = new CommonAdapter<NewItem>(mContext, items, R.layout.item_news_pic) {
            @Override
            public void convert(ViewHolder viewHolder, NewItem item, int position) {
                bindItem(viewHolder, item, position);
            }
            // Each cell shows the picture's day and month as text and loads item.vPic.image into
            // the drawee view with R.mipmap.spic as the placeholder.
            public void bindItem(ViewHolder holder, NewItem item, int position) {
                holder.setText(R.id.tv_day, item.vPic.day);
                holder.setText(R.id.tv_month, item.vPic.month);

                SimpleDraweeView iv = (SimpleDraweeView) holder.getView(R.id.movie_pic);
                UiUtils.loadImageWithPlaceholder(mContext,iv,item.vPic.image,R.mipmap.spic, false, false);
            }
        };

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes items directly because the adapter was built over that same
                // list.
                NewItem item = items.get(position);
                Intent intent = new Intent(mContext, PosterDetailActivity.class);
                Bundle bundle = new Bundle();
                // The whole NewItem goes in as a Parcelable under the key "poster", which
                // PosterDetailActivity has to use to read it.
                bundle.putParcelable("poster", item);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        presenter = new DayPicListRequest(mContext, this, true);
        presenter.start(266);
    }

    @Override
    public void CommonDataComing(int flag, Object object) {
        // Responses arriving after isDestory is set are dropped, so no views of a finished screen
        // are touched.
        if (isDestory) {
            return;
        }
        try {
            JSONObject data = (JSONObject)object;
            JSONArray array = data.getJSONArray("list");
            // An empty page shows the "no more data" toast only when something is already listed;
            // an empty first load shows nothing, and finally still ends the refresh.
            if (array.length() == 0) {
                if (items.size() != 0) {
                    AppUtils.showMessage(mContext, "亲，没数据了哦");
                }
            } else {
                // Old items are dropped only when basetime is "0", which pull-down and the
                // showError retry set before requesting; a pull-up keeps them and appends.
                if (presenter.getBasetime().equals("0")) {
                    items.clear();
                }
                for (int i=0; i<array.length(); i++) {
                    JSONObject picJson = array.getJSONObject(i);
                    NewItem info = new NewItem();
                    // getString throws JSONException on a missing key, so every one of these
                    // fields is required in each entry.
                    info.type = picJson.getString("type");

                    NewsPic pic = new NewsPic();
                    pic.id = picJson.getString("id");
                    pic.name = picJson.getString("name");
                    pic.subtitle = picJson.getString("subtitle");
                    pic.image = picJson.getString("image");
                    pic.month = picJson.getString("month");
                    pic.day = picJson.getString("day");
                    pic.add_time = picJson.getString("add_time");
                    pic.online_time = picJson.getString("online_time");
                    info.vPic = pic;

                    items.add(info);
                }
                // Example: if the last appended entry has online_time T, basetime becomes T and
                // the next pull-up sends T.
                if (items.size() > 0) {
                    presenter.setBasetime(items.get(items.size()-1).vPic.online_time);
                } else {
                    presenter.onError(605, flag);
                }
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            // Any missing key or wrong type aborts the whole page. Items added before the failing
            // entry stay in the list and are announced to the adapter.
            adapter.notifyDataSetChanged();
            presenter.onError(601, flag);
        } finally {
            // Runs on the data, empty and parse-failure paths alike, so the pull indicator stops
            // after any response that passes the isDestory check.
            if (mPullRefreshGridView != null) {
                mPullRefreshGridView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Reacts only to iv_nav_back; clicks from any other view id do nothing here.
        switch (view.getId()) {
            case R.id.iv_nav_back:
                this.finish();
                break;
        }
    }

    @Override
    public void showError(int errcode, int errid) {
        // Ends the refresh first so the indicator does not keep spinning behind the empty or error
        // view.
        if (mPullRefreshGridView != null) {
            mPullRefreshGridView.onRefreshComplete();
        }
        switch (errcode) {
            // Code 605 shows the empty state with a click handler that does nothing, so tapping it
            // does not retry.
            case 605:
                toggleShowEmpty(true, "", R.mipmap.atxt_no_result, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
            default:
                toggleShowError(true,AppUtils.getStringRes(mContext,R.string.get_data_err), R.mipmap.ic_exception, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a network the retry starts over from basetime "0" through
                        // loadWithLoading with flag 266; without one it only shows the network
                        // error message.
                        if (NetworkTools.isNetworkAvailable(mContext)) {
                            presenter.setBasetime("0");
                            presenter.loadWithLoading(266, true);
                        } else {
                            AppUtils.showMessage(mContext, AppUtils.getStringRes(mContext,R.string.net_err));
                        }
                    }
                });
                break;
        }
    }
}
