/*
 * Shows a paged list of users whose private messages are shielded and lets each one be unshielded.
 * initViewsAndEvents wires the pull-to-refresh callbacks and the row adapter, then loadBlockList
 * creates the single PmailShieldListRequest. That request reports back through CommonDataComing or
 * showError, because this activity is passed to it as its ViewImpl. Paging is keyed on
 * lastAddTime: "0" means start over and replace the list; any other value is the addtime of the
 * last row and means append. unblockUser sends a separate request and edits blockedList in place
 * on success.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.obrefen.request.PmailShieldListRequest;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:已屏蔽用户页面
 */
public class MyBlockActivity extends BaseActivity implements ViewImpl {
    @OnClick(R.id.iv_nav_back)
    public void back() {
        finish();
    }

    @Bind(R.id.tv_title)
    TextView mTitle;
    @Bind(R.id.lly_empty)
    LinearLayout mNoOne;
    @Bind(R.id.pull_refreshlistview)
    PullToRefreshListView mRefreshListView;

    ListView listView;

    /**
     * Shared by the adapter, the paging code and unblockUser, and only ever changed in place, so
     * the adapter keeps the same reference; each change is followed by notifyDataSetChanged.
     */
    private ArrayList<GraphMaker> blockedList = new ArrayList<>();
    private CommonAdapter<GraphMaker> adapter;
    private PmailShieldListRequest dataLoader = null;
    /**
     * Paging cursor sent as the base time; "0" also tells CommonDataComing to clear the list
     * before appending.
     */
    private String lastAddTime = "0";

    @Override
    protected View getLoadingTargetView() {
        return mRefreshListView;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {


    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_myprivatysetting;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        mTitle.setText("已屏蔽私信的人");

        //初始化下拉刷新
        mRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to "0" both requests the first page and makes CommonDataComing discard
                // the rows already shown.
                lastAddTime = "0";
                dataLoader.setBaseTime(lastAddTime);
                dataLoader.start(266);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // If the last row's addtime is, say, 150, the next request is based on 150 and,
                // since that is not "0", the reply is appended. With no rows the cursor falls back
                // to "0", so the reply replaces the list.
                if (blockedList.size() > 0) {
                    lastAddTime = blockedList.get(blockedList.size() - 1).addtime;
                    dataLoader.setBaseTime(lastAddTime);
                } else {
                    lastAddTime = "0";
                    dataLoader.setBaseTime(lastAddTime);
                }
                dataLoader.start(276);
            }
        });

        //初始化ListView
        adapter = new CommonAdapter<GraphMaker>(mContext, blockedList, R.layout.cell_blackandblock_item) {
            @Override
            public void convert(ViewHolder holder, GraphMaker item, int position) {

                bindItem(holder, item, position);

            }

            // The row index is captured here and used to pick the row that the server is asked
            // to unblock.
            public void bindItem(ViewHolder holder, GraphMaker item, final int position) {
                SimpleDraweeView iv_avatar = (SimpleDraweeView) holder.getView(R.id.iv_blackavatar);
                UiUtils.loadBorderedImage(mContext, iv_avatar, item.avatar, R.mipmap.avatar_default, true, true, "#ffffffff", "#ffffff", 2f);

                holder.setText(R.id.tv_blackname, item.name);
                holder.setText(R.id.tv_blackopt, "解除屏蔽");
                ((Button) holder.getView(R.id.tv_blackopt)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unblockUser(position);
                    }
                });
            }
        };

        listView = mRefreshListView.getRefreshableView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        //加载已屏蔽人的数据
        loadBlockList();
    }

    /**
     * 解除屏蔽
     *
     * @param position
     */
    private void unblockUser(final int position) {
        // The request is an envelope from ApiUtils.buildGmParams, with gmcmd naming the command
        // and gmc carrying a URL-encoded JSON body; an id of 12 gives {"shieldid":12}, sent as
        // %7B%22shieldid%22%3A12%7D.
        try {
            JSONObject params = ApiUtils.buildGmParams();
            params.put("gmcmd", "u_pmail_shield_user_del");

            JSONObject json = new JSONObject();
            // The row object is kept so the success handler removes it with remove(Object), not by
            // a position that could shift while the request is pending.
            final GraphMaker target = blockedList.get(position);
            json.put("shieldid", target.id);

            String body = json.toString();
            String encodedGmc = URLEncoder.encode(body, "utf-8");
            params.put("gmc", encodedGmc);

            ServerApi.postJsonWithCoin(mContext, 256, params.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {

                }

                @Override
                public void onResult(ResponeInfo responeInfo, boolean iscache, int code) {
                    int status = responeInfo.getStatus();
                    // Status 1 removes the row and shows the empty view once the last one is gone.
                    // Status 0 only shows a failure message. Any other status, or a transport
                    // error, leaves the list unchanged and shows nothing.
                    if (status == 1) {
                        blockedList.remove(target);
                        adapter.notifyDataSetChanged();
                        if (blockedList.size() == 0) {
                            mNoOne.setVisibility(View.VISIBLE);
                        }
                        AppUtils.showMessage(mContext, "解除成功");
                    } else if (status == 0) {
                        AppUtils.showMessage(mContext, "解除失败");
                    }
                }

                @Override
                public void onError(int code, int recode) {

                }

                @Override
                public void onBefore(Request request) {

                }
            }, false);
        } catch (JSONException | UnsupportedEncodingException e) {
            // Building or encoding the request failed, so nothing was sent.
            Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 加载已屏蔽用户列表
     */

    private void loadBlockList() {
        // The loader is created once and reused by refresh, load-more and retry. Those paths use
        // it without a null check, relying on this call at the end of initViewsAndEvents.
        if (dataLoader == null) {
            dataLoader = new PmailShieldListRequest(mContext, this, true);

        }
        dataLoader.setBaseTime(lastAddTime);
        dataLoader.start(256);
    }

    @Override
    public void CommonDataComing(int what, Object obj) {
        // Replies can arrive after the activity is destroyed; this stops the handler from touching
        // its views.
        if (isDestory) {
            return;
        }
        ResponeInfo info = (ResponeInfo) obj;
        // Status 0 only ends the refresh animation, and status 1 carries a page. Any other status
        // is ignored and leaves the refresh indicator running.
        switch (info.getStatus()) {
            case 0:
                if (mRefreshListView != null) {
                    mRefreshListView.onRefreshComplete();
                }
                break;
            case 1:
                try {
                    //2、获取数据结果
                    String result = URLDecoder.decode(info.getContent(), "utf-8");

                    //3、list key中
                    JSONObject json = new JSONObject(result);
                    // A reply without a "list" key throws JSONException here, before the clear
                    // below. A reply that cannot be decoded fails even earlier, so in both cases
                    // the old rows stay on screen.
                    JSONArray array = json.getJSONArray("list");

                    //如果是刷新请求，需要清空原始数据
                    if (lastAddTime.equals("0")) {
                        blockedList.clear();
                    }

                    //添加数据
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonItem = array.getJSONObject(i);
                        blockedList.add(ApiUtils.parseGraphMaker(jsonItem));
                    }
                    //显示无人屏蔽
                    if (blockedList.size() == 0) {
                        mNoOne.setVisibility(View.VISIBLE);
                    } else {
                        mNoOne.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } catch (UnsupportedEncodingException e) {
                    // Decode and JSON failures go to the loader's onError with distinct codes and
                    // the original what.
                    dataLoader.onError(602, what);
                } catch (JSONException e) {
                    dataLoader.onError(601, what);
                } finally {
                    if (mRefreshListView != null) {
                        mRefreshListView.onRefreshComplete();
                    }
                }

                break;
        }
    }

    @Override
    public void showError(int what, int code) {

        if (mRefreshListView != null) {
            mRefreshListView.onRefreshComplete();
        }

        // A what of 605 shows the empty state with a click that does nothing. Every other value
        // shows the error state, whose click restarts the loader.
        switch (what) {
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
                        // The retry reuses the base time last set on dataLoader, so a failed
                        // load-more retries the same page and appends.
                        dataLoader.start(266);
                    }
                });
                break;
        }
    }
}
