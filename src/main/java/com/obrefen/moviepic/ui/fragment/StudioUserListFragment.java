/*
 * Shows a paged vertical list of users fetched for the id passed in the fragment's arguments.
 * initViewsAndEvents builds the adapter and fires the first-page request. The request answers
 * through CommonDataComing, which replaces the rows for the first page and appends them for later
 * pages. onLoadMore asks for the next page, using the current row count as the offset. showError
 * either marks paging as failed or shows a retry view, and the same loader is reused for every
 * page.
 */
package com.obrefen.moviepic.ui.fragment;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.RequestCallback3;
import com.obrefen.request.StudioUserListRequest;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.base.RecyclerAdapter;
import com.obrefen.moviepic.ui.adapter.base.ViewHolder2;

import java.util.ArrayList;

public class StudioUserListFragment extends BaseFragment implements ViewImpl,RecyclerAdapter.OnLoadMoreListener {


    @Bind(R.id.recyclerview)
    RecyclerView recyclerview;


    private String studioId;
    /**
     * Built once in initViewsAndEvents and restarted for each page; only its skip value changes
     * between calls.
     */
    private StudioUserListRequest loader;
    RecyclerAdapter<GraphMaker> adapter;
    private String headerType,channelType;

    @Override
    protected View getLoadingTargetView() {
        return recyclerview;
    }

    @Override
    protected void initViewsAndEvents() {

        // The fragment must have arguments set; header_type falls back to "1" and chn_type to "0"
        // when absent.
        studioId = getArguments().getString("id");
        headerType=getArguments().getString("header_type","1");
        channelType=getArguments().getString("chn_type","0");

        adapter = new RecyclerAdapter<GraphMaker>(R.layout.cell_studiouser,new ArrayList<GraphMaker>()) {

            @Override
            protected void convert(ViewHolder2 holder, final GraphMaker item) {

                SimpleDraweeView imgview=(SimpleDraweeView) holder.getView(R.id.iv_face);

                imgview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.openUserCenter(mContext,item.id);
                    }
                });
                UiUtils.loadBorderedImage(mContext,imgview,item.avatar,
                        R.mipmap.face_default,true,true,"#ffffffff","#ffffff",2);

                holder.setText(R.id.tv_username,item.name)
                        .setText(R.id.tv_info,item.feeling);


                final TextView followButton=(TextView) holder.getView(R.id.tv_follow);

                // Both branches set visibility because row views are reused; isfollow must be
                // non-null, and "1" means the user is already followed.
                if (item.isfollow.equals("1")) {
                    followButton.setVisibility(View.GONE);
                } else {
                    followButton.setVisibility(View.VISIBLE);
                    followButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ServerApi.followMaker(mContext, item, true, new RequestCallback3() {

                                @Override
                                public void onResult(ResponeInfo info, boolean bIsReload, int nRequestType) {
                                    LoadingDialogManager.dismissLoading();

                                    int status = info.getStatus();
                                    // Status 1 or 2 counts as followed. Updating item.isfollow
                                    // makes a later rebind take the GONE branch, while the button
                                    // is only made INVISIBLE now, so it keeps its space until
                                    // then.
                                    if (status == 1 || status == 2) {
                                        item.isfollow = "1";

                                        followButton.setVisibility(View.INVISIBLE);
                                        Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mContext, info.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(int nErrorCode, int nRequestType) {
                                    LoadingDialogManager.dismissLoading();
                                }

                                @Override
                                public void onBefore(Request request) {
                                    // mContext is cast to Activity, so the fragment's context must
                                    // be one.
                                    LoadingDialogManager.showLoading((Activity)mContext,"请求数据中...");

                                }

                                @Override
                                public void onAfter() {
                                    LoadingDialogManager.dismissLoading();
                                }
                            });
                        }

                    });
                }


            }
        };

        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(adapter);

        // 266: first page, 276: next page
        loader = new StudioUserListRequest(mContext, this,true,headerType,studioId,channelType);
        loader.start(266);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_list;

    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    public void CommonDataComing(int nRequestType, Object data) {
        // Drops responses that arrive once the fragment is marked destroyed.
        if(isDestory)
            return;

        ArrayList<GraphMaker> list= JsonUtils.getInstance().parseListFromKey(data.toString(),"list", GraphMaker.class);


        if(nRequestType==266){
            adapter.setNewData(list);

            // A full page of 20 rows suggests more exist, so paging is switched on; a first page
            // of, say, 13 rows leaves it off.
            if(list.size()==20){
                adapter.openLoadMore(list.size());
                adapter.setOnLoadMoreListener(this);
            }

        }else if(nRequestType==276){
            // A short page marks the end before its rows are added: with 40 rows shown and 7
            // returned, paging stops at 47 rows.
            if(list.size()<20){
                adapter.loadMoreEnd();
            }
            adapter.addData(list);
        }

    }

    @Override
    public void onLoadMore() {
        // The offset is the current row count, so after a first page of 20 the next request skips
        // 20.
        loader.setSkip(String.valueOf(adapter.getData().size()));
        loader.start(276);
    }

    @Override
    public void showError(int errorCode, int requestCode) {

        // Next-page failures only flag the footer; a failed first page swaps in the error view
        // with a retry click.
        if(requestCode==276){
            adapter.loadMoreFail();

        }else if(requestCode==266){
            toggleShowError(true, "", 0, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Retries the first page only when the network is available; otherwise a
                    // message is shown and nothing is sent.
                    if (NetworkTools.isNetworkAvailable(mContext)) {
                        loader.start(266);
                    } else {
                        AppUtils.showMessage(mContext,"您已不在服务区,请检查网络");
                    }
                }
            });
        }
    }
}
