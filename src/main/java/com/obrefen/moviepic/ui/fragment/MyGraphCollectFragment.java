/*
 * Shows the user's collected movies in a pull-to-refresh grid and lets them be deleted one by one
 * in edit mode. initViewsAndEvents wires the refresh listeners and the adapter over the shared
 * movies list, then sends the first request with tag 256. A pull down resets the cursor to "0" and
 * resends with tag 266, and a pull up continues from the last item's onlinetime with tag 276.
 * CommonDataComing replaces or appends depending on whether the cursor is "0". DelType events
 * posted on the event bus toggle edit mode, in which a tap asks for confirmation and then posts a
 * delete, removing the item locally on success.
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
import android.widget.TextView;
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
import com.obrefen.util.UiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.ServerApi;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGraphCollectFragment extends BaseFragment implements ViewImpl {

    @Bind(R.id.refreshgridview)
    PullToRefreshGridView mRefreshGridView;
    @Bind(R.id.iv_nocollect)
    ImageView mNoCollect;

    /**
     * The GridView inside the pull-to-refresh wrapper; it holds the adapter and receives item
     * clicks.
     */
    GridView gridView;

    private CommonAdapter<MovieInfo> adapter;

    /**
     * Handed to the adapter at construction; every change to it below is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<MovieInfo> movies;

    private KeepGetRequest dataPresenter = null;
    /**
     * Both flags are set together by onEvent; bindItem shows the delete overlay whenever editMode
     * is true, whatever allSelected is.
     */
    private boolean editMode = false;
    private boolean allSelected = false;

    /**
     * Besides being sent as the base time, CommonDataComing uses this cursor to decide between
     * replacing and appending.
     */
    private String onlineTimeCursor = "0";
    private String pageSize = "20";
    private String pageNo = "1";

    @Override
    protected View getLoadingTargetView() {
        return mRefreshGridView;
    }

    @Override
    protected void initViewsAndEvents() {

        mRefreshGridView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // A cursor of "0" makes CommonDataComing clear the list, so a pull down reloads
                // from the start.
                onlineTimeCursor = "0";
                dataPresenter.setBasetime(onlineTimeCursor);
                dataPresenter.start(266);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // With items present, the next page starts after the last item's onlinetime; with
                // none, the cursor falls back to "0" and the response is handled as a fresh first
                // page.
                if (movies.size() > 0) {
                    onlineTimeCursor = movies.get(movies.size() - 1).onlinetime;
                    dataPresenter.setBasetime(onlineTimeCursor);
                } else {
                    onlineTimeCursor = "0";
                    dataPresenter.setBasetime(onlineTimeCursor);
                }
                dataPresenter.start(276);
            }
        });
        movies = new ArrayList<>();
        adapter = new CommonAdapter<MovieInfo>(mContext, movies, R.layout.cell_smovie_item) {

            @Override
            public void convert(ViewHolder helper, MovieInfo item, int position) {
                bindItem(helper, item, position);
            }

            public void bindItem(ViewHolder helper, final MovieInfo item, final int position) {

                SimpleDraweeView movieImage = (SimpleDraweeView) helper.getView(R.id.movie_pic);
                RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) movieImage.getLayoutParams();
                // Cells share the screen width minus 18 dp of spacing; if dpToPx(18) gives 54 on a
                // 1080 px screen, each cell is (1080-54)/2 = 513 wide and 513*460/640 = 368 high.
                imageLayoutParams.height = (mScreenWidth - DisplayUtils.dpToPx(18.0F)) / 2 * 460 / 640;
                imageLayoutParams.width = (mScreenWidth - DisplayUtils.dpToPx(18.0F)) / 2;
                movieImage.setLayoutParams(imageLayoutParams);

                // The delete overlay gets the same size as the picture so that it covers it
                // exactly.
                LinearLayout llyDelete = helper.getView(R.id.lly_del);
                RelativeLayout.LayoutParams llyDeleteLayoutParams = (RelativeLayout.LayoutParams) llyDelete.getLayoutParams();
                llyDeleteLayoutParams.height = (mScreenWidth - DisplayUtils.dpToPx(18.0F)) / 2 * 460 / 640;
                llyDeleteLayoutParams.width = (mScreenWidth - DisplayUtils.dpToPx(18.0F)) / 2;
                llyDelete.setLayoutParams(llyDeleteLayoutParams);

                // Every branch loads the picture at half the cell size, which is 256x184 for a
                // 513x368 cell; the branches differ only in whether the overlay shows.
                if (editMode && allSelected) {
                    llyDelete.setVisibility(View.VISIBLE);
                    UiUtils.loadResizedImage(movieImage, item.bpic, R.mipmap.bpic, imageLayoutParams.width / 2, imageLayoutParams.height / 2);
                } else if (editMode && !allSelected) {
                    llyDelete.setVisibility(View.VISIBLE);
                    UiUtils.loadResizedImage(movieImage, item.bpic, R.mipmap.bpic, imageLayoutParams.width / 2, imageLayoutParams.height / 2);
                } else {
                    llyDelete.setVisibility(View.GONE);
                    UiUtils.loadResizedImage(movieImage, item.bpic, R.mipmap.bpic, imageLayoutParams.width / 2, imageLayoutParams.height / 2);
                }

                // Same jian mapping as the rank tag elsewhere; a value outside "0" to "3" leaves
                // the tag view as the previous binding left it.
                ImageView tagImageView = (ImageView) helper.getView(R.id.movie_tag);
                String jian = item.jian;
                if (jian.equals("0")) {
                    tagImageView.setVisibility(View.GONE);
                } else if (jian.equals("1")) {
                    tagImageView.setVisibility(View.VISIBLE);
                    tagImageView.setImageResource(R.mipmap.hcmv_rank_1);
                } else if (jian.equals("2")) {
                    tagImageView.setVisibility(View.VISIBLE);
                    tagImageView.setImageResource(R.mipmap.hcmv_rank_2);
                } else if (jian.equals("3")) {
                    tagImageView.setVisibility(View.VISIBLE);
                    tagImageView.setImageResource(R.mipmap.hcmv_rank_3);
                }

                final TextView tagName = (TextView) helper.getView(R.id.movie_tagname);
                // The season label shows unless seasonid is "0".
                if (item.seasonid.equals("0")) {
                    tagName.setVisibility(View.GONE);
                } else {
                    tagName.setVisibility(View.VISIBLE);
                }

                helper.setText(R.id.movie_name, item.name);
                helper.setText(R.id.movie_subtitle, item.subtitle);
                helper.setText(R.id.movie_type, item.tagstr);
                // Shows the first user's name; with no users the text is cleared, so a recycled
                // cell doesn't keep the old name.
                if (item != null && item.users.size() > 0) {
                    helper.setText(R.id.tv_grapher, item.users.get(0).name);
                } else {
                    helper.setText(R.id.tv_grapher, "");
                }

                helper.setText(R.id.movie_played, item.readdata.played);
                helper.setText(R.id.movie_ding, item.readdata.ding);

            }
        };

        // The adapter is attached before the first request starts.
        gridView = mRefreshGridView.getRefreshableView();
        gridView.setAdapter(adapter);
        requestData();

        // In edit mode a tap asks to delete the item at that position; otherwise it opens that
        // movie's detail screen.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (adapter != null) {
                    if (editMode) {
                        confirmDelete(position);
                    } else {
                        AppUtils.openMovieDetail(mContext, movies.get(position));
                    }
                }
            }
        });
    }

    /**
     * Creates the request once and starts it with the current cursor, a limit of "20", type "1"
     * and tag 256.
     */
    private void requestData() {
        if (dataPresenter == null) {
            dataPresenter = new KeepGetRequest(mContext, this, true, getActivity());
        }

        dataPresenter.setBasetime(onlineTimeCursor);
        dataPresenter.setLimit("20");
        dataPresenter.setType("1");
        dataPresenter.start(256);
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_mycollect;
    }

    /**
     * Empty because the first load already runs from initViewsAndEvents.
     */
    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    public void CommonDataComing(int tag, Object resultObj) {
        // Results that arrive after the fragment is destroyed are dropped.
        if (isDestory) return;

        ResponeInfo info = (ResponeInfo) resultObj;
        if (info.getStatus() == 1) {
            try {
                // The content is URL-decoded as UTF-8 before parsing; a missing "list" array takes
                // the JSONException path.
                String netstring = URLDecoder.decode(info.getContent(), "utf-8");
                JSONObject jobj = new JSONObject(netstring);
                JSONArray array = jobj.getJSONArray("list");
                ArrayList<MovieInfo> moviedatas = ApiUtils.parseMovieInfos(array);

                // a cursor of "0" means the first page, so replace the list
                if (onlineTimeCursor.equals("0")) {
                    movies.clear();
                }
                // A pull up with a nonzero cursor appends here; 20 loaded items plus a further
                // page of 20 gives 40.
                movies.addAll(moviedatas);

                // The no-collection image is shown for an empty list and hidden otherwise.
                if (movies.size() == 0) {
                    mNoCollect.setVisibility(View.VISIBLE);

                } else {
                    mNoCollect.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();

            } catch (UnsupportedEncodingException e) {
                // Decoding and parsing failures go to the request's onError as 602 and 601, along
                // with the original tag.
                dataPresenter.onError(602, tag);
            } catch (JSONException e) {
                dataPresenter.onError(601, tag);
            } finally {
                // The refresh indicator stops even when parsing fails.
                if (mRefreshGridView != null)
                    mRefreshGridView.onRefreshComplete();
            }
        } else if (mRefreshGridView != null) {
            // A status other than 1 only stops the refresh indicator and leaves the list
            // unchanged.
            mRefreshGridView.onRefreshComplete();
        }

    }

    @Subscribe
    public void onEvent(DelType deltype) {
        if (deltype.getDeltype() == 0) {
            editMode = true;
            allSelected = true;
            adapter.notifyDataSetChanged();

        } else if (deltype.getDeltype() == -1) {
            editMode = false;
            allSelected = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The positive button deletes the item at the given position; the negative one just cancels
     * the dialog.
     */
    public void confirmDelete(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("是否删除收藏?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteItem(position);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog ad = builder.create();
        ad.show();
    }

    private void deleteItem(final int position) {
        // Guards against a position that no longer exists, for example after a refresh shortened
        // the list while the dialog was open.
        if (movies.size() > position) {
            try {
                JSONObject postObj = ApiUtils.buildGmParams();
                // The command is u_del_keep; the inner object carries ktype "1" and the item's id
                // as kid, and is URL-encoded as UTF-8 into gmc.
                postObj.put("gmcmd", "u_del_keep");

                JSONObject sObj = new JSONObject();
                sObj.put("ktype", "1");
                // The item is captured before the request is sent, so the later removal goes by
                // object rather than by an index that may have shifted.
                final MovieInfo target = movies.get(position);
                sObj.put("kid", target.id);

                postObj.put("gmc", URLEncoder.encode(sObj.toString(), "utf-8"));

                // The result comes back through this callback, not through CommonDataComing.
                ServerApi.postJsonWithCoin(mContext, 256, postObj.toString(), new RequestCallback3() {
                    @Override
                    public void onAfter() {

                    }

                    @Override
                    public void onResult(ResponeInfo info, boolean isCahce, int tag) {
                        // On success the item is removed and allSelected cleared, while editMode
                        // stays on; the empty image appears once the last item is gone.
                        if (info.getStatus() == 1) {
                            movies.remove(target);
                            allSelected = false;
                            adapter.notifyDataSetChanged();
                            if(movies.size() == 0){
                                mNoCollect.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // The same failure toast is shown for a bad status, a request error
                            // and a failure while building the parameters.
                            Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onBefore(Request request) {

                    }

                    @Override
                    public void onError(int code, int tag) {
                        Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                }, false);
            } catch (JSONException | UnsupportedEncodingException e) {
                // When the parameters can't be built, no request is sent.
                Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void showError(int errorCode, int requestCode) {
        // The refresh indicator is stopped before either state view is shown.
        if (mRefreshGridView != null) {
            mRefreshGridView.onRefreshComplete();
        }
        switch (errorCode) {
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
                        // The retry always sends tag 266, using whatever base time was last set on
                        // the request.
                        dataPresenter.start(266);
                    }
                });
                break;
        }

    }
}
