/*
 * Shows one author's type "2" works in a pull-to-refresh list, loaded 20 at a time through
 * GrapherWorksRequest, and opens a detail screen when a row is tapped. setArguments supplies the
 * user id before initViewsAndEvents builds the list and initRequest sends the first load.
 * Responses arrive in CommonDataComing, which replaces or extends movies. The choice depends on
 * the paging cursors, not on the request code. Two cursors are shared by the pull listeners, the
 * sort handler and the response handler: a skip offset for sort "1" and a base time, taken from
 * the last item's onlinetime, for the other sorts.
 */
package com.obrefen.moviepic.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.SortInfo;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.request.GrapherWorksRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.UiUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.WeiDetailActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWeiGraphFragment extends BaseFragment implements ViewImpl {
    @Bind(R.id.refreshlistview)
    PullToRefreshListView mRefreshListView;
    @Bind(R.id.iv_NoWeiGraph)
    ImageView mNoWeiGraph;
    ListView listView;
    private String userId;
    private GrapherWorksRequest request = null;
    private CommonAdapter<WMovieInfo> adapter;
    private ArrayList<WMovieInfo> movies;
    /**
     * Base-time cursor. "0" means the first page; otherwise it holds the onlinetime of the last
     * loaded item.
     */
    private String lastOnlineTime = "0";
    /**
     * Skip cursor kept as a decimal string. It only advances when sortType is "1", in steps of 20
     * to match the limit.
     */
    private String offset = "0";
    /**
     * Sort code sent with the request: onEvent maps "time" to "0", "played" to "1" and "goodnum"
     * to "4".
     */
    private String sortType = "0";


    @Override
    protected View getLoadingTargetView() {
        return mRefreshListView;
    }

    @Override
    protected void initViewsAndEvents() {
        // Restores the sort last saved by onEvent, or "0" if none was saved. This runs before
        // initRequest, which sends it.
        sortType = AppUtils.loadStringWithDefault(mContext, "weisortinfo", "0");
        mRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both cursors go back to "0", so the response handler clears the list before
                // adding the fresh first page.
                offset = "0";
                request.setSkip("0");
                lastOnlineTime = "0";
                request.setBasetime(lastOnlineTime);
                request.start(266);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (sortType.equals("1")) {
                    // page by skip count when sorted by plays
                    offset = String.valueOf(Integer.parseInt(offset) + 20);
                    request.setSkip(offset);
                } else {
                    if (movies.size() > 0) {
                        // With other sorts the next page starts after the oldest shown item's
                        // onlinetime. With an empty list the cursor falls back to "0", which makes
                        // the response replace the list.
                        lastOnlineTime = movies.get(movies.size() - 1).onlinetime;
                        request.setBasetime(lastOnlineTime);
                    } else {
                        lastOnlineTime = "0";
                        request.setBasetime("0");
                    }
                }
                request.start(276);
            }
        });
        // movies backs the adapter directly. CommonDataComing changes it in place and then calls
        // notifyDataSetChanged.
        movies = new ArrayList<>();
        adapter = new CommonAdapter<WMovieInfo>(mContext, movies, R.layout.cell_weiandarticle_item) {
            @Override
            public void convert(ViewHolder helper, WMovieInfo item, int position) {
                bindItem(helper, item, position);
            }

            public void bindItem(ViewHolder holder, WMovieInfo info, int position) {
                SimpleDraweeView headImg = (SimpleDraweeView) holder.getView(R.id.iv_pic);
                UiUtils.loadImageWithPlaceholder(mContext, headImg, info.pic, R.mipmap.default_wei, false, false);
                holder.setText(R.id.tv_type, info.title);
                holder.setText(R.id.tv_title, info.intro);
            }
        };
        listView = mRefreshListView.getRefreshableView();
        listView.setAdapter(adapter);
        // The pull listeners and the retry action dereference request, so it is created here as
        // soon as the views are set up.
        initRequest();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(mContext, WeiDetailActivity.class);
                // List positions are one ahead of movies: position 1 reads movies.get(0).
                i.putExtra("weiid", movies.get(position - 1).id);
                startActivity(i);
            }
        });
    }

    private void initRequest() {
        request = new GrapherWorksRequest(mContext, this, true);
        request.setAuthorId(userId);
        request.setBasetime(lastOnlineTime);
        request.setLimit("20");
        request.setType("2");
        request.setSkip(offset);
        request.setSort(sortType);
        // Code 256 marks the first load. 266 is used for reloads and 276 for pulls up, but the
        // response handler does not branch on them.
        request.start(256);

    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_myarticle;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    public void CommonDataComing(int requestCode, Object data) {
        // Ignores responses that arrive after the fragment is destroyed.
        if (isDestory) {
            return;
        }
        ResponeInfo info = (ResponeInfo) data;

        // A status other than 1 only stops the refresh indicator and leaves the list as it was.
        if (info.getStatus() == 1) {
            try {
                // The content is URL-encoded JSON. It is decoded as UTF-8, and its "list" array
                // holds the items.
                String json = URLDecoder.decode(info.getContent(), "utf-8");
                JSONArray jsonArray = new JSONObject(json).getJSONArray("list");
                // A cursor still at "0" marks a first page, which replaces the list. Sort "1"
                // checks the skip offset, and other sorts check the base time.
                if (!sortType.equals("1")) {
                    if (lastOnlineTime.equals("0")) {
                        movies.clear();
                    }
                } else {
                    if (offset.equals("0")) {
                        movies.clear();
                    }
                }
                ArrayList<WMovieInfo> wMovieInfos = ApiUtils.parseWMovieInfos(jsonArray);
                // 添加到数据
                movies.addAll(wMovieInfos);
                // The placeholder image is shown only while movies is empty after the merge.
                if (movies.size() == 0) {
                    if (View.GONE == mNoWeiGraph.getVisibility()) {
                        mNoWeiGraph.setVisibility(View.VISIBLE);
                    }
                } else {
                    mNoWeiGraph.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            } catch (UnsupportedEncodingException e) {
                // A decoding failure is reported through request.onError with 602, and a JSON
                // failure with 601; both pass the original request code.
                request.onError(602, requestCode);
            } catch (JSONException e) {
                request.onError(601, requestCode);
                // The finally block still runs after this return, so the refresh indicator stops
                // on every path through the try.
                return;
            } finally {
                if (mRefreshListView != null) {
                    mRefreshListView.onRefreshComplete();
                }
            }
        } else if (mRefreshListView != null) {
            mRefreshListView.onRefreshComplete();
        }

    }

    @Override
    public void showError(int errorCode, int requestCode) {
        if (mRefreshListView != null) {
            mRefreshListView.onRefreshComplete();
        }
        // Any error first stops the refresh. Code 605 shows the empty state with a click that does
        // nothing; every other code shows an error state with a retry.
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
                        // The retry keeps the current cursors. Because the handler goes by
                        // cursors, a failed pull up that is retried still appends its page.
                        request.start(266);
                    }
                });
                break;
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // userId is read here, so arguments must be set before initViewsAndEvents calls
        // initRequest. A null Bundle would throw here.
        userId = args.getString("userid");
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    /**
     * Resets the fields and the request together so the next response sees "0" and replaces the
     * list.
     */
    private void resetCursors() {
        offset = "0";
        request.setSkip(offset);
        lastOnlineTime = "0";
        request.setBasetime(lastOnlineTime);
    }

    @Subscribe
    public void onEvent(SortInfo sortInfo) {
        switch (sortInfo.getSortname()) {
            case "time":
                sortType = "0";
                resetCursors();
                request.setSort(sortType);
                request.loadWithLoading(266, true);
                AppUtils.saveString(mContext, "weisortinfo", sortType);
                break;
            case "played":
                sortType = "1";
                resetCursors();
                request.setSort(sortType);
                request.loadWithLoading(266, true);
                AppUtils.saveString(mContext, "weisortinfo", sortType);
                break;
            case "goodnum":
                sortType = "4";
                resetCursors();
                request.setSort(sortType);
                request.loadWithLoading(266, true);
                AppUtils.saveString(mContext, "weisortinfo", sortType);
                break;
        }
    }
}
