/*
 * Shows a paged grid of background images from AvatarBgListRequest and returns the picked one to
 * the caller. Requests go out with action key 266 for the first page and 276 for the next, and
 * both answers come back through CommonDataComing into loadBgList. lastAddTime is the paging
 * cursor shared by the refresh handlers and loadBgList: "0" means start over, and any other value
 * is the add_time of the last item shown.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.BgInfo;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView;
import com.obrefen.request.AvatarBgListRequest;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;

import java.util.ArrayList;

public class UserBgListActivity extends BaseActivity implements ViewImpl,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
    @Bind(R.id.main_pull_refresh_view)
    PullToRefreshView mPullToRefreshView;
    @Bind(R.id.bg_list)
    GridView bg_list;
    private CommonAdapter<BgInfo> adapter;
    /**
     * Created in initViewsAndEvents with this activity as its ViewImpl callback; the refresh
     * handlers reuse it.
     */
    private AvatarBgListRequest presenter = null;
    private String lastAddTime = "0"; //最后的更新时间
    private ArrayList<BgInfo> bgList = new ArrayList<>();
    @Override
    protected View getLoadingTargetView() {
        return bg_list;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_userbglist;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        adapter = new CommonAdapter<BgInfo>(mContext,bgList,R.layout.cell_userinfo_bg) {
            @Override
            public void convert(ViewHolder helper, BgInfo item, int position) {
                bindItem(helper,item,position);
            }

            public void bindItem(ViewHolder helper, BgInfo item, int position) {
                SimpleDraweeView bg_pic = (SimpleDraweeView) helper.getView(R.id.bg_pic);
                TextView tv_name = (TextView) helper.getView(R.id.tv_name);
                TextView tv_use = (TextView) helper.getView(R.id.tv_use);
                TextView tv_subtitle = (TextView) helper.getView(R.id.tv_subtitle);
                bg_pic.setImageURI(Uri.parse(item.img_url));
                tv_name.setText(item.name);
                // Each cell loads img_url directly and appends a fixed suffix to use_count.
                tv_use.setText(item.use_count+"人在使用");
                tv_subtitle.setText(item.subtitle);
            }
        };
        bg_list.setAdapter(adapter);
        bg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen url and id go back in the RESULT_OK intent under "url" and
                // "avator_id" before the screen closes.
                BgInfo bgInfo = bgList.get(position);
                Intent intent = new Intent();
                intent.putExtra("url",bgInfo.img_url);
                intent.putExtra("avator_id",bgInfo.id);
                setResult(RESULT_OK, intent);
                closeWithResult();
            }
        });
        presenter = new AvatarBgListRequest(mContext,this,true);
        // The first page is requested as soon as the views are set up; lastAddTime is still "0",
        // so the answer fills an empty list.
        presenter.start(266);
    }

    public void finishRefresh(){
        mPullToRefreshView.onRefreshComplete();
        // Called right after each request starts and on errors; the label text comes from
        // AppUtils.loadString under AppConstants.EMPTY_K.
        mPullToRefreshView.setLastUpdated("最后更新:" + AppUtils.loadString(mContext, AppConstants.EMPTY_K));
    }

    @Override
    public void CommonDataComing(int action_key, Object result) {
        // Results that arrive after isDestory is set are dropped.
        if(isDestory) return;
        switch (action_key){
            case 266:
            case 276:
                loadBgList(action_key,result.toString());break;
        }
    }

    @OnClick(R.id.iv_back)
    void goBack(){
        finish();
    }
    /**
     * Appends the parsed items, clearing first only when the cursor is "0", then moves the cursor
     * to the last item's add_time. For example, a header refresh sets "0", 20 items arrive and
     * replace the list, and lastAddTime becomes the 20th add_time; a footer pull then sends that
     * value and the next items are appended. An empty reply leaves the cursor where it was.
     */
    public void loadBgList(int action,String json){
        if(lastAddTime.equals("0")){
            bgList.clear();
        }
        ArrayList<BgInfo> bgInfos = JsonUtils.getInstance().parseListFromKey(json,"list",BgInfo.class);
        bgList.addAll(bgInfos);
        if(bgList.size()>0)
            lastAddTime = bgList.get(bgList.size()-1).add_time;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull resets the cursor, so the response replaces the whole list. The indicator
        // stops at once, not when the data arrives.
        lastAddTime = "0";
        presenter.setBaseTime(lastAddTime);
        presenter.start(266);
        finishRefresh();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A footer pull continues from lastAddTime.
        presenter.setBaseTime(lastAddTime);
        presenter.start(276);
        finishRefresh();
    }

    public void closeWithResult() {
        finish();
        overridePendingTransition(0, R.anim.umeng_socialize_slide_out_from_bottom);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK: closeWithResult();break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops the refresh indicator first. With nothing listed yet, code 0 brings up the network
     * error view and codes 1 to 3 a generic error view, each with a retry that asks for the first
     * page again. Once items are listed, errors just hide the loading view. Other codes are only
     * logged.
     */
    @Override
    public void showError(int errcode, int rq_type) {
        finishRefresh();
        switch (errcode){
            case 0 :
                if(bgList.size()==0){
                    toggleShowNetworkError(true,new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            presenter.setBaseTime("0");
                            presenter.start(266);
                        }
                    });
                }else{
                    hideLoading();
                }
                break;
            case 1:
            case 2:
            case 3:
                if(bgList.size()==0){
                    toggleShowError(true,"",0,new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            presenter.setBaseTime("0");
                            presenter.start(266);
                        }
                    });
                }else{
                    hideLoading();
                }
                break;
            default:
                hideLoading();
                Logger.info("errcode----:"+errcode);
                break;
        }
    }
}
