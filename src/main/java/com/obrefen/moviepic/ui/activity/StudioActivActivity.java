/*
 * Lists past activities in a recycler, a page of twenty at a time. initViewsAndEvents builds an
 * adapter whose rows show a title, a subtitle and a picture sized to its own aspect ratio, then
 * sends request 266 for the first page. CommonDataComing passes both 266 and the load-more request
 * 276 to showList, which replaces the data for 266 and appends it for 276. onLoadMore asks for the
 * next page, using the number of items already loaded as the skip value. Tapping a row opens
 * StudioWorkActivity for that item, and showError picks a footer retry or a full-screen retry by
 * request code.
 */
package com.obrefen.moviepic.ui.activity;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.obrefen.bean.PCActivBean;
import com.obrefen.moviepic.ui.adapter.base.RecyclerAdapter;
import com.obrefen.moviepic.ui.adapter.base.ViewHolder2;
import com.obrefen.moviepic.ui.adapter.animator.AnimationAdapter;
import com.obrefen.request.StudioActivityListRequest;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.UiUtils;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.util.ArrayList;

/**
 * 往期活动列表
 */

public class StudioActivActivity extends BaseActivity implements ViewImpl, RecyclerAdapter.OnLoadMoreListener {

    @Bind(R.id.tv_title)
    TextView mTitle;
    @Bind(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * The adapter starts with an empty list and holds every loaded page; its size is what
     * onLoadMore sends as the skip.
     */
    RecyclerAdapter<PCActivBean> adapter;
    /**
     * The request object is created once and reused for the first page, for later pages and for
     * retries; only its skip value changes between calls.
     */
    private StudioActivityListRequest presenter = null;

    @OnClick(R.id.iv_normal_back)
    public void goBack(){
        finish();
    }

    @Override
    protected View getLoadingTargetView() {
        return recyclerview;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_studioactiv;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        mTitle.setText("往期活动");
        adapter = new RecyclerAdapter<PCActivBean>(R.layout.cell_studioactiv,new ArrayList<PCActivBean>()) {
            @Override
            protected void convert(ViewHolder2 helper, PCActivBean item) {
                final SimpleDraweeView pic   = (SimpleDraweeView) helper.getView(R.id.zg_pic);
                helper
                        .setText(R.id.tv_zgtitle,item.title)
                        .setText(R.id.tv_zgsubtitle,item.subtitle);
                // The listener is created per bound row and captures that row's pic view, so the
                // resize applies to the view that requested the image.
                BaseControllerListener listener = new BaseControllerListener(){
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        resizeCover(id, (ImageInfo)imageInfo, animatable);
                    }

                    @Override
                    public void onIntermediateImageSet(String id, Object imageInfo) {
                        onIntermediateResult(id, (ImageInfo) imageInfo);
                    }

                    public void resizeCover(String id, ImageInfo imageInfo,
                                            Animatable anim) {
                        // what to do when a final image has been received:
                        if (imageInfo != null) {
                            int originW = imageInfo.getWidth();
                            int originH = imageInfo.getHeight();

                            // A zero width would divide by zero below, and a zero height would
                            // collapse the row, so the view keeps its layout size.
                            if (originW == 0 || originH == 0){
                                return;
                            }
                            // The row is 40 dp narrower than the screen. At density 3 on a 1080 px
                            // screen that gives 960 px, and a 600x400 image then gets height
                            // 400*960/600 = 640. Multiplying before dividing keeps the integer
                            // result exact.
                            int realWidth = mScreenWidth - DisplayUtils.dpToPx(40.0F);
                            int realHeight = originH * realWidth / originW;
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    realHeight);
                            pic.setLayoutParams(params);
                            // The 10 dp padding sits on the left, top and right only. It is
                            // reapplied each time the final image arrives.
                            pic.setPadding(DisplayUtils.dpToPx(10.0F),DisplayUtils.dpToPx(10.0F),DisplayUtils.dpToPx(10.0F),0);
                        }
                    }

                    public void onIntermediateResult(String id, ImageInfo imageInfo) {
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                    }
                };

                UiUtils.loadImageWithListener(pic,item.pic,listener);
            }
        };
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(adapter);
        // A tap on a row opens its detail screen, passing the bean's id and header_type "2".
        recyclerview.addOnItemTouchListener(new AnimationAdapter() {
            @Override
            public void animateItem(RecyclerAdapter adapter, View view, int position) {
                Bundle b = new Bundle();
                PCActivBean bean = (PCActivBean) adapter.getItem(position);
                b.putString("id",bean.id);
                // In StudioWorkActivity, "2" makes the extra link text visible and ties a newly
                // started movie to this activity id instead of "0".
                b.putString("header_type","2");
                AppUtils.startActivityWithAnim(mContext,StudioWorkActivity.class,b,R.anim.push_left_in,0,false);
            }
        });
        // 266 tags the first-page request and 276 tags the later pages. CommonDataComing and
        // showError tell the two apart by these codes.
        presenter = new StudioActivityListRequest(mContext,this,true);
        presenter.start(266);
    }

    @Override
    public void CommonDataComing(int request_what_num, Object data) {
        // Results that arrive after the activity is destroyed are dropped, because the views and
        // adapter may be gone.
        if (isDestory) {
            return ;
        }
        switch (request_what_num) {
            case 266:
            case 276:
                showList(request_what_num,data.toString());
                break;
        }
    }

    public void showList(int request_what_num,String json){
        ArrayList<PCActivBean> list = JsonUtils.getInstance().parseListFromKey(json,"list",PCActivBean.class);
        // A first page of exactly 20 items is taken to mean that more may follow, so only then is
        // load-more turned on. With 0 to 19 items the list stays a single page.
        if (266 == request_what_num){
            adapter.setNewData(list);
            if (list.size() == 20) {
                adapter.openLoadMore(list.size());
                adapter.setOnLoadMoreListener(this);
            }
        } else {
            // A short page (fewer than 20) marks the end. loadComplete is called before the items
            // are appended, and a full page leaves load-more active for the next scroll.
            if (list.size() < 20)
                adapter.loadComplete();
            adapter.addData(list);
        }
    }
    @Override
    public void onLoadMore() {
        // After two full pages the adapter holds 40 items, so the next request is sent with skip
        // "40".
        presenter.setSkip(String.valueOf(adapter.getData().size()));
        presenter.start(276);
    }

    @Override
    public void showError(int errorType, int request_what_num) {
        // A failed later page keeps the loaded rows and shows the adapter's retry footer. A failed
        // first page replaces the list with the error view.
        if (request_what_num == 276){
            adapter.showLoadMoreFailedView();
        } else if (request_what_num == 266){
            toggleShowError(true, "", 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry resends the first-page request only when the network is reachable;
                    // otherwise it shows a toast.
                    if (NetworkTools.isNetworkAvailable(mContext))
                        presenter.start(266);
                    else
                        AppUtils.showMessage(mContext, "您已不在服务区,请检查网络");
                }
            });
        }
    }
}
