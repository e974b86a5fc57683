/*
 * Shows a pull-to-refresh list of recommended items loaded page by page through
 * RecommendedRequest, with this fragment as the ViewImpl that receives each response in
 * CommonDataComing. initViewsAndEvents sets up the refresh listeners and item clicks, creates the
 * adapter over the shared recommendedItems list, and then starts the first request. Each response
 * is parsed into RecommendedItem objects that are appended to that list. Its onlinetime is passed
 * back to the loader as the next basetime, so a pull-up continues after the last page. A pull-down
 * resets basetime to "0" and clears the list first.
 */
package com.obrefen.moviepic.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.NewItem;
import com.obrefen.bean.RecommendedItem;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.request.RecommendedRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.MovieAlbumActivity;
import com.obrefen.moviepic.ui.activity.MoviePosterActivity;
import com.obrefen.moviepic.ui.adapter.RecommendAdapter2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodayFragment extends BaseFragment implements ViewImpl {

    @Bind(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;

    private ListView listView;

    /**
     * Backing list shared with the adapter: CommonDataComing appends to it, pull-down clears it,
     * and item clicks index into it.
     */
    private ArrayList<RecommendedItem> recommendedItems = new ArrayList<>();

    private RecommendAdapter2 adapter = null;

    /**
     * Created at the end of initViewsAndEvents; it holds the basetime cursor between requests.
     */
    private RecommendedRequest dataLoader = null;

    @Override
    protected View getLoadingTargetView() {
        return mPullRefreshListView;
    }

    @Override
    protected void initViewsAndEvents() {
        mPullRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        // 刷新监听
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    // dataLoader and adapter are assigned further down this method; these
                    // callbacks only run on a user pull, after initViewsAndEvents has returned.
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {// 下拉刷新
                        // Resetting basetime to "0" and clearing the list makes the next response
                        // start a fresh first page instead of appending after the last one.
                        dataLoader.setBasetime("0");
                        recommendedItems.clear();
                        // Notify right away so the list view does not keep positions for items
                        // that were just removed.
                        adapter.notifyDataSetChanged();
                        dataLoader.start(266);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {// 上拉加载
                        // Uses the basetime stored from the previous response's onlinetime, so
                        // this fetches the page after the items already shown.
                        dataLoader.start(266);
                    }
                });

        listView = mPullRefreshListView.getRefreshableView();

        adapter = new RecommendAdapter2(mContext, recommendedItems);

        listView.setAdapter(adapter);

        listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // the list has a header row, so positions start at 1
                        RecommendedItem item = recommendedItems.get(position - 1);
                        // Dispatch on the item's numeric type: 1 movie, 2 wei, 3 paper, 4 ad, 5
                        // album, 6 poster; any other value does nothing. Cases 1 to 5 read
                        // item.movie, which CommonDataComing fills for those types.
                        switch (Integer.valueOf(item.type)) {
                            case 1:
                                MovieInfo movieInfo = item.movie.movie;
                                AppUtils.openMovieDetail(mContext, movieInfo);
                                break;
                            case 2:
                                WMovieInfo wMovieInfo = item.movie.wei;
                                AppUtils.openWeiDetail(mContext, wMovieInfo);
                                break;
                            case 3:
                                // openPaperDetail takes a NewItem, so the paper is wrapped in one
                                // tagged "new".
                                NewItem newItem = new NewItem();
                                newItem.type = "new";
                                newItem.vNew = item.movie.paper;
                                AppUtils.openPaperDetail(mContext, newItem);
                                break;
                            case 4:
                                AppUtils.reportAdView(mContext, item.movie.adv.id, item.movie.adv.area);
                                AppUtils.handleScript(mContext, item.movie.adv.script, null);
                                break;
                            case 5:
                                MovieInfo albumInfo = item.movie.movie;
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("movieinfo", albumInfo);
                                AppUtils.startActivityWithAnim(mContext, MovieAlbumActivity.class, bundle, R.anim.push_left_in, R.anim.alpha_out, false);
                                break;
                            case 6:
                                AppUtils.startActivityWithAnim(mContext, MoviePosterActivity.class, null, R.anim.push_left_in, R.anim.alpha_out, false);
                                break;
                            default:
                                break;
                        }
                    }

                });

        // Started only once the adapter exists, since CommonDataComing calls
        // adapter.notifyDataSetChanged when the response is handled.
        dataLoader = new RecommendedRequest(mContext, this, true);
        dataLoader.start(266);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_today;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    public void CommonDataComing(int what, Object data) {
        // Responses that arrive after the inherited isDestory flag is set are dropped, so no view
        // or adapter is touched.
        if (isDestory) {
            return;
        }
        Logger.info(data.toString());
        try {
            JSONObject object = new JSONObject(data.toString());
            JSONArray jsonArray = object.getJSONArray("list");
            // An empty page only warns when nothing is shown at all. An empty pull-up page after
            // earlier data is ignored silently, and basetime stays as it was.
            if (jsonArray.length() == 0) {
                if (recommendedItems.size() == 0) {
                    Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
                }
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    RecommendedItem item = new RecommendedItem();
                    // getString throws if any of these keys is missing, which ends the loop and
                    // jumps to the catch below; items already added stay in the list.
                    item.type = jsonObject.getString("type");
                    item.title = jsonObject.getString("title");
                    item.icon = jsonObject.getString("icon");
                    item.image = jsonObject.getString("image");
                    item.content = jsonObject.getString("content");
                    item.grapher = jsonObject.getString("grapher");
                    item.subtitle = jsonObject.getString("subtitle");
                    item.editornote = jsonObject.getString("editornote");
                    item.showtype = jsonObject.getString("showtype");
                    // Types 1 to 5 carry a data object parsed by ApiUtils.parseHomeItem with the
                    // same type; any other type, such as 6, leaves item.movie unassigned here. A
                    // non-numeric type throws NumberFormatException, which the catch handles.
                    switch (Integer.valueOf(item.type)) {
                        case 1: {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            item.movie = ApiUtils.parseHomeItem(dataObject, 1);
                        }
                        break;
                        case 2: {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            item.movie = ApiUtils.parseHomeItem(dataObject, 2);
                        }
                        break;
                        case 3: {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            item.movie = ApiUtils.parseHomeItem(dataObject, 3);
                        }
                        break;
                        case 4: {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            item.movie = ApiUtils.parseHomeItem(dataObject, 4);
                        }
                        break;
                        case 5: {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            item.movie = ApiUtils.parseHomeItem(dataObject, 5);
                        }
                        break;
                    }
                    recommendedItems.add(item);
                }
                // Stored only after the whole page has parsed; the next pull-up sends this
                // onlinetime as its basetime.
                dataLoader.setBasetime(object.getString("onlinetime"));
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // On any failure basetime is not advanced, and the adapter is refreshed to show
            // whatever items were appended before the error.
            Logger.info(e.toString());
            adapter.notifyDataSetChanged();
        } finally {
            // Every exit from the try block reaches here, so the pull indicator stops; the null
            // check covers the field being cleared by the view binder's unbind.
            if (mPullRefreshListView != null)
                mPullRefreshListView.onRefreshComplete();
        }


    }

}
