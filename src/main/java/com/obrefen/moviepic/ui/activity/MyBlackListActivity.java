/*
 * Shows the user's blacklist in a pull-to-refresh list and lets each row be removed.
 * initViewsAndEvents builds a CommonAdapter over blackList, installs the pull-down and pull-up
 * handlers, then calls loadBlacklist, which creates the single PageListRequest the handlers reuse.
 * CommonDataComing uses lastAddTime to choose between replacing and appending the returned rows.
 * Removal posts a separate command through ServerApi and changes blackList only when that post
 * succeeds.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.PageListRequest;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBlackListActivity extends BaseActivity implements ViewImpl {
    @Bind(R.id.tv_title)
    TextView mTitle;
    @OnClick(R.id.iv_nav_back)
    public void back() {
        finish();
    }

    @Bind(R.id.lly_empty)
    LinearLayout mNoOne;
    @Bind(R.id.pull_refreshlistview)
    PullToRefreshListView mRefreshListView;

    private CommonAdapter<GraphMaker> adapter = null;
    private ArrayList<GraphMaker> blackList = new ArrayList<GraphMaker>();

    private PageListRequest requestTask = null;
    /**
     * "0" asks for the list from the start. Any other value is the addtime of the last loaded row,
     * sent as the base time for the next page, and CommonDataComing clears the list only when this
     * is "0".
     */
    private String lastAddTime = "0";

    ListView listView;
    @Override
    protected View getLoadingTargetView() {
        return mRefreshListView;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_myprivatysetting;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        mTitle.setText("黑名单");
        mRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(this.getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        // These handlers use requestTask, which loadBlacklist creates at the end of this method. A
        // pull can only happen after that.
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                lastAddTime = "0";
                requestTask.setBasetime(lastAddTime);
                requestTask.start(266);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with 15 rows, the base time becomes the 15th row's addtime and the mode
                // 276 response is appended. With no rows it falls back to "0", so the response
                // replaces the list.
                if (blackList.size() > 0) {
                    lastAddTime = blackList.get(blackList.size() - 1).addtime;
                    requestTask.setBasetime(lastAddTime);
                }else{
                    lastAddTime = "0";
                    requestTask.setBasetime(lastAddTime);
                }
                requestTask.start(276);
            }
        });
        // Each row shows the bordered avatar and name, and an unblock button tied to that row's
        // position.
        adapter = new CommonAdapter<GraphMaker>(mContext, blackList, R.layout.cell_blackandblock_item) {
            @Override
            public void convert(ViewHolder holder, GraphMaker item, int position) {
                bindItem(holder, item, position);
            }
            // position is captured for each row and used on tap to look up the entry to remove.
            public void bindItem(ViewHolder holder, GraphMaker item, final int position) {
                SimpleDraweeView blackList_avatar = holder.getView(R.id.iv_blackavatar);
                UiUtils.loadBorderedImage(mContext, blackList_avatar, item.avatar,R.mipmap.avatar_default,true,true,"#ffffffff","#ffffff",2.0F);
                holder.setText(R.id.tv_blackname, item.name);
                holder.setText(R.id.tv_blackopt, "解除黑名单");
                Button bt_opt = holder.getView(R.id.tv_blackopt);
                bt_opt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeFromBlacklist(position);
                    }
                });
            }
        };
        listView = mRefreshListView.getRefreshableView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        loadBlacklist();
    }

    /**
     * Builds the common gm parameters with the remove command and a "gmc" field holding
     * URL-encoded JSON with the row's user id. The entry is read before posting, so the callback
     * removes that object even if rows shift before the reply.
     */
    private void removeFromBlacklist(final int position) {
        try {
            JSONObject gm = ApiUtils.buildGmParams();
            gm.put("gmcmd", "u_remove_user_blacklist");
            JSONObject gmc = new JSONObject();
            final GraphMaker target = blackList.get(position);
            gmc.put("ck_userid", target.id);
            gm.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
            ServerApi.postJsonWithCoin(mContext, 256, gm.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {
                }
                @Override
                public void onError(int code, int mode) {
                }
                @Override
                public void onResult(ResponeInfo info, boolean fromCache, int mode) {
                    // On success the captured entry is removed locally, and the
                    // empty view appears once the last row is gone.
                    if (info.getStatus() == 1) {
                        blackList.remove(target);
                        adapter.notifyDataSetChanged();
                        if (blackList.size() == 0) {
                            mNoOne.setVisibility(View.VISIBLE);
                        }
                        AppUtils.showMessage(mContext,"解除成功");
                    } else {
                        AppUtils.showMessage(mContext,"解除失败");
                    }
                }
                @Override
                public void onBefore(Request request) {
                }
            }, false);
        } catch (JSONException | UnsupportedEncodingException e) {
            // Only building the parameters can land here. Failures from the post itself go to
            // onError, which does nothing.
            Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Creates the request task on first use, then asks for the blacklist from the current base
     * time in mode 256.
     */
    private void loadBlacklist() {
        if (requestTask == null) {
            requestTask = new PageListRequest(mContext, this, true);
        }
        requestTask.setCmd("u_get_user_blacklist");
        requestTask.setBasetime(lastAddTime);
        requestTask.start(256);
    }

    @Override
    public void CommonDataComing(int mode, Object o) {
        if (isDestory) {
            return;
        }
        ResponeInfo info = (ResponeInfo) o;
        if (info.getStatus() == 1) {
            try {
                String decodeStr = URLDecoder.decode(info.getContent(), "utf-8");
                JSONObject object = new JSONObject(decodeStr);
                JSONArray listArray = object.getJSONArray("list");
                // Replacing or appending depends on lastAddTime, not on mode. The initial load, a
                // pull-down, or a pull-up on an empty list all replace.
                if (lastAddTime.equals("0")) {
                    blackList.clear();
                }
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject json = listArray.getJSONObject(i);
                    GraphMaker graphMaker = ApiUtils.parseGraphMaker(json);
                    blackList.add(graphMaker);
                }
                // The empty layout reflects the whole list after this page has been merged in.
                if (blackList.size() == 0) {
                    mNoOne.setVisibility(View.VISIBLE);
                } else {
                    mNoOne.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }catch (UnsupportedEncodingException e){
                // Decode and JSON failures are passed to the request's onError with codes 602 and
                // 601. The finally block ends the pull animation either way.
                requestTask.onError(602, mode);
            }catch (JSONException e){
                requestTask.onError(601, mode);
            }finally {
                // The null check matters because unbind sets mRefreshListView to null.
                if(mRefreshListView != null){
                    mRefreshListView.onRefreshComplete();
                }
            }
        } else if (mRefreshListView != null) {
            mRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void showError(int error, int mode) {
        // Error 605 shows the empty view. Any other error shows a retry view that restarts the
        // request in mode 266 with the base time set last.
        if(mRefreshListView != null){
            mRefreshListView.onRefreshComplete();
        }
        switch (error) {
            case 605: {
                toggleShowEmpty(true, "", R.mipmap.atxt_no_result, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            break;
            default: {
                toggleShowError(true, "加载失败，请重试", R.mipmap.ic_exception, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestTask.start(266);
                    }
                });
            }
            break;
        }
    }
}
