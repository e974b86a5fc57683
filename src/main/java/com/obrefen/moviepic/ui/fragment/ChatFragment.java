/*
 * Shows the chat tab: a pull-to-refresh RecyclerView of conversations, filled through one reused
 * PmailListRequest with this fragment as its callback. requestChats sends request id 256 for the
 * first page on resume, on pull-to-refresh, on error retry and on event 296. onLoadMore sends id
 * 276 with the last item's time as the base time. Both replies reach handleResponse, which decodes
 * the URL-encoded JSON, posts an unread flag on EventBus, and then replaces (256) or appends (276)
 * the adapter data. A static instance is shared through getInstance and cleared when that instance
 * is destroyed.
 */
package com.obrefen.moviepic.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.obrefen.WzmApplication;
import com.obrefen.bean.ChatListBean;
import com.obrefen.bean.IsShowMessRedCircle;
import com.obrefen.request.PmailListRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.EventCenter.EventCenter;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.LoginActivity;
import com.obrefen.moviepic.ui.activity.PBListActivity;
import com.obrefen.moviepic.ui.activity.UserMailActivity;
import com.obrefen.moviepic.ui.adapter.base.RecyclerAdapter;
import com.obrefen.moviepic.ui.adapter.base.ViewHolder2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 聊天tab的fragment
 * *
 */
public class ChatFragment extends BaseFragment implements ViewImpl , RecyclerAdapter.OnLoadMoreListener{
    /**
     * These fields are assigned by ChatFragment$$ViewBinder from the layout and set to null again
     * on unbind.
     */
    @Bind(R.id.ll_shieldlist)
    LinearLayout mShieldList;
    @Bind(R.id.tv_shieldnum)
    TextView mShieldNun;
    @Bind(R.id.swiperefreshlayout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @Bind(R.id.iv_tag)
    ImageView mTag;
    @Bind(R.id.pb_date)
    TextView mDate;
    @Bind(R.id.ll_root)
    LinearLayout mRoot;
    @Bind(R.id.iv_noResult)
    ImageView mNoResult;
    @Bind(R.id.iv_login)
    ImageView mLogin;

    /**
     * Created once in initViewsAndEvents. Every successful reply overwrites its show flag and
     * posts the same object.
     */
    private IsShowMessRedCircle redCircle;
    private static ChatFragment instance = null;
    /**
     * Built in initViewsAndEvents. handleResponse, onLoadMore and the item click listener all read
     * or change its data list.
     */
    private RecyclerAdapter adapter = null;

    /**
     * Creates one shared instance on first use; it is handed out until it is destroyed.
     */
    public static ChatFragment getInstance() {
        if (instance == null) {
            instance = new ChatFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if it points to this fragment, so destroying some other
        // ChatFragment leaves the shared one in place.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return mRefreshLayout;
    }
    /**
     * Created once and then reused. Load-more calls it directly, so a first request must have run
     * before it does.
     */
    private PmailListRequest chatRequest = null;
    /**
     * Set only by pull-to-refresh and cleared by load-more. handleResponse reads it to decide
     * whether to stop the refresh spinner.
     */
    private boolean refreshing = false;
    /**
     * Base time for first-page requests. It is only ever set to "0", so requestChats always asks
     * for the first page.
     */
    private String pageIndex ="0";
    @Override
    protected void initViewsAndEvents() {
        redCircle=  new IsShowMessRedCircle();
        //是否显示小红点

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks this as a refresh so the finally block in handleResponse stops the spinner
                // once the reply arrives.
                refreshing = true;
                pageIndex = "0";
                requestChats();
            }
        });

        updateLoginVisibility();

        mShieldList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PBListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "屏蔽列表");
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, 0);
            }
        });

        // Each row shows the user's avatar through Glide (the default face is shown while it
        // loads), the user name, the latest content and the last-time text.
        adapter = new RecyclerAdapter<ChatListBean>(R.layout.item_chat, new ArrayList<ChatListBean>()) {
            @Override
            protected void convert(ViewHolder2 helper, ChatListBean data) {
                ImageView icon = (ImageView) helper.getView(R.id.iv_icon);
                ImageView tag = (ImageView) helper.getView(R.id.iv_tag);
                TextView title = (TextView) helper.getView(R.id.title);
                TextView subTitle = (TextView) helper.getView(R.id.subtitle);
                TextView lastTime = (TextView) helper.getView(R.id.tv_date);
                Glide.with(ChatFragment.this)
                        .load(data.getUser().avatar)
                        .placeholder(R.mipmap.face_default)
                        .centerCrop()
                        .into(icon);
                title.setText(data.getUser().name);
                subTitle.setText(data.getContent());
                lastTime.setText(data.getLast_time_show());

                // Only the exact string "0" hides the unread dot. Any other value, such as "3",
                // shows it.
                if(data.getUnread().equals("0")){
                    tag.setVisibility(View.GONE);
                }else{
                    tag.setVisibility(View.VISIBLE);
                }
            }
        };

        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startActivityWithAnim(mContext, LoginActivity.class, null,
                        R.anim.push_left_in, 0, false);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                Intent intent=new Intent(mContext,UserMailActivity.class);

                // The position indexes the adapter's current data, and that row's user object is
                // passed as a Parcelable under "gmaker".
                bundle.putParcelable("gmaker",((ChatListBean) adapter.getData().get(position)).getUser());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_down_open, 0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page each time the fragment resumes, not only the first time it is
        // shown.
        requestChats();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void onFirstUserVisible() {
    }


    private void requestChats() {
        if (chatRequest == null) {
            chatRequest = new PmailListRequest(mContext, this, true);
        }
        // Each call resets the base time and user id, because onLoadMore changes the base time on
        // the same request object.
        chatRequest.setBaseTime(pageIndex);
        chatRequest.setUserId(WzmApplication.getInstance().getUserInfo().mInfo.userid);
        // Id 256 tells handleResponse to replace the list instead of appending to it.
        chatRequest.start(256);
    }

    @Override
    public void CommonDataComing(int requestId, Object responesInfo) {
        // Replies that arrive after the fragment is destroyed are dropped, so destroyed views are
        // never touched.
        if (!isDestory){
            handleResponse(responesInfo.toString(),requestId);
        }
    }

    public void handleResponse(String result,int requestId){
        try {
            JSONObject resultObj = new JSONObject(result);
            // Status 1 means success. Any other status only logs the reply's error field, and the
            // list is left unchanged.
            if (resultObj.getInt("status") == 1) {
                // The content field is URL-encoded JSON, so it is decoded as UTF-8 before it is
                // parsed.
                String content = URLDecoder.decode(resultObj.getString("content"), "utf-8");
                JSONObject object=new JSONObject(content);
                ArrayList<ChatListBean> chatList = JsonUtils.getInstance().parseListFromKey(object.toString(), "list", ChatListBean.class);

                // optString gives "" for a missing key, so a reply without an unread key also
                // turns the dot on. Only "0" turns it off.
                if(object.optString("unread").equals("0")){
                    redCircle.setShow(false);
                }else{
                    redCircle.setShow(true);
                }
                EventBus.getDefault().post(redCircle);

                if(requestId == 256){
                    if (object.has("shield")) {
                        JSONObject shield = object.getJSONObject("shield");
                        mShieldNun.setText(shield.getString("subtitle"));
                        mDate.setText(shield.getString("last_time_new"));
                    }
                    adapter.setData(chatList);
                    // Load-more is enabled only when the first page holds exactly 10 items. For
                    // example, 7 items means no more pages are expected and no listener is set.
                    if(chatList.size() == 10){
                        adapter.setPageSize(chatList.size());
                        adapter.setOnLoadMoreListener(this);
                    }
                    // Shows the empty-result image when the first page is empty.
                    if(adapter.getData().size() == 0){
                        mNoResult.setVisibility(View.VISIBLE);
                    }else{
                        mNoResult.setVisibility(View.GONE);
                    }
                }else{
                    // A short page ends loading: 4 items calls loadMoreEnd and appends the 4
                    // items. 0 items also shows the "no more data" toast.
                    if(chatList.size()<10){
                        adapter.loadMoreEnd();
                    }
                    if(chatList.size()==0){
                        Toast.makeText(mContext, "没有数据啦!", Toast.LENGTH_SHORT).show();
                    }
                    adapter.addData(chatList);
                }
            } else {
                Logger.error("state:" + resultObj.getString("error"));
            }
        } catch (JSONException e) {
            Logger.error("JSONException:" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.error("JSONException:" + e.getMessage());
        } finally {
            // Runs even when parsing fails, so a pull-to-refresh never leaves the spinner running
            // after a reply arrives.
            if (refreshing) {
                mRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Makes sure this reply cannot stop the refresh spinner, because it is not a refresh.
        refreshing = false;
        // Uses the last row's last_time as the next page's base time. The data list is non-empty
        // here, because the listener is only set after a first page of 10 items.
        chatRequest.setBaseTime(((ChatListBean) adapter.getData().get(adapter.getData().size() - 1)).getLast_time());
        chatRequest.start(276);
    }

    @Override
    public void showError(int errorCode, int requestId) {
        // Retry reloads the first page with id 256 from base time "0".
        toggleShowError(true, "加载失败，请重试", R.mipmap.ic_exception, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry sends a request only when the network is available; otherwise it only
                // shows a message.
                if (NetworkTools.isNetworkAvailable(mContext)) {
                    requestChats();
                } else {
                    AppUtils.showMessage(mContext,"您已不在服务区,请检查网络");
                }
            }
        });
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    public void onEventMainThread(EventCenter eventCenter) {
        // Event 296 re-checks whether the login button should show and reloads the first page.
        if (eventCenter.getEventCode() == 296){
            updateLoginVisibility();
            requestChats();
        }
    }

    private void updateLoginVisibility(){
        // The login button is hidden when an SNS binding exists and shown otherwise.
        if (ApiUtils.hasSnsBinding()){
            mLogin.setVisibility(View.GONE);
        }else {
            mLogin.setVisibility(View.VISIBLE);
        }
    }
}
