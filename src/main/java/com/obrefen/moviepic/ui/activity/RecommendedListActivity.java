/*
 * Shows the users attached to one tag, with pull-down reload, pull-up paging and a follow button
 * per row. The tag arrives as the "ti" extra: its id seeds a StatJianListRequest and its name
 * becomes the title, so getBundleExtras must run before initViewsAndEvents. Requests use key 266
 * for a full load and 276 for the next page. Both come back through CommonDataComing into
 * loadGraphMakers, which edits graphMakers in place for the adapter. setFollow talks to the server
 * on its own path and updates one row's follow state on success.
 */
package com.obrefen.moviepic.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.TagItem;
import com.obrefen.request.StatJianListRequest;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.util.ArrayList;

/**
 * 推荐达人列表
 */
public class RecommendedListActivity extends BaseActivity implements ViewImpl {

    @Bind(R.id.pull_refresh_list)
    PullToRefreshListView mPullToRefreshListView;

    /**
     * The inner ListView of the pull-to-refresh widget, set in initViewsAndEvents and used for the
     * adapter and item clicks.
     */
    ListView listView;

    @OnClick(R.id.iv_nav_back)
    public void goBack() {
        finish();
    }

    @Bind(R.id.tv_title)
    TextView title;

    @Override
    protected View getLoadingTargetView() {
        return mPullToRefreshListView;
    }

    private StatJianListRequest presenter = null;
    /**
     * The tag this screen lists, supplying the title and the id passed to the request.
     */
    private TagItem tagItem = null;
    @Override
    protected void getBundleExtras(Bundle extras) {
        tagItem = extras.getParcelable("ti");
        if (tagItem == null) {
            Toast.makeText(mContext, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_recommendlist;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {

        title.setText(tagItem.name);

        mPullToRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from offset "0" with key 266, which makes loadGraphMakers
                // clear the list first.
                presenter.setSkip("0");
                presenter.start(266);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                if (NetworkTools.isNetworkAvailable(mContext)) {
                    // The next page starts at the count already loaded. For example, with 20 rows
                    // shown, skip is "20" and key 276 appends.
                    presenter.setSkip(String.valueOf(graphMakers.size()));
                    presenter.start(276);
                } else {
                    Toast.makeText(mContext, "没有网络无法加载更多", Toast.LENGTH_SHORT).show();
                    // No request is sent here, so nothing else would call onRefreshComplete. The
                    // indicator is stopped directly.
                    mPullToRefreshListView.onRefreshComplete();
                }
            }
        });

        adapter = new CommonAdapter<GraphMaker>(mContext, graphMakers, R.layout.cell_suser) {
            @Override
            public void convert(ViewHolder holder, GraphMaker item, int pos) {
                bindGraphMaker(holder, item, pos);
            }

            public void bindGraphMaker(ViewHolder holder, final GraphMaker graphMaker, int position) {
                TextView tv_username = holder.getView(R.id.tv_username);
                tv_username.setText(graphMaker.name);
                TextView tv_info = holder.getView(R.id.tv_info);
                // Shows level and follower count. For example, level 3 and follow 120 give "3 /
                // 粉丝:120".
                tv_info.setText(graphMaker.level + " / 粉丝" + ":" + graphMaker.follow);

                SimpleDraweeView iv_base_img = holder.getView(R.id.iv_face);
                iv_base_img.setImageURI(Uri.parse(graphMaker.avatar));

                RelativeLayout rl_follow = holder.getView(R.id.rl_follow);


                // isfollow "1" hides the follow button, and any other value shows it with a follow
                // click. Both branches set visibility because rows are recycled. isfollow must be
                // non-null for equals.
                if (graphMaker.isfollow.equals("1")) {
                    rl_follow.setVisibility(View.GONE);
                } else {

                    rl_follow.setVisibility(View.VISIBLE);

                    rl_follow.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            setFollow(graphMaker, true);
                        }
                    });
                }


            }
        };

        listView = mPullToRefreshListView.getRefreshableView();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // The list position is shifted down by one before indexing graphMakers, so
                // position 1 selects the first entry. This accounts for the header row the
                // pull-to-refresh list places ahead of the data.
                GraphMaker graphMaker = graphMakers.get(position - 1);
                AppUtils.openUserCenter(mContext, graphMaker.id);

            }
        });


        presenter = new StatJianListRequest(mContext, this, true,tagItem.id);
        presenter.start(266);

    }


    /**
     * Sends a follow or unfollow for graphMaker and shows a loading dialog from onBefore until
     * onAfter, casting mContext to Activity for it. Status 1 or 2 counts as success. A follow then
     * sets isfollow to "1" and refreshes the list, so that row's button disappears, while an
     * unfollow only shows a toast. Any other status shows the server's message.
     */
    public void setFollow(final GraphMaker graphMaker, final boolean follow) {
        ServerApi.followMaker(mContext, graphMaker, follow, new RequestCallback3() {
            @Override
            public void onBefore(Request request) {
                LoadingDialogManager.showLoading((Activity) mContext, "发送数据中");
            }

            @Override
            public void onAfter() {
                LoadingDialogManager.dismissLoading();
            }

            @Override
            public void onResult(ResponeInfo info, boolean cache, int key) {
                int status = info.getStatus();
                if (status == 1 || status == 2) {
                    if (follow) {
                        graphMaker.isfollow = "1";
                        adapter.notifyDataSetChanged();
                        Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(mContext, "取消关注成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, info.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int errorCode, int key) {

            }
        });
    }

    @Override
    public void CommonDataComing(int key, Object content) {
        if (isDestory) {
            return;
        }
        switch (key) {
            case 266:
            case 276:
                // Full loads (266) and pages (276) share one parser, and the key tells it whether
                // to clear.
                loadGraphMakers(key, content.toString());
                break;
        }
    }

    private CommonAdapter<GraphMaker> adapter = null;
    private ArrayList<GraphMaker> graphMakers = new ArrayList<>();

    /**
     * Parses the "list" array of content into GraphMaker objects and adds them to graphMakers. Key
     * 266 clears first, so a reload of 15 entries leaves 15. Key 276 appends, so 20 plus 15 gives
     * 35, and an empty page shows the no-more-data toast. The refresh indicator is stopped at the
     * end.
     */
    public void loadGraphMakers(int key, String content) {
        if (266 == key)
            graphMakers.clear();

        ArrayList<GraphMaker> moreInfo = JsonUtils.getInstance().parseListFromKey(content, "list", GraphMaker.class);

        graphMakers.addAll(moreInfo);
        if ((266 != key) && moreInfo.size() == 0) {
            Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();

        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void showError(int errorCode, int key) {
        // Stops the refresh indicator first so a failed pull does not leave it spinning.
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.onRefreshComplete();
        }
        switch (errorCode) {
            // Code 0 shows the network-error view, and codes 1 to 3 show a generic error view with
            // an empty message. Both retry with key 266 on the existing presenter.
            case 0:

                toggleShowNetworkError(true, new View.OnClickListener() {
                    public void onClick(View v) {
                        presenter.start(266);
                    }
                });
                break;
            case 1:
            case 2:
            case 3:

                toggleShowError(true, "", 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.start(266);

                    }
                });
                break;
            default:
                Logger.info("errcode----:" + errorCode);
                break;
        }
    }

}
