/*
 * Shows a paged, pull-to-refresh list of reward messages. loadData builds one
 * RewardMessagesRequest that is reused afterwards. Pull-down resets baseTime to "0", and pull-up
 * sets it to the add_time of the last loaded item, so baseTime is the cursor sent with each
 * request. Every response lands in CommonDataComing, which URL-decodes and parses the body,
 * replaces the list when baseTime is "0" or appends otherwise, toggles the empty view and
 * refreshes the adapter. Tapping a row opens content chosen by the item's data_type.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.bean.MsgCenterRewardBean;
import com.obrefen.bean.MsgCenterRewardItem;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.RewardMessagesRequest;
import com.obrefen.util.UiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class MsgCenterRewardActivity extends BaseActivity implements ViewImpl {

    /**
     * Empty-state layout, made visible only when the list holds no items after a successful
     * response.
     */
    @Bind(R.id.lly_empty)
    LinearLayout mNoData;

    @OnClick(R.id.btn_nav_back)
    public void goBack() {
        finish();
    }

    @Bind(R.id.pull_refresh_view)
    PullToRefreshListView mRefreshListView;
    private CommonAdapter<MsgCenterRewardItem> adapter;
    private RewardMessagesRequest rewardListRequest;
    private MsgCenterRewardBean rewardBean;
    /**
     * Backing list shared with the adapter, which reads it directly; it is only cleared and added
     * to, never replaced, so the adapter stays attached to it.
     */
    private ArrayList<MsgCenterRewardItem> rewardItems = new ArrayList<>();
    ListView listView;
    /**
     * Cursor sent as basetime: "0" asks for the first page, and otherwise it holds the add_time of
     * the last item shown. CommonDataComing also reads it to choose between replacing and
     * appending.
     */
    String baseTime = "0";
    /**
     * Set on the request only in loadData; the pull callbacks reuse the limit already stored on
     * the request.
     */
    String pageSize = "20";

    @Override
    protected View getLoadingTargetView() {
        return mRefreshListView;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_msgcenter;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        mRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                baseTime = "0";
                // rewardListRequest is created in loadData, which runs further down in this
                // method, so these callbacks depend on a pull happening after that.
                rewardListRequest.setBasetime(baseTime);
                rewardListRequest.start(266);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (rewardItems.size() > 0) {

                    // The last item's add_time becomes the next cursor. With an empty list the
                    // cursor falls back to "0", which makes the response replace the list rather
                    // than append.
                    baseTime = rewardItems.get(rewardItems.size() - 1).add_time;
                } else {
                    baseTime = "0";
                }
                rewardListRequest.setBasetime(baseTime);
                rewardListRequest.start(276);
            }
        });
        adapter = new CommonAdapter<MsgCenterRewardItem>(mContext, rewardItems, R.layout.cell_rewardlist_item) {

            @Override
            public void convert(ViewHolder holder, MsgCenterRewardItem item, int position) {
                bindItem(holder, item, position);
            }

            public void bindItem(ViewHolder holder, final MsgCenterRewardItem item, int position) {
                SimpleDraweeView mIconWeitou = (SimpleDraweeView) holder.getView(R.id.iv_face);
                UiUtils.loadBorderedImage(mContext, mIconWeitou, item.user.avatar, R.mipmap.avatar_default, true, true, "#ffffffff", "#ffffff", 2.0F);
                holder.setText(R.id.tv_name, item.user.name);
                TextView tvRewardInfo = (TextView) holder.getView(R.id.tv_info);

                // message is rendered as HTML, so markup inside it becomes styled text.
                tvRewardInfo.setText(Html.fromHtml(item.message));
            }
        };

        // getRefreshableView returns the inner ListView; the adapter and item listener go on it,
        // not on the wrapper.
        listView = mRefreshListView.getRefreshableView();
        listView.setAdapter(adapter);
        loadData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // positions are shifted by one for the pull-to-refresh header row
                Bundle bundle = new Bundle();
                // data_type "1" opens the movie detail and "2" starts WeiDetailActivity with
                // data_id under "weiid". "3" calls fetchBaseInfoAndOpen with type "4", and any
                // other value does nothing. The bundle is used only for "2".
                if (rewardItems.get(position - 1).data_type.equals("1")) {
                    AppUtils.fetchMovieDetail(mContext, rewardItems.get(position - 1).data_id, true);
                } else if (rewardItems.get(position - 1).data_type.equals("2")) {
                    bundle.putString("weiid", rewardItems.get(position - 1).data_id);
                    AppUtils.startActivityWithAnim(mContext, WeiDetailActivity.class, bundle, R.anim.push_left_in, 0, false);
                } else if (rewardItems.get(position - 1).data_type.equals("3")) {
                    AppUtils.fetchBaseInfoAndOpen(mContext, "4", rewardItems.get(position - 1).data_id, true);
                }
            }
        });
    }

    private void loadData() {
        // Created once; later calls and the pull callbacks reuse this object.
        if (rewardListRequest == null) {
            rewardListRequest = new RewardMessagesRequest(mContext, this, true);
        }
        rewardListRequest.setBasetime(baseTime);
        rewardListRequest.setLimit(pageSize);
        // The codes 256 here and 266 and 276 in the pull callbacks are not read by
        // CommonDataComing, which handles every response the same way.
        rewardListRequest.start(256);
    }

    @Override
    public void CommonDataComing(int requestIndex, Object responseObj) {
        // Returns early when isDestory is set, before any view or list is touched.
        if (isDestory) return;
        ResponeInfo m = (ResponeInfo) responseObj;
        // Only status 1 is processed. Any other status leaves the list unchanged and stops the
        // refresh indicator.
        if (m.getStatus() == 1) {
            String strDecode = m.getContent();
            try {
                // The body is URL-encoded and is decoded as UTF-8 before JSON parsing.
                strDecode = URLDecoder.decode(strDecode, "utf-8");
                rewardBean = JsonUtils.getInstance().fromJson2(strDecode, com.obrefen.bean.MsgCenterRewardBean.class);

                // baseTime is read when the response arrives, so whichever request last set it to
                // "0" decides whether the list is replaced.
                if (baseTime.equals("0")) {
                    rewardItems.clear();
                }
                // Example: a pull-up with 20 items loaded and 20 new messages returned leaves 40
                // items in the list.
                rewardItems.addAll(rewardBean.messages);
                if (rewardItems.size() == 0) {
                    mNoData.setVisibility(View.VISIBLE);
                } else {
                    mNoData.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            } catch (UnsupportedEncodingException e) {
            } finally {
                // finally stops the refresh indicator even when decoding or parsing throws.
                mRefreshListView.onRefreshComplete();
            }
        } else {
            mRefreshListView.onRefreshComplete();
        }
    }
}
