/*
 * Shows one filtered, paged list of user states in a pull-to-refresh RecyclerView, along with a
 * login button for users without an SNS binding. The filter type comes from the arguments and is
 * read on first visibility, which starts the first load in mode 256. Pull-down refresh and
 * load-more set the refreshing and loadingMore flags, the skip count and the base time, then call
 * requestStates. Results arrive in CommonDataComing, which decodes the JSON list, clears or
 * appends stateList according to the flags, and either notifies the existing adapter or builds a
 * new one. Event 296 resets paging and reloads.
 */
package com.obrefen.moviepic.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.obrefen.WzmApplication;
import com.obrefen.bean.MyStateBeanInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.UserDynamicRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.library.ui.EventCenter.EventCenter;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.LoginActivity;
import com.obrefen.moviepic.ui.adapter.MyStateListAdapter;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.PtrClassicFrameLayout;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.PtrHandler;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.PtrFrame;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPageStateFragment extends BaseFragment implements View.OnClickListener, ViewImpl {
    @Bind(R.id.rv_myattention)
    RecyclerView mRvMyAttention;
    @Bind(R.id.iv_login)
    ImageView mLogin;
    @Bind(R.id.iv_noresult)
    ImageView mNoResult;
    @Bind(R.id.refreshlayout)
    PtrClassicFrameLayout mRefreshLayout;
    /**
     * refreshing and loadingMore record which kind of load is in flight. CommonDataComing reads
     * them to decide whether to clear the list, whether to show the no-more-data message and
     * whether to end the pull animation. The shown code never sets both to true at once.
     */
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /**
     * This is the only list handed to the adapter, and the shown code only clears and appends it
     * in place.
     */
    private ArrayList<MyStateBeanInfo> stateList = new ArrayList<>();
    private UserDynamicRequest dataRequest = null;
    private MyStateListAdapter adapter = null;
    /**
     * These paging values go to the request as strings. lastOnlineTime becomes the base time and
     * is "0" on a fresh start, pageSize becomes the limit, and currentCount becomes the skip.
     */
    private String lastOnlineTime = "0";
    private String pageSize = "20";
    private String currentCount = "0";
    /**
     * stateType is the filter sent with each request. It stays "0" until onFirstUserVisible reads
     * it from the arguments.
     */
    private String stateType = "0";

    /**
     * Stores type in the arguments bundle, so it is still there if the fragment is recreated.
     * onFirstUserVisible reads it back as the request filter.
     */
    public static MainPageStateFragment newInstance(String type){
        MainPageStateFragment fragment = new MainPageStateFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getLoadingTargetView() {
        return mRefreshLayout;
    }

    @Override
    protected void initViewsAndEvents() {
        mRefreshLayout.setPtrHandler(new PtrHandler() {
            // load the next page after the last loaded item
            @Override
            public void onLoadMore(PtrFrame frame) {
                refreshing = false;
                loadingMore = true;
                // With nothing loaded there is no last item to page from, so the spinner is
                // stopped at once and no request is sent.
                if(stateList.size()<=0){
                    mRefreshLayout.refreshComplete();
                    return;
                }else {
                    // Example: with 20 items loaded, the skip becomes "20" and the base time
                    // becomes the online time of the item at index 19.
                    currentCount = String.valueOf(stateList.size());
                    lastOnlineTime = stateList.get(stateList.size()-1).getOnline_time();
                    requestStates(276);
                }
            }

            // reload the list from the start
            @Override
            public void onRefresh(PtrFrame frame) {
                refreshing = true;
                loadingMore = false;
                // Resetting both cursors makes the request start from the first page. The
                // refreshing flag makes CommonDataComing clear the old items before it adds the
                // new ones.
                lastOnlineTime = "0";
                currentCount = "0";
                requestStates(266);
            }
        });
        updateLoginButton();
        mLogin.setOnClickListener(this);
    }

    /**
     * The request object is created once and reused, so every call sets all its parameters again
     * before start. The source "3" and the current user's id are fixed, and requestMode is passed
     * to start unchanged.
     */
    private void requestStates(int requestMode){
        if(dataRequest==null){
            dataRequest = new UserDynamicRequest(mContext,this,true);
        }
        dataRequest.setFrom("3");
        dataRequest.setFromUserId(WzmApplication.getInstance().getUserInfo().mInfo.userid);
        dataRequest.setBaseTime(lastOnlineTime);
        dataRequest.setFilter(stateType);
        dataRequest.setLimit(pageSize);
        dataRequest.setSkip(currentCount);
        dataRequest.start(requestMode);
    }

    /**
     * Only status 1 is parsed. The content is URL-decoded as UTF-8, and its "list" array is mapped
     * to MyStateBeanInfo items and merged into stateList.
     */
    @Override
    public void CommonDataComing(int requestID, Object serverControl) {
        // A response that arrives after isDestory is set is dropped before any view is touched.
        if (isDestory) {
            return;
        }
        ResponeInfo info = (ResponeInfo) serverControl;
        if (info.getStatus() == 1) {
            String content = info.getContent();
            try {
                String str = URLDecoder.decode(content, "utf-8");
                JSONObject object = new JSONObject(str);
                JSONArray dataList = object.getJSONArray("list");
                ArrayList<MyStateBeanInfo> data = JsonUtils.getInstance().parseListFromArray(dataList.toString(), MyStateBeanInfo.class);
                // Refresh replaces the list, while load-more and plain mode-256 loads append to
                // it. This is why the 296 handler empties stateList before it reloads.
                if(refreshing){
                    stateList.clear();
                }
                stateList.addAll(data);
                // Refresh and load-more reuse the existing adapter when there is one. Any other
                // load, such as the first one or the reload after a 296 event, builds a new adapter.
                if ((loadingMore || refreshing) && adapter != null) {
                    // Visibility follows the merged list, not the new page. For example, a
                    // load-more that returns 0 items after 20 keeps the no-result image hidden.
                    if(stateList.size()==0){
                        mNoResult.setVisibility(View.VISIBLE);
                    }else {
                        mNoResult.setVisibility(View.GONE);
                    }
                    // Only an empty page during load-more shows the no-more-data message. An empty
                    // refresh just shows the no-result image.
                    if (loadingMore && data.size() == 0) {
                        AppUtils.showMessage(mContext, "没有更多数据了!");
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if(stateList.size()==0){
                        mNoResult.setVisibility(View.VISIBLE);
                    }else {
                        mNoResult.setVisibility(View.GONE);
                    }
                    setupRecyclerView();
                }
            } catch (JSONException e) {
            } catch (UnsupportedEncodingException e) {
            }finally {
                // A JSON or decoding failure leaves stateList as it was, and this block still ends
                // the pull animation after a refresh or load-more.
                if(refreshing || loadingMore){
                    mRefreshLayout.refreshComplete();
                }
            }
        } else if (refreshing || loadingMore) {
            mRefreshLayout.refreshComplete();
        }
    }

    /**
     * Sets a new LinearLayoutManager and passes stateList to a new adapter, which replaces any
     * adapter already attached.
     */
    private void setupRecyclerView(){
        mRvMyAttention.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new MyStateListAdapter(mContext,stateList, true);
        mRvMyAttention.setAdapter(adapter);
    }

    /**
     * Error type 605 shows the empty view. Any other type shows the error view, and clicking it
     * restarts the held request in mode 256 with the parameters it already carries.
     */
    @Override
    public void showError(int errorType, int requestCode) {
        switch (errorType) {
            case 605:
                toggleShowEmpty(true, "", R.mipmap.atxt_no_result, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            default:
                toggleShowError(true, "加载失败，请重试", R.mipmap.ic_exception, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataRequest.start(256);
                    }
                });
                break;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_mainpagestate;
    }

    @Override
    protected void onFirstUserVisible() {
        // The filter is read here rather than at creation, so it takes effect before the first
        // request goes out.
        stateType = getArguments().getString("type");
        requestStates(256);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_login:
                AppUtils.startActivityWithAnim(mContext,LoginActivity.class,null,R.anim.push_left_in,0,false);
                break;
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    public void onEventMainThread(EventCenter eventCenter) {
        int eventCode = eventCenter.getEventCode();
        switch (eventCode){
            // Event 296 refreshes the login button and reloads the list from the start
            // with mode 256.
            case 296:
                updateLoginButton();
                // Clearing the list and notifying the adapter first empties the list on screen
                // while the reload runs.
                if(stateList.size()>0){
                    stateList.clear();
                    adapter.notifyDataSetChanged();
                }
                lastOnlineTime = "0";
                currentCount = "0";
                refreshing = false;
                loadingMore = false;
                requestStates(256);
                break;
        }
    }

    /**
     * Hides the login button when ApiUtils reports an SNS binding and shows it otherwise. It runs
     * at setup and again on event 296.
     */
    private void updateLoginButton(){
        if(ApiUtils.hasSnsBinding()){
            mLogin.setVisibility(View.GONE);
        }else{
            mLogin.setVisibility(View.VISIBLE);
        }
    }
}
