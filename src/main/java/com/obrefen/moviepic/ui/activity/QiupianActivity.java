/*
 * Shows a ranked list of requested movies that loads page by page from WantSeeListRequest, and
 * opens a search for any title the user picks or types. initViewsAndEvents builds the list,
 * adapter and pull handlers, then starts the first load. Results return through CommonDataComing
 * into handleData, which replaces the rows for request 266 and appends them for request 276. The
 * votes value of the last row is kept in lastVotes as the cursor for the next pull-up, and it goes
 * back to "0" whenever the list restarts from the top. Failures come back through showError, which
 * stops the pull animation and offers a reload.
 */
package com.obrefen.moviepic.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.bean.QiuInfo;
import com.obrefen.request.WantSeeListRequest;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.util.ArrayList;

/**
 * 求片排行榜
 */
public class QiupianActivity extends BaseActivity implements ViewImpl {
    @Bind(R.id.rl_listview_refresh)
    PullToRefreshListView mRefreshLayout;
    @Bind(R.id.et_content)
    EditText et_content;
    @Bind(R.id.tv_title)
    TextView title;

    /**
     * Assigned at the end of initViewsAndEvents; the pull and retry handlers read it and rely on
     * that assignment having run.
     */
    private WantSeeListRequest dataLoader = null;
    /**
     * Backing list shared with the adapter. handleData changes it in place and then notifies the
     * adapter, so the adapter only sees updates made to this same list object.
     */
    private ArrayList<QiuInfo> qiuInfos=new ArrayList<>();
    /**
     * Paging cursor sent with each load. "0" starts from the top; otherwise it holds the votes
     * string of the last loaded row, e.g. "120" when the bottom row shows 120 votes.
     */
    private String lastVotes="0";
    private CommonAdapter<QiuInfo> adapter = null;
    ListView listView;
    private Drawable zanChecked;
    private Drawable zanNormal;
    /**
     * 打开搜索页面
     * @param keyword
     */
    public void openSearch(String keyword){
        // TextUtils.isEmpty treats both null and "" as empty, so the search page opens only for a
        // non-empty keyword; input made only of spaces still passes.
        if (TextUtils.isEmpty(keyword)){
            Toast.makeText(mContext,"你还没写搜索词呢",Toast.LENGTH_SHORT).show();
        }else {
            Bundle mBundle=new Bundle();
            mBundle.putString("keyword",keyword);
            // The keyword is passed under the "keyword" bundle key, with push_left_in as the
            // entering animation.
            AppUtils.startActivityWithAnim(mContext, SearchActivity.class, mBundle, R.anim.push_left_in, 0, false);
        }
    }
    @OnClick(R.id.btn_send)
    public void send(){
        openSearch(et_content.getText().toString() );
        // The input box is cleared even when the keyword was empty and no search opened.
        et_content.setText("");
    }

    /**
     * 返回
     */
    @OnClick(R.id.iv_nav_back)
    public void goBack() {
       finish();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_qiupian;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        title.setText("求片榜");
        mRefreshLayout.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from the top: the cursor goes back to "0" before it reaches
                // the loader, and request 266 makes handleData replace the rows.
                lastVotes="0";
                dataLoader.setVotePage(lastVotes);
                dataLoader.start(266);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up reuses the cursor left by the last handleData, and request 276 makes the
                // result append to the existing rows.
                dataLoader.setVotePage(lastVotes);
                dataLoader.start(276);
            }
        });
        zanChecked = getResources().getDrawable(R.mipmap.qp_ic_zan_c);
        // setCompoundDrawables draws with the drawable's bounds, so bounds are set once here to
        // the minimum size; without them the thumb icon would not appear.
        zanChecked.setBounds(0, 0, zanChecked.getMinimumWidth(), zanChecked.getMinimumHeight());

        zanNormal = getResources().getDrawable(R.mipmap.qp_ic_zan_n);
        zanNormal.setBounds(0, 0, zanNormal.getMinimumWidth(), zanNormal.getMinimumHeight());

        adapter = new CommonAdapter<QiuInfo>(mContext,qiuInfos,R.layout.cell_qiupian) {
            @Override
            public void convert(ViewHolder holder, QiuInfo qiuInfo,int position) {
                bindItem(holder,qiuInfo,position);
            }

            public void bindItem(ViewHolder holder, QiuInfo qiuInfo, int position) {
                TextView tv_num = (TextView) holder.getView(R.id.tv_num);
                // The shown rank is one-based: the row at position 0 displays 1.
                tv_num.setText(String.valueOf(position+1));
                TextView tv_title = (TextView) holder.getView(R.id.tv_moviename);
                tv_title.setText(qiuInfo.name);
                TextView tv_vote = (TextView) holder.getView(R.id.tv_movievotes);
                tv_vote.setText(qiuInfo.votes);
                // The first three rows (positions 0 to 2) get blue text and the checked thumb
                // icon, and all later rows get grey text and the normal icon. Both branches set
                // every attribute because recycled row views keep whatever the previous row set.
                if (position < 3) {
                    tv_num.setTextColor(Color.parseColor("#00aaff"));
                    tv_vote.setTextColor(Color.parseColor("#00aaff"));
                    tv_vote.setCompoundDrawables(zanChecked, null, null, null);
                } else {
                    tv_num.setTextColor(Color.parseColor("#b3b3b3"));
                    tv_vote.setTextColor(Color.parseColor("#b3b3b3"));
                    tv_vote.setCompoundDrawables(zanNormal, null, null, null);
                }
            }
        };
        listView = mRefreshLayout.getRefreshableView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one past the matching index in qiuInfos, so it is reduced
                // by one; a click at position 1 searches for the first item's name.
                QiuInfo qiuInfo = qiuInfos.get(position - 1);
                openSearch(qiuInfo.name );
            }
        });


        dataLoader = new WantSeeListRequest(mContext, this, true);
        // The first load uses request 266 without setting a vote page, so it relies on the
        // loader's own starting value.
        dataLoader.start(266);
    }

    @Override
    protected View getLoadingTargetView() {
        return mRefreshLayout;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    public void CommonDataComing(int requestId, Object data) {
        // Results that arrive after the activity is destroyed are dropped. Only request ids 266
        // and 276 reach handleData; any other id is ignored.
        if (isDestory) return;
        switch (requestId) {
            case 276:
            case 266:
                handleData(requestId, data.toString());
                break;
        }
    }


    public void handleData(int requestId, String data) {
        // A 266 result starts a fresh list; any other id keeps the current rows and adds to them.
        if (266 == requestId) {
            qiuInfos.clear();
        }

        ArrayList list = JsonUtils.getInstance().parseListFromKey(data,"wslist", QiuInfo.class);
        qiuInfos.addAll(list);

        // The cursor moves only when at least one row exists, so an empty first page leaves it
        // unchanged.
        if(qiuInfos.size()>0){
            lastVotes = qiuInfos.get(qiuInfos.size() - 1).votes;
        }

        adapter.notifyDataSetChanged();
        // The pull animation ends after the adapter update, whether or not the page had rows.
        if(mRefreshLayout != null){
            mRefreshLayout.onRefreshComplete();
        }
    }

    @Override
    public void showError(int errorCode, int requestId) {
        // The pull animation is stopped before anything else, so a failed request does not leave
        // the list showing a refresh in progress.
        if(mRefreshLayout != null){
            mRefreshLayout.onRefreshComplete();
        }
        switch (errorCode) {
            case 0:
            case 1:
            case 2:
                // Error codes 0, 1 and 2 swap in the error view. Tapping it resets the cursor and
                // reloads from the top with request 266, the same as a pull-down.
                toggleShowError(true, "网络不可用,请检查", 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lastVotes="0";
                        dataLoader.setVotePage(lastVotes);
                        dataLoader.start(266);
                    }
                });
                break;
            case 3:
                Toast.makeText(mContext,"没有网络",Toast.LENGTH_SHORT).show();
                break;
            default:
                // Any other code is only logged, and the screen is left as it was.
                Logger.info("errcode----:" + errorCode);
                break;
        }
    }
}
