/*
 * Shows a short list of reward records inside the wallet screen. The "title" argument labels the
 * "more" link and picks which record type is requested. initViewsAndEvents binds the adapter to
 * the records list and then sends one request for the first six records. The reply comes back
 * through CommonDataComing, which URL-decodes and parses the JSON, appends the items, refreshes
 * the list and resizes the host MyWalletActivity's pager to fit. setArguments must run before
 * initViewsAndEvents, because both the link label and the request type read title.
 */
package com.obrefen.moviepic.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.obrefen.bean.RecordListItem;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.RewardRecordListInfo;
import com.obrefen.request.RewardRecordListRequest;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.ListViewUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.MyWalletActivity;
import com.obrefen.moviepic.ui.activity.RecordListMoreActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class IncomeDetailFragment extends BaseFragment implements ViewImpl {

    /**
     * Wraps records directly, so appending to records and calling notifyDataSetChanged is how new
     * rows appear.
     */
    private CommonAdapter<RecordListItem> adapter;
    private ArrayList<RecordListItem> records = new ArrayList<>();
    @Bind(R.id.listview) ListView mListView;
    @Bind(R.id.tv_more) TextView mMore;
    @Bind(R.id.nolist) ImageView mNoList;

    private RewardRecordListRequest request;
    private String title;
    private RewardRecordListInfo recordInfo;

    @Override public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        title = bundle.getString("title");
    }

    @Override protected View getLoadingTargetView() {
        return mListView;
    }

    @Override protected void initViewsAndEvents() {
        setupMoreLink();
        // Each row inflates cell_incomedetail_item and shows date, time and content, with the
        // content rendered through Html.fromHtml so markup in it appears as styled text.
        adapter = new CommonAdapter<RecordListItem>(mContext, records, R.layout.cell_incomedetail_item) {
            @Override public void convert(ViewHolder holder, RecordListItem item, int position) {
                bindItem(holder, item, position);
            }

            public void bindItem(ViewHolder holder, RecordListItem item, int position) {
                holder.setText(R.id.tv_itemdate, item.show_time);
                holder.setText(R.id.tv_itemtime, item.add_time);
                ((TextView) holder.getView(R.id.tv_itemcontent)).setText(Html.fromHtml(item.content));
            }
        };
        mListView.setAdapter(adapter);
        // The list is still empty here; rows appear only once CommonDataComing appends records.
        adapter.notifyDataSetChanged();
        loadRecords();
    }

    /**
     * Tapping the link opens RecordListMoreActivity with the same title passed as "type", sliding
     * in with push_left_in.
     */
    private void setupMoreLink() {
        mMore.setText(title);
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", title);
                AppUtils.startActivityWithAnim(mContext, RecordListMoreActivity.class, bundle, R.anim.push_left_in, 0, false);
            }
        });
    }

    private void loadRecords() {
        request = new RewardRecordListRequest(mContext, this, true);
        // A title equal to the fixed literal requests type "1"; every other title requests type
        // "2".
        if (title.equals("\u66f4\u591a\u91d1\u5e01\u660e\u7ec6")) {
            request.setType("1");
        } else {
            request.setType("2");
        }
        request.setSkip("0");
        // Six is also the threshold used on the reply: fewer than six rows means there is nothing
        // more to show.
        request.setLimit("6");
        request.setBaseTime("0");
        request.start(AppConstants.FLAG_5);
    }

    @Override public void CommonDataComing(int flag, Object info) {
        // The reply can arrive after the fragment is destroyed; touching its views then would
        // fail, so it is dropped.
        if (isDestory) {
            return;
        }
        ResponeInfo respone = (ResponeInfo) info;
        // Only status 1 is handled; any other status leaves the list and the pager size unchanged.
        if (respone.getStatus() == 1) {
            String content = respone.getContent();
            try {
                String decode = URLDecoder.decode(content, "utf-8");
                recordInfo = JsonUtils.getInstance().fromJson2(decode, RewardRecordListInfo.class);
                // addAll appends, so a further reply would add to the existing rows rather than
                // replace them.
                records.addAll(recordInfo.list);
                if (records.size() < 6) {
                    mMore.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                // Resize the wallet pager so it fits the list content
                int listViewHeight = ListViewUtils.getListViewHeight(mListView);
                // The host activity must be MyWalletActivity, or this cast throws.
                ViewGroup.LayoutParams layoutParams = ((MyWalletActivity) getActivity()).mViewPager.getLayoutParams();
                // Zero rows give 200dp and show the empty image. One to five rows give exactly the
                // measured list height. Six or more give the list height plus 45dp, leaving room
                // for the still-visible "more" link, so a list measuring 540px becomes 540px plus
                // 45dp.
                if (records.size() == 0) {
                    layoutParams.height = DisplayUtils.dpToPx(200.0F);
                    mNoList.setVisibility(View.VISIBLE);
                } else if (records.size() < 6 && (records.size() > 0)) {
                    layoutParams.height = listViewHeight;
                } else {
                    layoutParams.height = DisplayUtils.dpToPx(45.0F) + listViewHeight;
                }

                ((MyWalletActivity) getActivity()).mViewPager.setLayoutParams(layoutParams);
            } catch (UnsupportedEncodingException e) {
            }

        }

    }

    @Override protected int getContentViewLayoutID() {
        return R.layout.fragment_incomedetail;
    }

    /**
     * Loading already starts in initViewsAndEvents, so nothing is needed on first visibility.
     */
    @Override protected void onFirstUserVisible() {

    }
}
