/*
 * Shows a paged list of MyStateBeanInfo entries in a pull-to-refresh RecyclerView, with a popup
 * that switches between two filters. initViewsAndEvents picks the title, installs the refresh and
 * load-more handlers and fires the first request. Every request goes through requestList, which
 * copies the paging fields into one reused UserDynamicRequest. Responses reach CommonDataComing,
 * where the isRefreshing and isLoadingMore flags decide whether stateList is cleared, whether the
 * adapter is created or only notified, and whether the pull animation is stopped. showError stops
 * any pull and shows an empty or retry view.
 */
package com.obrefen.moviepic.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.obrefen.WzmApplication;
import com.obrefen.bean.MyStateBeanInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.UserDynamicRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.util.DisplayUtils;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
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

public class MyAttentionActivity extends BaseActivity implements View.OnClickListener, ViewImpl {
    @Bind(R.id.refreshlayout)
    PtrClassicFrameLayout mRefreshLayout;
    @Bind(R.id.rv_myattention)
    RecyclerView mRvMyAttention;
    @Bind(R.id.iv_noresult)
    ImageView mNoResult;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.tv_right)
    TextView tv_right;
    @Bind(R.id.iv_changedata)
    ImageView mIvChangeData;
    @Bind(R.id.ll_changedata)
    LinearLayout mChangeData;

    /**
     * These two views belong to the popup layout, so they stay null until showFilterPopup first
     * inflates it.
     */
    private TextView tvAll;
    private TextView tvOnlyMovie;

    @OnClick(R.id.iv_back)
    public void goBack() {
        finish();
    }

    /**
     * Default title, which getBundleExtras replaces with the "t" extra. That value is null when
     * the extra is absent.
     */
    private String title = "我的动态";
    private int listType = 1;
    /**
     * These flags tell CommonDataComing which request a response answers. Both false means the
     * first load, which builds the RecyclerView.
     */
    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;
    /**
     * Passed to MyStateListAdapter. CommonDataComing clears and extends this same instance, then
     * calls notifyDataSetChanged.
     */
    private ArrayList<MyStateBeanInfo> stateList = new ArrayList<>();
    /**
     * Created once by requestList and reused. The retry in showError restarts it with whatever
     * parameters were set last.
     */
    private UserDynamicRequest requestTask = null;
    private MyStateListAdapter adapter = null;
    private PopupWindow filterPopup = null;
    private View popupView = null;

    @Override
    protected View getLoadingTargetView() {
        return mRefreshLayout;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        title = extras.getString("t");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_myattention;
    }


    /**
     * Paging state, kept as strings. lastOnlineTime is the online_time of the last loaded entry,
     * or "0" for a fresh list. listCount is sent as the skip, pageSize as the limit, and
     * filterType is "0" for the all option and "1" for the other popup option.
     */
    private String lastOnlineTime = "0";
    private String pageSize = "20";
    private String listCount = "0";
    private String filterType = "0";

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        ServerApi.reportUserClick(mContext, "dongtai.user.follow");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                AppUtils.startActivityWithAnim(mContext, PlanActivity.class, bundle, R.anim.push_left_in, R.anim.alpha_out, false);
            }
        });
        // The SNS binding check chooses the heading: the title from the extras when a binding
        // exists, otherwise fixed text.
        if (ApiUtils.hasSnsBinding()) {
            listType = 1;
            tv_title.setText(title);
        } else {
            listType = 0;
            tv_title.setText("推荐追更");
        }
        mRefreshLayout.setPtrHandler(new PtrHandler() {
            // load more
            @Override
            public void onLoadMore(PtrFrame frame) {
                isRefreshing = false;
                isLoadingMore = true;
                // With nothing loaded there is no last entry to page from, so the spinner is
                // stopped and no request is sent.
                if (stateList.size() <= 0) {
                    mRefreshLayout.refreshComplete();
                    return;
                }
                // Example: with 20 entries loaded, skip becomes "20" and the base time becomes the
                // 20th entry's online_time before mode 276 is requested.
                listCount = String.valueOf(stateList.size());
                lastOnlineTime = stateList.get(stateList.size() - 1).getOnline_time();
                requestList(276);
            }

            // refresh
            @Override
            public void onRefresh(PtrFrame frame) {
                // Refresh resets paging to the start. The old entries are dropped only when the
                // response arrives, because isRefreshing is still true then.
                isRefreshing = true;
                isLoadingMore = false;
                lastOnlineTime = "0";
                listCount = "0";
                requestList(266);
            }

        });
        // The first load runs with both flags false, so its successful response goes to
        // initRecyclerView.
        requestList(256);
        mChangeData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow turns down as the popup opens. The popup's dismiss listener turns it
                // back up.
                rotateArrowDown();
                showFilterPopup();
            }
        });
    }

    private void showFilterPopup() {
        // The popup and its two option views are built on the first tap and reused on later taps.
        if (filterPopup == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.dialog_myattentiontype, null);
            // A focusable popup with a background drawable is dismissed by a touch outside it,
            // which fires the dismiss listener.
            filterPopup = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            filterPopup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    rotateArrowUp();
                }
            });
            // setElevation exists only from API 21, so older devices skip it.
            if (Build.VERSION.SDK_INT >= 21) {
                filterPopup.setElevation(DisplayUtils.dpToPx(8.0F));
            }
            popupView.measure(0, 0);
            tvAll = (TextView) popupView.findViewById(R.id.tv_all);
            tvOnlyMovie = (TextView) popupView.findViewById(R.id.tv_onlymovie);
            // Both options are handled by this activity's onClick.
            tvAll.setOnClickListener(this);
            tvOnlyMovie.setOnClickListener(this);
        }
        filterPopup.showAsDropDown(tv_title);
    }

    private void requestList(int mode) {
        if (requestTask == null) {
            requestTask = new UserDynamicRequest(mContext, this, true);
        }
        // Every parameter is set again on each call because the task object is shared, so values
        // from the previous request would otherwise carry over.
        requestTask.setFrom("3");
        requestTask.setFromUserId(WzmApplication.getInstance().getUserInfo().mInfo.userid);
        requestTask.setBaseTime(lastOnlineTime);
        requestTask.setFilter(filterType);
        requestTask.setLimit(pageSize);
        requestTask.setSkip(listCount);
        requestTask.start(mode);
    }

    @Override
    public void CommonDataComing(int mode, Object o) {
        // Once the activity is destroyed, late responses are dropped before any view is touched.
        if (isDestory) {
            return;
        }
        // The clear happens before the status check, so a refresh answered with a status other
        // than 1 still empties stateList.
        if (isRefreshing) {
            stateList.clear();
        }
        ResponeInfo info = (ResponeInfo) o;
        if (info.getStatus() == 1) {
            try {
                // The content is URL-encoded JSON. It is decoded as UTF-8, its "list" array is
                // read, and the array is turned into beans by JsonUtils.
                String decodeStr = URLDecoder.decode(info.getContent(), "utf-8");
                JSONObject object = new JSONObject(decodeStr);
                JSONArray listArray = object.getJSONArray("list");
                ArrayList<MyStateBeanInfo> beanlist = JsonUtils.getInstance().parseListFromArray(listArray.toString(), MyStateBeanInfo.class);
                stateList.addAll(beanlist);
                // Visibility depends on the whole list, not only this page, so an empty load-more
                // page keeps earlier rows visible.
                if (stateList.size() == 0) {
                    mNoResult.setVisibility(View.VISIBLE);
                } else {
                    mNoResult.setVisibility(View.GONE);
                }
                // The adapter exists only after the first-load branch below has run; refresh and
                // load-more only notify it once it exists.
                if ((isLoadingMore || isRefreshing) && adapter != null) {
                    // A load-more page with no entries means nothing more is available, so a
                    // message is shown while the list stays as it is.
                    if (isLoadingMore && beanlist.size() == 0) {
                        AppUtils.showMessage(mContext, "没有更多数据了!");
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Runs for the first load, and for any response that arrives while no adapter
                    // exists yet. It installs a new adapter over stateList.
                    initRecyclerView();
                }
            } catch (JSONException e) {
                // A parse failure leaves the list untouched in every mode. The finally block still
                // stops the pull animation for a refresh or load-more.
                if (!isRefreshing && !isLoadingMore) {
                    return;
                }
            } catch (UnsupportedEncodingException e) {
                if (!isRefreshing && !isLoadingMore) {
                    return;
                }
            } finally {
                if (isRefreshing || isLoadingMore) {
                    mRefreshLayout.refreshComplete();
                }
            }
        } else if (isRefreshing || isLoadingMore) {
            mRefreshLayout.refreshComplete();
        }
    }

    /**
     * Sets a vertical linear layout and a new adapter over the shared stateList. Calling it again
     * replaces both.
     */
    private void initRecyclerView() {
        mRvMyAttention.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new MyStateListAdapter(mContext, stateList, true);
        mRvMyAttention.setAdapter(adapter);
    }

    @Override
    public void showError(int error, int mode) {
        if (isRefreshing || isLoadingMore) {
            mRefreshLayout.refreshComplete();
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
                        requestTask.start(256);
                    }
                });
            }
            break;
        }
    }

    /**
     * Both popup options dismiss the popup and reset paging to the first page of 20. They set the
     * filter and mark the request as a refresh, so stateList is cleared and the adapter is
     * notified when the response arrives.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_all:
                if (filterPopup != null && filterPopup.isShowing()) {
                    rotateArrowUp();
                    filterPopup.dismiss();
                }
                lastOnlineTime = "0";
                pageSize = "20";
                listCount = "0";
                filterType = "0";
                isRefreshing = true;
                isLoadingMore = false;
                requestList(256);
                break;
            case R.id.tv_onlymovie:
                if (filterPopup != null && filterPopup.isShowing()) {
                    rotateArrowUp();
                    filterPopup.dismiss();
                }
                lastOnlineTime = "0";
                pageSize = "20";
                listCount = "0";
                filterType = "1";
                isRefreshing = true;
                isLoadingMore = false;
                requestList(256);
                break;

            default:
                break;
        }
    }

    /**
     * Rotates the arrow 180 degrees about its own centre over 300 ms. setFillAfter keeps the final
     * angle, so the arrow stays turned after the animation. rotateArrowUp runs the same motion
     * back from 180 to 0.
     */
    private void rotateArrowDown() {
        RotateAnimation animation = new RotateAnimation(0, 180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        mIvChangeData.startAnimation(animation);
    }

    private void rotateArrowUp() {
        RotateAnimation animation = new RotateAnimation(180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        mIvChangeData.startAnimation(animation);
    }
}
