/*
 * Lists reward records of one kind with pull-to-refresh and paging. The "type" extra is both the
 * title and the choice between request type "1" and "2". requestRecords sends the first page with
 * a limit of 20, and the refresh callbacks reuse the same presenter with new skip and base-time
 * values. Every response comes through CommonDataComing, which URL-decodes the content, parses it,
 * and either replaces or extends records for the adapter. lastAddTime is the shared cursor: "0"
 * means a fresh list, and any other value means append.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.bean.RecordListItem;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.RewardRecordListInfo;
import com.obrefen.request.RewardRecordListRequest;
import com.obrefen.util.AppConstants;
import com.obrefen.util.JsonUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 更多收益
 */
public class RecordListMoreActivity extends BaseActivity implements ViewImpl {

    @OnClick(R.id.iv_normal_back)
    public void goBack() {
        finish();
    }

    @Bind(R.id.tv_title)
    TextView mTitle;

    @Bind(R.id.refreshlistview)
    PullToRefreshListView mRefreshListView;

    ListView listView;

    private CommonAdapter<RecordListItem> adapter;

    private RewardRecordListRequest presenter;
    private String type;

    @Override
    protected View getLoadingTargetView() {
        return mRefreshListView;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The "type" extra is required, since requestRecords calls type.equals on it.
        type = extras.getString("type");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_recordlistmore;
    }

    @Override
    protected void initViewsAndEvents(final Bundle savedInstanceState) {
        mTitle.setText(type);

        mRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the cursor to "0" makes the next response replace records instead of
                // appending.
                lastAddTime = "0";
                lastId = "0";
                presenter.setSkip(lastId);
                presenter.setBaseTime(lastAddTime);
                presenter.start(266);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (records.size() > 0) {
                    // The cursor becomes the last row's add_time, which also makes
                    // CommonDataComing append. With no rows it stays "0", and the response
                    // replaces the list.
                    lastAddTime = records.get(records.size() - 1).add_time;
                } else {
                    lastAddTime = "0";
                }
                presenter.setSkip("20");
                presenter.setBaseTime(lastAddTime);
                presenter.start(276);
            }
        });

        adapter = new CommonAdapter<RecordListItem>(mContext, records, R.layout.cell_incomedetail_item) {
            @Override
            public void convert(ViewHolder holder, RecordListItem item, int pos) {
                bindRecordItem(holder, item, pos);
            }


            // item.content is rendered as HTML, so markup in it shows as styled text.
            public void bindRecordItem(ViewHolder holder, RecordListItem item, int position) {
                holder.setText(R.id.tv_itemdate, item.show_time);
                holder.setText(R.id.tv_itemtime, item.add_time);
                TextView tv_itemcontent = holder.getView(R.id.tv_itemcontent);
                tv_itemcontent.setText(Html.fromHtml(item.content));

            }
        };

        listView = mRefreshListView.getRefreshableView();
        listView.setAdapter(adapter);

        requestRecords();
    }


    private ArrayList<RecordListItem> records = new ArrayList<>();
    private String lastAddTime = "0";
    private String lastId = "0";


    private void requestRecords() {
        presenter = new RewardRecordListRequest(mContext, this, true);
        // The title string picks the record kind: the exact label checked here sends "1", and any
        // other title sends "2".
        if (type.equals("更多金币明细")) {
            presenter.setType("1");
        } else {
            presenter.setType("2");
        }
        presenter.setLimit("20");
        presenter.setSkip(lastId);
        presenter.setBaseTime(lastAddTime);
        // The first load is tagged AppConstants.FLAG_5. CommonDataComing ignores the key, so this
        // response is handled the same as 266 and 276.
        presenter.start(AppConstants.FLAG_5);
    }

    private RewardRecordListInfo rewardInfo;

    @Override
    public void CommonDataComing(int key, Object content) {
        if (!isDestory) {
            // content is cast to ResponeInfo, so each request from here must deliver that type.
            // Any status other than 1 only stops the refresh indicator.
            ResponeInfo info = (ResponeInfo) content;
            int status = info.getStatus();
            if (status == 1) {
                String json = info.getContent();
                String decoded = null;
                try {
                    // The payload is URL-decoded before parsing. On a decoding failure the method
                    // returns, but the finally block still stops the refresh indicator.
                    decoded = URLDecoder.decode(json, "utf-8");
                    rewardInfo = JsonUtils.getInstance().fromJson2(decoded, RewardRecordListInfo.class);
                    if (lastAddTime.equals("0")) {
                        records.clear();
                    }
                    // addAll requires rewardInfo.list to be non-null.
                    records.addAll(rewardInfo.list);
                    adapter.notifyDataSetChanged();
                } catch (UnsupportedEncodingException e) {
                    return;
                } finally {
                    mRefreshListView.onRefreshComplete();
                }
            } else {
                mRefreshListView.onRefreshComplete();
            }
        }

    }

}
