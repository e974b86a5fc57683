/*
 * Shows a paged list of movie items filtered by one tag, which arrives in the "tagitem" extra, and
 * lets the user open an item, its author or another tag. initViewsAndEvents builds a CommonAdapter
 * over movieItems and starts a TagListRequest3 with request id 266 and skip 0. Pull-down repeats
 * that request; pull-up sends id 276 with the skip left over from the last reply. Replies arrive
 * in CommonDataComing, which replaces (266) or extends (276) movieItems and sets the next skip to
 * the list size. Errors are reported through dataRequest.onError, and showError draws an empty
 * view for 605 and a retry view for any other code.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.bean.HomeMovieItem;
import com.obrefen.bean.NewItem;
import com.obrefen.bean.TagItem;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.request.TagListRequest3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.UiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.SingleTagLinearLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiTagActivity extends BaseActivity implements View.OnClickListener, ViewImpl {

    @Bind(R.id.pull_refresh_grid)
    PullToRefreshListView mPullRefreshListView;

    /**
     * Inner ListView of mPullRefreshListView, taken from getRefreshableView; it holds the adapter
     * and the item click listener.
     */
    ListView listView;

    @Bind(R.id.iv_nav_back)
    ImageView iv_back;

    @Bind(R.id.tv_title)
    TextView tv_title;
    /**
     * Created at the end of initViewsAndEvents. It keeps the tag id, top type and skip between
     * calls, so the refresh listeners reuse its state.
     */
    private TagListRequest3 dataRequest = null;
    /**
     * Backing list of the adapter. It is cleared by replies to request 266 and appended to by
     * replies to 276, and its size becomes the next skip.
     */
    private ArrayList<HomeMovieItem> movieItems = new ArrayList<>();
    private CommonAdapter<HomeMovieItem> adapter = null;
    /**
     * Tag whose items are listed. Its id and toptype go with every fresh load, and its name is the
     * screen title.
     */
    private TagItem tagItem = null;

    @Override
    protected View getLoadingTargetView() {
        return mPullRefreshListView;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Stays null when the extra is missing; initViewsAndEvents checks for that before anything
        // else.
        tagItem = (TagItem) extras.get("tagitem");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_weitag;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        // Without a tag there is nothing to query, so the method shows a message and closes before
        // any view is set up.
        if (tagItem == null) {
            AppUtils.showMessage(mContext, "参数传递错误");
            finish();
            return;
        }

        tv_title.setText(tagItem.name);
        iv_back.setOnClickListener(this);

        mPullRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down reloads from the start with skip 0 and id 266, so CommonDataComing
                // clears the list before adding the page. dataRequest is assigned at the end of
                // this method.
                dataRequest.setSkip("0");
                dataRequest.setTagId(tagItem.id);
                dataRequest.setTopType(tagItem.toptype);
                dataRequest.start(266);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up keeps the skip that CommonDataComing set to the number of items already
                // shown, so after 20 items it asks from 20. It uses id 276, so the reply is
                // appended.
                dataRequest.start(276);
            }
        });

        listView = mPullRefreshListView.getRefreshableView();

        // Each row uses layout cell_pianchang. convert hands every row to bindItemView, which
        // fills it from either the wei or the paper part of the item.
        adapter = new CommonAdapter<HomeMovieItem>(mContext, movieItems, R.layout.cell_pianchang) {

            @Override
            public void convert(ViewHolder holder, HomeMovieItem item, int position) {
                bindItemView(holder, item, position);
            }

            public void bindItemView(ViewHolder holder, final HomeMovieItem item, int position) {

                SimpleDraweeView piancPic = (SimpleDraweeView) holder.getView(R.id.pianchang_pic);

                RelativeLayout.LayoutParams pianchangPicllp = (RelativeLayout.LayoutParams) piancPic.getLayoutParams();
                // The picture keeps a 640:460 ratio at full screen width. For a 720 px wide screen
                // the height is 720*460/640 = 517 after integer division.
                pianchangPicllp.height = mScreenWidth * 460 / 640;
                pianchangPicllp.width = mScreenWidth;
                piancPic.setLayoutParams(pianchangPicllp);

                SimpleDraweeView ivGraph = (SimpleDraweeView) holder.getView(R.id.iv_graph);

                // Rows with showtype "1" are filled from item.wei and any other value from
                // item.paper, although the item click opens a page only for "1" and "2".
                if (item.showtype.equals("1")) {
                    UiUtils.loadImageWithPlaceholder(mContext, piancPic, item.wei.pic, R.mipmap.bpic, true, false);
                    // Tapping the avatar opens the user center of the wei's author.
                    ivGraph.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            AppUtils.openUserCenter(mContext, item.wei.user.id);

                        }
                    });
                    UiUtils.loadImageWithPlaceholder(mContext, ivGraph, item.wei.user.avatar, R.mipmap.avatar_default, true, true);
                    holder.setText(R.id.tv_grapher, item.wei.user.name);
                    holder.setText(R.id.pianchang_title, item.wei.title);
                    holder.setText(R.id.pianchang_subtitle, item.wei.intro);


                    holder.setText(R.id.tv_pubtime, item.wei.showtime);
                    holder.setText(R.id.tv_played, item.wei.readdata.played);
                    holder.setText(R.id.tv_ding, item.wei.readdata.ding);
                    holder.setText(R.id.tv_coments, item.wei.commentcount);
                    holder.setText(R.id.tv_rd, item.wei.readdata.rd);
                    // Wei rows hide the type label that paper rows show.
                    holder.getView(R.id.pianchang_tag).setVisibility(View.GONE);
                    final ArrayList<TagItem> tagmap = item.wei.tagmap;
                    LinearLayout lly_tags = (LinearLayout) holder.getView(R.id.lly_tags);
                    SingleTagLinearLayout lly_contain = (SingleTagLinearLayout) holder.getView(R.id.lly_contain);

                    if (tagmap != null && tagmap.size() > 0) {
                        lly_tags.setVisibility(View.VISIBLE);

                        // Rows are recycled, so the tag views added for an earlier item are
                        // removed before this item's tags are added.
                        lly_contain.removeAllViews();
                        for (int i = 0; i < tagmap.size(); i++) {
                            final TagItem tag = tagmap.get(i);
                            TextView tv =new TextView( mContext);
                            tv.setTextSize(12);
                            tv.setText(tag.name);

                            tv.setGravity(Gravity.CENTER);
                            tv.setTextColor(Color.parseColor("#aaaaae"));
                            // Padding and margins are in pixels, while the text size of 12 set
                            // above is in sp.
                            tv.setPadding(6, 0, 8, 3);
                           LinearLayout.LayoutParams lp=new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(5,0,5,0);
                            tv.setLayoutParams(lp);

                            // Only tags of type "1" get the rounded background, but in wei rows
                            // every tag gets a click listener.
                            if (tag.type.equals("1")) {
                                tv.setBackgroundResource(R.drawable.tv_tags_corners);



                            }
                            tv.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // A tag with toptype "2" runs its gw2c script through
                                    // AppUtils.handleScript. Any other tag opens a new
                                    // WeiTagActivity for that tag, so tag pages can stack.
                                    if (tag.toptype.equals("2")) {

                                        AppUtils.handleScript(mContext, tag.gw2c, null);

                                    } else {

                                        Intent intent = new Intent(mContext, WeiTagActivity.class);
                                        intent.putExtra("tagitem", tag);
                                        mContext.startActivity(intent);
                                    }
                                }
                            });
                            lly_contain.addView(tv);
                        }
                    } else {
                        lly_tags.setVisibility(View.GONE);
                    }

                } else {

                    UiUtils.loadImageWithPlaceholder(mContext, piancPic, item.paper.bpic, R.mipmap.bpic, true, false);
                    ivGraph.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Paper items may have no users. The avatar click then does nothing;
                            // otherwise it opens the first user.
                            if (item.paper.users != null && item.paper.users.size() > 0) {
                                AppUtils.openUserCenter(mContext, item.paper.users.get(0).id);
                            }

                        }
                    });
                    if (item.paper.users != null && item.paper.users.size() > 0) {
                        UiUtils.loadImageWithPlaceholder(mContext, ivGraph, item.paper.users.get(0).avatar, R.mipmap.avatar_default, true, true);

                        holder.setText(R.id.tv_grapher, item.paper.users.get(0).name);
                    } else {
                        // The name is cleared explicitly so a recycled row does not keep the
                        // previous item's author.
                        holder.setText(R.id.tv_grapher, "");
                    }

                    holder.setText(R.id.pianchang_title, item.paper.name);
                    holder.setText(R.id.pianchang_subtitle, item.paper.subtitle);
                    holder.setText(R.id.tv_pubtime, item.paper.showtime);

                    holder.setText(R.id.tv_played, item.paper.readdata.played);
                    holder.setText(R.id.tv_ding, item.paper.readdata.ding);
                    holder.setText(R.id.tv_coments, item.paper.comments);
                    holder.setText(R.id.tv_rd, item.paper.readdata.rd);

                    // Paper rows show the type label with fixed text.
                    holder.getView(R.id.pianchang_tag).setVisibility(View.VISIBLE);
                    holder.setText(R.id.pianchang_tag, "画报");
                    final ArrayList<TagItem> tagmap = item.paper.tagmap;
                    LinearLayout lly_tags = (LinearLayout) holder.getView(R.id.lly_tags);
                    SingleTagLinearLayout lly_contain = (SingleTagLinearLayout) holder.getView(R.id.lly_contain);

                    if (tagmap != null && tagmap.size() > 0) {
                        lly_tags.setVisibility(View.VISIBLE);

                        lly_contain.removeAllViews();
                        for (int i = 0; i < tagmap.size(); i++) {
                            final TagItem tag = tagmap.get(i);
                            TextView tv = new TextView(mContext);
                            tv.setTextSize(12);
                            tv.setText(tag.name);

                            tv.setGravity(Gravity.CENTER);
                            tv.setTextColor(Color.parseColor("#aaaaae"));
                            tv.setPadding(6,0,8,3);

                            LinearLayout.LayoutParams lp=new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(5,0,5,0);
                            tv.setLayoutParams(lp);

                            // In paper rows only tags of type "1" are clickable, and they always
                            // open a WeiTagActivity; the toptype script path of wei rows is not
                            // used here.
                            if (tag.type.equals("1")) {
                                tv.setBackgroundResource(R.drawable.tv_tags_corners);

                                tv.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, WeiTagActivity.class);
                                        intent.putExtra("tagitem", tag);
                                        mContext.startActivity(intent);
                                    }
                                });

                            }
                            lly_contain.addView(tv);
                        }
                    } else {
                        lly_tags.setVisibility(View.GONE);
                    }
                }

            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The pull-to-refresh list puts its header at position 0, so list position 1 maps
                // to movieItems index 0.
                HomeMovieItem item = movieItems.get(position-1);

                if (item.showtype.equals("1")) {
                    WMovieInfo wmi = item.wei;
                    AppUtils.openWeiDetail(mContext, wmi);

                } else if (item.showtype.equals("2")) {

                    // openPaperDetail takes a NewItem, so the paper is wrapped in one with type
                    // "new".
                    NewItem item2 = new NewItem();
                    item2.type = "new";
                    item2.vNew = item.paper;

                    AppUtils.openPaperDetail(mContext, item2);
                }
            }
        });
        // The initial load fetches this tag's first page, with skip 0 and id 266.
        dataRequest = new TagListRequest3(mContext, this, true);
        dataRequest.setSkip("0");
        dataRequest.setTagId(tagItem.id);
        dataRequest.setTopType(tagItem.toptype);
        dataRequest.start(266);
    }


    @Override
    public void CommonDataComing(int requestId, Object resultDO) {

        // Replies that arrive after the activity is destroyed are dropped, so no views are
        // touched.
        if (isDestory) {
            return;
        }

        // Id 266 is a fresh load or a pull-down, so the old rows are discarded; id 276 keeps them
        // and appends.
        if (266 == requestId) {

            movieItems.clear();
        }
        JSONArray Jmlists = null;
        try {
            JSONObject jobj = (JSONObject) resultDO;
            Jmlists = jobj.getJSONArray("list");
            Logger.info(Jmlists.toString());
            ArrayList<HomeMovieItem> hmis = ApiUtils.parseHomeItems(Jmlists);
            // An empty page only shows a message. On a load-more the list and the skip stay as
            // they were.
            if (hmis.size() == 0) {
                AppUtils.showMessage(mContext, "亲，没有数据了哦");
            }
            movieItems.addAll(hmis);

            // The next skip is the total count: with 20 items shown and 15 more received, skip
            // becomes "35". If nothing is shown at all, skip resets to "0" and code 605 is
            // reported, which showError turns into the empty view.
            if (movieItems.size() > 0) {
                dataRequest.setSkip(String.valueOf(movieItems.size()));

            } else {
                dataRequest.setSkip("0");
                dataRequest.onError(605, requestId);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // When the "list" array is missing or malformed, the current rows are kept and code
            // 601 is reported, which showError handles as a general error.
            adapter.notifyDataSetChanged();
            dataRequest.onError(601, requestId);
        } finally {
            // Stops the refresh indicator whether parsing succeeded or failed.
            if (mPullRefreshListView != null) {
                mPullRefreshListView.onRefreshComplete();
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.iv_nav_back:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void showError(int errorCode, int requestID) {
        // Ends any running pull before the state view is shown.
        if (mPullRefreshListView != null) {


            mPullRefreshListView.onRefreshComplete();
        }

        switch (errorCode) {
            case 605:
                // Code 605 means there are no items at all; the empty view's click does nothing.
                toggleShowEmpty(true, "", R.mipmap.atxt_no_result, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            default:
                // Any other code shows the error view. Tapping it reloads from skip 0 with id 266
                // when the network is available; otherwise it only shows the network error text.
                toggleShowError(true, AppUtils.getStringRes(mContext, R.string.get_data_err), R.mipmap.ic_exception, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkTools.isNetworkAvailable(mContext)) {
                            dataRequest.setSkip("0");
                            dataRequest.requestWithLoading(266, true);
                        } else {

                            AppUtils.showMessage(mContext, AppUtils.getStringRes(mContext, R.string.net_err));
                        }
                    }
                });
                break;
        }
    }
}
