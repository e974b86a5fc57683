/*
 * Shows a paged, pull-to-refresh list of MsgZanBean notices fetched with one reused
 * DingNoticesRequest. Paging uses a numeric offset: skipOffset starts at "0", pull-down resets it,
 * and pull-up adds 20 when items are already loaded. CommonDataComing decodes the body and reads
 * its "notices" array. It then replaces zanItems when skipOffset is "0" or appends otherwise,
 * toggles the empty view and refreshes the adapter. A row tap opens content through
 * fetchBaseInfoAndOpen according to data_type, and an avatar tap opens the item's user with type
 * "5".
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.bean.MsgZanBean;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.DingNoticesRequest;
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

public class MsgCenterZanActivity extends BaseActivity implements ViewImpl {

    @Bind(R.id.lly_empty)
    LinearLayout mNoData;

    @OnClick(R.id.btn_nav_back)
    public void goBack() {
        finish();
    }

    @Bind(R.id.pull_refresh_view)
    PullToRefreshListView mRefreshListView;
    private CommonAdapter<MsgZanBean> adapter;
    private DingNoticesRequest noticeListRequest;
    /**
     * Backing list shared with the adapter, which reads it directly; it is only cleared and added
     * to, so the adapter stays attached to it.
     */
    private ArrayList<MsgZanBean> zanItems=new ArrayList<>();
    ListView listView;
    /**
     * Offset sent as skip. It is stored as a string but must hold an integer, and each response
     * reads it to choose between replacing and appending.
     */
    String skipOffset="0";
    /**
     * Set on the request only in loadData; the pull callbacks reuse the limit already stored on
     * the request.
     */
    String pageSize="20";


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
                skipOffset="0";
                // noticeListRequest is created in loadData, which runs further down in this
                // method, so these callbacks depend on a pull happening after that.
                noticeListRequest.setSkip(skipOffset);
                noticeListRequest.start(266);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(zanItems.size()>0){
                    // Moves the offset forward by one page, for example 0 → 20 → 40. This 20 has
                    // to match pageSize, and skipOffset must stay numeric for parseInt.
                    skipOffset=String.valueOf(Integer.parseInt(skipOffset)+20);
                }else {
                    // With nothing loaded, pull-up restarts from offset 0, so the response
                    // replaces the list.
                    skipOffset="0";
                }
                noticeListRequest.setSkip(skipOffset);
                noticeListRequest.start(276);
            }
        });
        adapter = new CommonAdapter<MsgZanBean>(mContext, zanItems, R.layout.cell_usermessage) {

            @Override
            public void convert(ViewHolder holder, MsgZanBean item, int position) {
                bindItem(holder, item, position);
            }

            public void bindItem(ViewHolder holder, final MsgZanBean item, int position) {
                SimpleDraweeView mIconWeitou = (SimpleDraweeView) holder.getView(R.id.user_img);
                UiUtils.loadBorderedImage(mContext, mIconWeitou,item.getUser().getAvatar(),R.mipmap.avatar_default,true,true,"#ffffffff","#ffffff", 2.0F);
                // A new listener is set on every bind because row views are reused; it captures
                // the current item, so a recycled view opens the right user.
                mIconWeitou.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.fetchBaseInfoAndOpen(mContext,"5",item.getUser().getId(), false);
                    }
                });
                holder.setText(R.id.tv_username, item.getUser().getName());
                holder.setText(R.id.tv_pubtime, item.getShow_time());
                TextView tvContent = (TextView) holder.getView(R.id.tv_comment);
                UiUtils.setSpannableText(tvContent,item.getContent());
            }
        };

        // getRefreshableView returns the inner ListView; the adapter and item listener go on it,
        // not on the wrapper.
        listView=mRefreshListView.getRefreshableView();
        listView.setAdapter(adapter);
        loadData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // positions are shifted by one for the pull-to-refresh header row
              if(zanItems.get(position-1).getData_type().equals("1")){
                  // data_type "1" to "4" are passed unchanged as the fetchBaseInfoAndOpen type
                  // along with data_id. Any other value shows a short toast instead.
                  AppUtils.fetchBaseInfoAndOpen(mContext,"1",zanItems.get(position-1).getData_id(), true);
              }else if(zanItems.get(position-1).getData_type().equals("2")){
                  AppUtils.fetchBaseInfoAndOpen(mContext,"2",zanItems.get(position-1).getData_id(), true);
              }else if(zanItems.get(position-1).getData_type().equals("3")){
                  AppUtils.fetchBaseInfoAndOpen(mContext,"3",zanItems.get(position-1).getData_id(), true);
              }else if(zanItems.get(position-1).getData_type().equals("4")){
                  AppUtils.fetchBaseInfoAndOpen(mContext,"4",zanItems.get(position-1).getData_id(), true);
              }else {
                  Toast.makeText(mContext,"暂不支持该操作",Toast.LENGTH_SHORT).show();
              }
            }
        });
    }

    private void loadData() {
        if (noticeListRequest == null) {
            // Created once; later calls and the pull callbacks reuse this object.
            noticeListRequest = new DingNoticesRequest(mContext, this, true);
        }
        noticeListRequest.setSkip(skipOffset);
        noticeListRequest.setLimit(pageSize);
        // The codes 256 here and 266 and 276 in the pull callbacks are not read by
        // CommonDataComing, which handles every response the same way.
        noticeListRequest.start(256);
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

                // Builds MsgZanBean objects from the array stored under the "notices" key.
                ArrayList<MsgZanBean> zanItemlist=JsonUtils.getInstance().parseListFromKey(strDecode,"notices",MsgZanBean.class);

                // Example: after two pull-ups skipOffset is "40", so this page is appended; only
                // offset "0" clears the list first.
                if (skipOffset.equals("0")) {
                    zanItems.clear();
                }
                zanItems.addAll(zanItemlist);
                if (zanItems.size()==0) {
                    mNoData.setVisibility(View.VISIBLE);
                } else {
                    mNoData.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            } catch (UnsupportedEncodingException e) {
            }finally {
                // finally stops the refresh indicator even when decoding or parsing throws.
                mRefreshListView.onRefreshComplete();
            }
        } else {
            mRefreshListView.onRefreshComplete();
        }
    }
}
