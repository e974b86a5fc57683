/*
 * Shows the user's collected albums in a pull-to-refresh grid that pages by the onlinetime of the
 * last item. initViewsAndEvents sets up the refresh listener and the adapter, then calls
 * fetchCollections. That call creates the shared KeepGetRequest and must run before any refresh
 * callback uses it. Results come back through CommonDataComing, which either replaces or extends
 * mMovieList depending on mLastOnlineTime, and failures end up in showError. DelType events switch
 * edit mode on and off. In edit mode a tap opens a confirmation dialog, and deleteCollect then
 * removes the item on the server and in the list.
 */
package com.obrefen.moviepic.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrefen.bean.DelType;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.KeepGetRequest;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户收藏
 */
public class MyAlbumsCollectFragment extends BaseFragment implements ViewImpl {


    @Bind(R.id.refreshgridview)
    PullToRefreshGridView mRefreshGridView;
    @Bind(R.id.iv_nocollect)
    ImageView mNoCollect;
    /**
     * This is the inner GridView taken from mRefreshGridView at setup, and the adapter and click
     * listener are attached to it.
     */
    GridView mGridView;
    //物品列表相关
    private ArrayList<MovieInfo> mMovieList;
    private CommonAdapter<MovieInfo> mAdapter;
    /**
     * The request is created once in fetchCollections and reused by pull-down, pull-up and retry,
     * each of which sets basetime before starting it.
     */
    private KeepGetRequest mCollectRequest = null;
    //编辑模式
    private boolean mEditMode = false;
    /**
     * mAllSelected is set together with edit mode and cleared after a delete. bindItem shows the
     * same overlay whatever its value, so only mEditMode changes what the grid displays.
     */
    private boolean mAllSelected = false;
    //设置刷新相关
    private String mLastOnlineTime = "0";
    /**
     * The type is sent as a string, and deleteCollect sends the same "2" as ktype.
     */
    private String mKeepType = "2";
    private String mPageSize = "20";


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_mycollect;
    }

    @Override
    protected View getLoadingTargetView() {
        return mRefreshGridView;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    /**
     * 订阅编辑事件
     */
    @Subscribe
    public void onEvent(DelType type) {
        // Deltype 0 turns edit mode on and -1 turns it off, and any other value is ignored. Both
        // cases need mAdapter, which only exists once initViewsAndEvents has run.
        if (type.getDeltype() == 0) {
            mEditMode = true;
            mAllSelected = true;
            mAdapter.notifyDataSetChanged();
        } else if (type.getDeltype() == -1) {
            mEditMode = false;
            mAllSelected = false;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initViewsAndEvents() {
        mRefreshGridView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Resetting the cursor to "0" makes the response replace the list instead of
                // adding to it.
                mLastOnlineTime = "0";
                mCollectRequest.setBasetime(mLastOnlineTime);
                mCollectRequest.start(266);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The next page is asked for from the last item's onlinetime, and the results are
                // appended because the cursor is no longer "0". An empty list falls back to "0",
                // which works like a full reload.
                if (mMovieList.size() > 0) {
                    mLastOnlineTime = mMovieList.get(mMovieList.size() - 1).onlinetime;
                    mCollectRequest.setBasetime(mLastOnlineTime);
                } else {
                    mLastOnlineTime = "0";
                    //设置请求时间时0
                    mCollectRequest.setBasetime(mLastOnlineTime);
                }
                mCollectRequest.start(276);
            }
        });
        mMovieList = new ArrayList<MovieInfo>();
        // The adapter is raw, so convert receives an Object and bindItem casts it to MovieInfo.
        mAdapter = new CommonAdapter(mContext, mMovieList, R.layout.cell_salbum_item) {

            @Override
            public void convert(ViewHolder holder, Object item, int position) {
                bindItem(holder, (MovieInfo) item, position);
            }

            public void bindItem(ViewHolder holder, MovieInfo item, int position) {
                //获取到gridview当前item的view对象
                SimpleDraweeView ivPic = (SimpleDraweeView) holder.getView(R.id.album_pic);
                RelativeLayout.LayoutParams picParams = (RelativeLayout.LayoutParams) ivPic.getLayoutParams();
                //设置当前imageview的宽高
                picParams.height = (mScreenWidth - DisplayUtils.dpToPx(18.0F)) / 2 * 460 / 640;
                picParams.width = (mScreenWidth - DisplayUtils.dpToPx(18.0F)) / 2;
                ivPic.setLayoutParams(picParams);
                LinearLayout lly_order = (LinearLayout) holder.getView(R.id.lly_del);
                RelativeLayout.LayoutParams orderParams = (RelativeLayout.LayoutParams) lly_order.getLayoutParams();
                // The delete overlay is given the same size as the picture so that it covers it
                // exactly.
                orderParams.height = (mScreenWidth - DisplayUtils.dpToPx(18.0F)) / 2 * 460 / 640;
                orderParams.width = (mScreenWidth - DisplayUtils.dpToPx(18.0F)) / 2;
                lly_order.setLayoutParams(orderParams);
                if (mEditMode && mAllSelected) {
                    lly_order.setVisibility(View.VISIBLE);
                    // The image is requested at half the displayed size, 256x184 in the 1080-wide
                    // example.
                    UiUtils.loadFadeImage(ivPic, item.bpic, R.mipmap.bpic, picParams.width / 2, picParams.height / 2);
                } else if (mEditMode && mAllSelected == false) {
                    lly_order.setVisibility(View.VISIBLE);
                    UiUtils.loadFadeImage(ivPic, item.bpic, R.mipmap.bpic, picParams.width / 2, picParams.height / 2);
                } else {
                    lly_order.setVisibility(View.GONE);
                    UiUtils.loadFadeImage(ivPic, item.bpic, R.mipmap.bpic, picParams.width / 2, picParams.height / 2);
                }
                holder.setText(R.id.album_name, item.name);//标题
                holder.setText(R.id.album_subtitle, item.subtitle);//副标题
                holder.setText(R.id.album_sum, "收录:" + item.sum + "部图解");//图解数目
                // This reads item.readdata.ding, so every MovieInfo shown must carry readdata.
                holder.setText(R.id.album_ding, item.readdata.ding);//顶数
            }
        };
        mGridView = mRefreshGridView.getRefreshableView();
        mGridView.setAdapter(mAdapter);
        // The first page is requested only after the adapter is attached, so the results have
        // somewhere to show.
        fetchCollections();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter != null) {
                    // In edit mode a tap asks to delete the item, and otherwise it opens that
                    // album.
                    if (mEditMode) {
                        showDeleteDialog(position);
                    } else {
                        AppUtils.openMovieAlbum(mContext, mMovieList.get(position));
                    }
                }
            }
        });
    }



    /**
     * 收藏列表List
     */
    private void fetchCollections() {
        // The request is created lazily so that later calls and the refresh callbacks all share
        // one instance.
        if (mCollectRequest == null) {
            mCollectRequest = new KeepGetRequest(mContext, this, true, getActivity());
        }
        // Cursor, page size and type are set again on every call, because the refresh callbacks
        // may have changed basetime.
        mCollectRequest.setBasetime(mLastOnlineTime);
        mCollectRequest.setLimit(mPageSize);
        mCollectRequest.setType(mKeepType);
        mCollectRequest.start(256);
    }

    @Override
    public void CommonDataComing(int requestType, Object result) {
        // Responses that arrive after the fragment is destroyed are dropped before they touch any
        // view.
        if (isDestory)
            return;
        ResponeInfo response = (ResponeInfo) result;
        // Only status 1 is parsed. Any other status just stops the refresh indicator.
        if (response.getStatus() == 1) {
            try {
                // The content arrives URL-encoded, so it is decoded as UTF-8 before the "list"
                // array is read from the JSON.
                String content = URLDecoder.decode(response.getContent(), "utf-8");
                JSONObject object = new JSONObject(content);
                ArrayList<MovieInfo> movieInfos = ApiUtils.parseMovieInfos(object.getJSONArray("list"));
                // The cursor still holds the value used by the request just answered, which
                // decides between replace and append.
                if (mLastOnlineTime.equals("0"))
                    mMovieList.clear();
                mMovieList.addAll(movieInfos);
                // The empty image follows the list size after the merge, so a first page with no
                // items shows it.
                if (mMovieList.size() == 0) {
                    mNoCollect.setVisibility(View.VISIBLE);
                } else {
                    mNoCollect.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
            } catch (UnsupportedEncodingException e) {
                // Decode and parse failures are passed to the request's onError with separate
                // codes, 602 and 601.
                mCollectRequest.onError(602, requestType);
            } catch (JSONException e) {
                mCollectRequest.onError(601, requestType);
            } finally {
                // The refresh indicator is stopped whether parsing succeeds or throws.
                if (mRefreshGridView != null) {
                    mRefreshGridView.onRefreshComplete();
                }
            }
        } else if (mRefreshGridView != null) {
            mRefreshGridView.onRefreshComplete();
        }
    }

    /**
     * 显示单个删除对话框
     */
    public void showDeleteDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("是否删除收藏?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteCollect(position);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    private void deleteCollect(final int position) {
        // The index is checked because the list may have shrunk since the dialog opened, and a
        // stale position then does nothing.
        if (mMovieList.size() > position) {
            final MovieInfo target = mMovieList.get(position);
            try {
                // The command goes in the outer JSON. The inner {"ktype":"2","kid":id} object is
                // URL-encoded and placed as the string value of "gmc".
                JSONObject gmParams = ApiUtils.buildGmParams();
                gmParams.put("gmcmd", "u_del_keep");
                JSONObject gmc = new JSONObject();
                //组装内部json
                gmc.put("ktype", "2");
                gmc.put("kid", mMovieList.get(position).id);
                gmParams.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
                ServerApi.postJsonWithCoin(mContext, 256, gmParams.toString(), new RequestCallback3() {
                    @Override
                    public void onAfter() {

                    }

                    @Override
                    public void onResult(ResponeInfo info, boolean bFromCache, int requestType) {
                        if (info.getStatus() == 1) {
                            // On success the item is removed locally instead of refetching. The
                            // item is the one captured when the delete was requested.
                            mMovieList.remove(target);
                            // After a delete mAllSelected is cleared, but edit mode stays on so
                            // that more items can be deleted.
                            mAllSelected=false;
                            mAdapter.notifyDataSetChanged();
                            // Removing the last item brings back the empty image, and only a later
                            // non-empty load hides it again.
                            if (mMovieList.size() == 0) {
                                mNoCollect.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Failures leave the list and the overlay state unchanged and show a toast.
                    @Override
                    public void onError(int errorCode, int requestType) {
                        Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onBefore(Request request) {

                    }
                }, false);
            } catch (JSONException e) {
                // A failure to build the request is only printed, so nothing is sent and the user
                // sees no message.
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void showError(int errorCode, int extra) {
        // The refresh indicator is stopped before either error view is shown.
        if (mRefreshGridView != null) {
            mRefreshGridView.onRefreshComplete();
        }
        switch (errorCode) {
            // Code 605 shows the empty view with a click handler that does nothing.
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
                        // Retry starts the shared request again with whatever basetime was set
                        // last.
                        mCollectRequest.start(266);
                    }
                });
                break;
        }
    }
}
