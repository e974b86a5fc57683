/*
 * Lists the users who rewarded one item, ranked by position, in a pull-to-refresh list. The item
 * id and function type come from the extras, and without an id the activity closes at once. A
 * PubRewardUsersRequest pages with a skip count: code 266 reloads from 0 and replaces mUsers,
 * while code 276 skips the users already loaded and appends. CommonDataComing sends results to
 * handleUsers, showError handles failures, and tapping a row opens that user's page.
 */
package com.obrefen.moviepic.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.bean.ZansUserItem;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.request.PubRewardUsersRequest;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.UiUtils;

import java.util.ArrayList;

public class LikeUserActivity extends BaseActivity implements ViewImpl {
    private PubRewardUsersRequest mLoader = null;
    /**
     * Null until getBundleExtras reads the "id" extra; initViewsAndEvents will not start without
     * it.
     */
    private String mId = null;
    /**
     * Passed to the request as its function; it is null when the extra is absent.
     */
    private String mType;
    private ArrayList<ZansUserItem> mUsers = new ArrayList<ZansUserItem>();
    private CommonAdapter<ZansUserItem> mAdapter = null;

    @Bind(R.id.pull_refresh_listview)
    PullToRefreshListView mPullRefreshListView;

    /**
     * Set from getRefreshableView in initViewsAndEvents, not bound by ButterKnife.
     */
    ListView mListView;

    @OnClick(R.id.iv_nav_back)
    public void goBack() {
        finish();
    }

    @Override
    protected View getLoadingTargetView() {
        return mPullRefreshListView;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        mId = extras.getString("id");
        mType = extras.getString("type");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_likeusers;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {

        // Without an id no request can be built, so the user is told and the activity finishes
        // before any listener or loader is set up.
        if (null == mId) {
            Toast.makeText(this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mPullRefreshListView.setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Skip "0" restarts from the top, and code 266 tells handleUsers to
                        // replace the list.
                        mLoader.setSkip("0");
                        mLoader.start(266);

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The skip is the number of users already held. Example: with 20 loaded,
                        // skip is "20" and code 276 appends the next page. When offline, no
                        // request is sent, so the pull animation is ended here because no callback
                        // will end it.
                        if (NetworkTools.isNetworkAvailable(mContext)) {
                            mLoader.setSkip(String.valueOf(mUsers.size()));
                            mLoader.start(276);
                        } else {
                            Toast.makeText(mContext, "没有网络无法加载更多",
                                    Toast.LENGTH_SHORT).show();
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }

                });

        mListView = mPullRefreshListView.getRefreshableView();
        mAdapter = new CommonAdapter<ZansUserItem>(mContext, mUsers,
                R.layout.cell_appreciation_item) {

            @Override
            public void convert(ViewHolder holder, ZansUserItem item, int position) {

                bindItem(holder, item, position);
            }

            public void bindItem(ViewHolder holder, ZansUserItem item, int position) {

                holder.setText(R.id.tv_name,item.user.name);
                TextView ranking = (TextView) holder.getView(R.id.ranking);
                // Reset first, because rows at position 99 or more hide this label and a reused
                // row would otherwise stay hidden.
                ranking.setVisibility(View.VISIBLE);
                // Position is zero-based. Positions 0, 1 and 2 (ranks 1 to 3) get red, yellow and
                // blue circles with white text, positions 99 and up hide the label, and the rest
                // show black text with no background.
                if (position == 0)
                {
                    ranking.setBackgroundDrawable(getResources().getDrawable(R.drawable.tv_circlebg_red));
                    ranking.setTextColor(Color.WHITE);

                }else if (position == 1)
                {
                    ranking.setBackgroundDrawable(getResources().getDrawable(R.drawable.tv_circlebg_yellow));
                    ranking.setTextColor(Color.WHITE);

                }else if (position == 2)
                {
                    ranking.setBackgroundDrawable(getResources().getDrawable(R.drawable.tv_circlebg_blue));
                    ranking.setTextColor(Color.WHITE);

                }
                else if (position>=99)
                {
                    ranking.setVisibility(View.INVISIBLE);

                }else
                {
                    ranking.setVisibility(View.VISIBLE);
                    ranking.setBackgroundDrawable(null);
                    ranking.setTextColor(Color.BLACK);

                }
                // The label shows the one-based rank; for example, position 4 shows "5".
                ranking.setText((position+1)+"");
                // A utype of "1" or "3" shows item.coin as coins or red packets, and "2" shows a
                // single like; any other value leaves tv_info unchanged.
                if (item.utype.equals("1"))
                {
                    holder.setText(R.id.tv_info,"打赏了 "+item.coin+" 金币");
                }else if (item.utype.equals("2"))
                {
                    holder.setText(R.id.tv_info,"打赏了 1 个赞");
                }else if (item.utype.equals("3"))
                {
                    holder.setText(R.id.tv_info,"打赏了 "+item.coin+" 红包");
                }
                SimpleDraweeView movieface = (SimpleDraweeView) holder.getView(R.id.iv_face);
                UiUtils.loadBorderedImage(mContext,movieface,item.user.avatar,R.mipmap.face_default,true,true,
                        "#ffffffff","#ffffffff",2);

                // A sex of "1" or "2" picks the boy or girl icon; any other value hides the icon.
                if (item.user.sex.equals("1")) {
                    holder.setImageResource(R.id.iv_sex, R.mipmap.sex_boy);
                    holder.setHide(R.id.iv_sex, false);
                } else if (item.user.sex.equals("2")) {
                    holder.setImageResource(R.id.iv_sex, R.mipmap.sex_gril);
                    holder.setHide(R.id.iv_sex, false);
                } else {
                    holder.setHide(R.id.iv_sex, true);
                }
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // position counts the list's header row, so 1 is subtracted to index mUsers.
                ZansUserItem item = mUsers.get(position - 1);
                AppUtils.openUserCenter(mContext, item.user.id);

            }
        });

        // The loader is created last, after the adapter and listeners, and the first page loads
        // with code 266.
        mLoader = new PubRewardUsersRequest(mContext, this, true, mId);
        mLoader.setFunction(mType);
        mLoader.start(266);
    }

    /**
     * Ends the pull animation; the null check skips the call once the bound field has been
     * cleared.
     */
    public void stopRefresh() {
        if (null != mPullRefreshListView) {
            mPullRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void CommonDataComing(int what, Object object) {
        // Results that arrive after the activity is marked destroyed are dropped.
        if (isDestory) {
            return;
        }
        switch (what) {
            case 266:
            case 276:

                handleUsers(what, object.toString());
                break;
        }
    }

    public void handleUsers(int code, String json) {

        // Code 266 starts the list over; 276 appends.
        if (266 == code) {
            mUsers.clear();
        }

        ArrayList<ZansUserItem> items = JsonUtils.getInstance()
                .parseListFromKey(json, "users", ZansUserItem.class);
        mUsers.addAll(items);
        // Both branches end the pull animation; only a load-more (276) that returns no users shows
        // the no-more-data toast.
        if (266 == code) {
            stopRefresh();
        } else {
            stopRefresh();
            if (items.size() == 0) {
                Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(int errCode, int what) {
        stopRefresh();
        // With an empty list, code 0 shows the network error view and codes 1 to 3 show the
        // general error view, and both retry from skip 0. When users are already shown, only the
        // loading view is hidden so the list stays visible. Other codes just hide loading and log.
        switch (errCode) {
            case 0:
                if (mUsers.size() == 0) {
                    toggleShowNetworkError(true, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mLoader.setSkip("0");
                            mLoader.start(266);
                        }
                    });
                } else {
                    hideLoading();
                }
                break;
            case 1:
            case 2:
            case 3:
                if (mUsers.size() == 0) {
                    toggleShowError(true, "", 0, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mLoader.setSkip("0");
                            mLoader.start(266);
                        }
                    });
                } else {
                    hideLoading();
                }
                break;
            default:
                hideLoading();
                Logger.info("errcode----:" + errCode);
                break;
        }
    }
}
