/*
 * Shows the user's liked items of list type "3" as a single-column pull-to-refresh list of
 * WMovieInfo rows, loaded page by page through a DingListRequest that answers in CommonDataComing
 * or showError. lastTime is the paging cursor that the refresh listeners and the response handler
 * share. "0" requests the first page and makes the handler replace the list, while a pull-up sends
 * the last row's onlinetime so results are appended. loadData runs at the end of
 * initViewsAndEvents and creates the request that the listeners and the retry later reuse. Tapping
 * a row opens the item through AppUtils.openWeiDetail.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.request.DingListRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.UiUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.AppUtils;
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

public class MyLikeWeiGraphActivity extends BaseActivity implements ViewImpl {

    @Bind(R.id.tv_title)
    TextView mTitle;

    @Bind(R.id.pull_refreshlistview)
    PullToRefreshListView mRefreshView;

    @Bind(R.id.lly_empty)
    LinearLayout mNoOne;


    private CommonAdapter<WMovieInfo> adapter;
    /**
     * The adapter holds this same list instance, which is changed in place and then refreshed with
     * notifyDataSetChanged.
     */
    private ArrayList<WMovieInfo> movies = new ArrayList<>();
    private DingListRequest dataLoader = null;
    /**
     * "0" means first page and makes CommonDataComing discard the rows already loaded; otherwise
     * it holds the last row's onlinetime.
     */
    private String lastTime = "0";
    /**
     * Set on the request only in loadData; later pulls and retries keep it on the same dataLoader.
     */
    private String listType = "3";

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
        return R.layout.activity_mylikeweigraph;
    }

    ListView listView;

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        mTitle.setText("我喜欢的微图解");
        mRefreshView.getLoadingLayoutProxy().setLoadingDrawable(getResources()
                .getDrawable(R.mipmap.ic_arrow_down_black));
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the cursor makes the response replace the list rather than extend it.
                lastTime = "0";
                dataLoader.setBaseTime(lastTime);
                dataLoader.start(266);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pages after the last loaded row; an empty list falls back to a first-page
                // request.
                if (movies.size() > 0) {
                    lastTime = movies.get(movies.size() - 1).onlinetime;
                } else {
                    lastTime = "0";
                }
                dataLoader.setBaseTime(lastTime);
                dataLoader.start(276);
            }
        });
        adapter = new CommonAdapter<WMovieInfo>(mContext, movies, R.layout.cell_pianchang_new) {
            @Override
            public void convert(ViewHolder helper, WMovieInfo item, int position) {
                fillWeiMovieCell(helper, item, position);
            }

            public void fillWeiMovieCell(ViewHolder helper, WMovieInfo movie, int position) {
                // Every row loads its picture at a fixed 120 by 86 dp, converted to pixels, rather
                // than at a size derived from the screen width.
                UiUtils.loadFadeImage((SimpleDraweeView) helper.getView(R.id.iv_pic),movie.pic, R.mipmap.bpic,
                        DisplayUtils.dpToPx(120.0F), DisplayUtils.dpToPx(86.0F));
                helper.setText(R.id.tv_title, movie.title);
                helper.setText(R.id.tv_subtitle, movie.intro);
                ImageView iv_tag = helper.getView(R.id.iv_tag);
                // The tag icon is hidden on every row.
                iv_tag.setVisibility(View.GONE);

                TextView tv_info = helper.getView(R.id.tv_info);
                // A row shows "channel / name" when a user is attached, and only the channel
                // otherwise.
                if (movie.user != null) {
                    tv_info.setText(movie.channel + " / " + movie.user.name);
                } else {
                    tv_info.setText(movie.channel);
                }
            }
        };
        listView = mRefreshView.getRefreshableView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one higher than movies indexes, so position - 1 maps a tapped
                // row back to its item.
                AppUtils.openWeiDetail(mContext, movies.get(position - 1));
            }
        });
        // Runs last, so the adapter and listeners are in place and dataLoader exists before any
        // pull gesture.
        loadData();
    }

    //获取数据
    private void loadData() {
        if (dataLoader == null) {
            // Built once; the later start calls reuse it together with its type.
            dataLoader = new DingListRequest(mContext, this, true);
        }
        dataLoader.setBaseTime(lastTime);
        dataLoader.setType(listType);
        // The first load uses query id 256, while pulls use 266 (down) and 276 (up).
        dataLoader.start(256);
    }

    @Override
    public void CommonDataComing(int queryID, Object result) {
        // Responses that arrive once isDestory is set are ignored.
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
                // Only first-page requests clear the list; a pull-up with no new rows leaves the
                // list as it was.
                if (lastTime.equals("0")) {
                    movies.clear();     //下拉刷新,清空前面数据
                }
                ArrayList<WMovieInfo> temp = ApiUtils.parseWMovieInfos(list);
                movies.addAll(temp);

                // The empty-state layout shows only when no rows are loaded at all.
                if (movies.size() == 0) {
                    mNoOne.setVisibility(View.VISIBLE);
                } else {
                    mNoOne.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();
            } catch (UnsupportedEncodingException e) {
                // Failures are passed to onError with codes 602 (decoding) and 601 (JSON) and the
                // same queryID.
                dataLoader.onError(602, queryID);
            } catch (JSONException e) {
                dataLoader.onError(601, queryID);
            } finally {
                // Stops the pull indicator after both success and failure.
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
        // Code 605 shows the no-result view with an inert click; other codes show the error view,
        // whose click calls start(266) with the request's current settings.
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
