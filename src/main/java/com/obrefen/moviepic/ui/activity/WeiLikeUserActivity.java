/*
 * Shows a paged list of users who gave coins, likes or red packets to one movie. getBundleExtras
 * reads the movie from the intent. initViewsAndEvents then sets up the pull-to-refresh list, an
 * adapter over userItems and a RewardUsersRequest, and starts a first load with ID 266. Pulling
 * down reloads from offset 0 with ID 266. Pulling up asks for the next page with ID 276, using the
 * current item count as the offset. Results come back through CommonDataComing to handleUserData,
 * which replaces or appends rows, and showError ends the refresh and shows a retry screen only
 * when nothing is loaded yet.
 */
package com.obrefen.moviepic.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.bean.ZansUserItem;
import com.obrefen.request.RewardUsersRequest;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.UiUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.util.ArrayList;

/**
 * 赞 用户列表
 */
public class WeiLikeUserActivity extends BaseActivity implements ViewImpl {

    /**
     * This is created at the end of initViewsAndEvents. The refresh listeners and retry buttons
     * all call it, so they rely on that setup having finished.
     */
    private RewardUsersRequest presenter = null;
    private WMovieInfo movieInfo = null;

    //for list view
    @Bind(R.id.pull_refresh_listview)
    PullToRefreshListView mPullRefreshListView;
    ListView listView;
    /**
     * handleUserData clears and appends to this same list object, which was handed to the adapter,
     * and then calls notifyDataSetChanged.
     */
    private ArrayList<ZansUserItem> userItems = new ArrayList<>();
    private CommonAdapter<ZansUserItem> adapter = null;

    @OnClick(R.id.iv_nav_back)
    public void goBack( ) {
        finish();
    }

    @Override
    protected View getLoadingTargetView() {
        return mPullRefreshListView;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The movie is read from the activity's own intent under the key "wmi", not from extras.
        // If that extra is absent, movieInfo stays null.
        this.movieInfo = getIntent().getParcelableExtra("wmi");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_likeusers;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        // Without a movie there is no id to request, so the screen shows a toast and closes. The
        // return skips the rest of setup, which leaves presenter null.
        if(movieInfo==null){
            Toast.makeText(this,"参数传递错误，请下载最新版本",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        //1 初始化 listview
        mPullRefreshListView.setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Offset "0" together with ID 266 makes handleUserData clear the list before
                // adding the new page.
                presenter.setSkip("0");
                presenter.start(266);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetworkTools.isNetworkAvailable(mContext)) {
                    // The number of rows already loaded is used as the offset. For example, with
                    // 20 rows shown, the next page is requested with skip "20" and ID 276, and its
                    // users are appended.
                    presenter.setSkip(String.valueOf(userItems.size()));
                    presenter.start(276);
                } else {
                    Toast.makeText(mContext, "没有网络无法加载更多", Toast.LENGTH_SHORT).show();
                    // No request is sent here, so the refresh indicator has to be ended directly.
                    mPullRefreshListView.onRefreshComplete();
                }
            }
        });
        listView = mPullRefreshListView.getRefreshableView();
        //2 初始化 适配器
        adapter = new CommonAdapter<ZansUserItem>(mContext,userItems,R.layout.cell_appreciation_item) {
            @Override
            public void convert(ViewHolder holder, ZansUserItem item, int i) {
                bindUserItem(holder,item,i);
            }

            public void bindUserItem(ViewHolder holder,ZansUserItem item,int idx){
                holder.setText(R.id.tv_name,item.user.name);
                //排名 设置
                TextView tv = (TextView) holder.getView(R.id.ranking);
                tv.setVisibility(View.VISIBLE);
                // The ranking badge depends on position. Indexes 0, 1 and 2 get a red, yellow or
                // blue circle with white text, and index 99 or higher hides the badge but keeps
                // its space. The text is always idx+1, so index 0 shows "1".
                if(idx == 0 ){
                    tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tv_circlebg_red));
                    tv.setTextColor(Color.WHITE);
                }else if(idx == 1){
                    tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tv_circlebg_yellow));
                    tv.setTextColor(Color.WHITE);
                }else if(idx == 2){
                    tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tv_circlebg_blue));
                    tv.setTextColor(Color.WHITE);
                }else if (idx >= 99) {
                    tv.setVisibility(View.INVISIBLE);
                }else{
                    // This resets the background and colour, so a reused row view that last showed
                    // a top-three badge loses that styling.
                    tv.setVisibility(View.VISIBLE);
                    tv.setBackgroundDrawable(null);
                    tv.setTextColor(Color.BLACK);
                }
                tv.setText(""+(idx+1));
                //动作
                if(item.utype.equals("1")){
                    holder.setText(R.id.tv_info,"打赏了 "+item.coin+" 金币");
                }else  if(item.utype.equals("2")){
                    holder.setText(R.id.tv_info,"打赏了 "+"1"+" 个赞");
                }else  if(item.utype.equals("3")){
                    holder.setText(R.id.tv_info,"打赏了 "+item.coin+" 红包");
                }
                //头像 性别
                UiUtils.loadBorderedImage(mContext,(SimpleDraweeView)holder.getView(R.id.iv_face),item.user.avatar,
                        R.mipmap.face_default,true,true,"#ffffffff","#ffffffff",2.0F);
                // sex "1" shows the boy icon and "2" the girl icon. Every other value hides the
                // icon.
                if(item.user.sex.equals("1")){
                    holder.setImageResource(R.id.iv_sex,R.mipmap.sex_boy);
                    holder.setHide(R.id.iv_sex,false);
                }else if(item.user.sex.equals("2")){
                    holder.setImageResource(R.id.iv_sex,R.mipmap.sex_gril);
                    holder.setHide(R.id.iv_sex,false);
                }else{
                    holder.setHide(R.id.iv_sex,true);
                }
            }
        };
        listView.setAdapter(adapter); //adapter 与 listview 绑定
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { //listview 的点击事件
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The user index is the position minus one, so the row at position 1 opens the
                // first user in userItems.
                ZansUserItem feedinfo = userItems.get(position -1);
                AppUtils.openUserCenter(mContext,feedinfo.user.id);
            }
        });
        //3 初始化 requst
        presenter = new RewardUsersRequest(mContext,this,true,movieInfo.id);
        presenter.start(266);
    }

    public void finishRefreshing() {
        if (mPullRefreshListView != null) {
            mPullRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void CommonDataComing(int functionID, Object result) {
        // Results that arrive after the activity is destroyed are ignored, so no views are
        // touched.
        if (isDestory)
            return;

        switch (functionID) {
            case 266:
            case 276: {
                // The result is turned into a JSON string with toString. Function IDs other than
                // 266 and 276 are ignored.
                handleUserData(functionID, result.toString());
                break;
            }
        }
    }

    public void handleUserData(int requestType,String jsonStr){
        // ID 266 replaces the list and ID 276 appends to it. For example, if 20 rows are shown and
        // a 276 reply holds no users, the list stays at 20 and the "no more data" toast appears.
        if(266 == requestType){
            userItems.clear();
        }
        // Users are parsed from the array under the "users" key of the reply.
        ArrayList<ZansUserItem> _items = JsonUtils.getInstance().parseListFromKey(jsonStr, "users", ZansUserItem.class);
        userItems.addAll(_items);
        if(266 == requestType){
            finishRefreshing();
        }else{
            finishRefreshing();
            if(_items.size()==0){
                Toast.makeText(mContext,"没有更多数据",Toast.LENGTH_SHORT).show();
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(int errorType, int errorCode) {
        // The refresh is ended first, so the indicator never stays spinning after any error.
        finishRefreshing();
        switch (errorType) {
            case 0: {
                // A network error with nothing loaded shows a full-screen error whose retry
                // reloads from offset 0. If rows already exist, only the loading state is hidden,
                // so those rows stay visible.
                if (userItems.size() == 0) {
                    toggleShowNetworkError(true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.setSkip("0");
                            presenter.start(266);
                        }
                    });
                } else {
                    hideLoading();
                }
                break;
            }
            case 1:
            case 2:
            case 3: {
                // Error types 1 to 3 follow the same rule but use the general error screen with an
                // empty message.
                if (userItems.size() == 0) {
                    toggleShowError(true, "", 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.setSkip("0");
                            presenter.start(266);
                        }
                    });
                } else {
                    hideLoading();
                }
                break;
            }
            default: {
                // Unknown error types only hide loading and log the type.
                hideLoading();
                Logger.info("errcode----:" + errorType);
                break;
            }
        }
    }
}
