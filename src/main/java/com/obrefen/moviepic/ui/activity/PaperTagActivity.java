/*
 * Shows a pull-to-refresh list of items filed under one tag passed in the launching intent. Each
 * item is drawn as a wei card or a paper card depending on its showtype. initViewsAndEvents reads
 * the tagItem set by getBundleExtras, builds an adapter over the shared items list and starts the
 * first TagListRequest2 load. Results return through CommonDataComing, which clears or appends
 * items and moves the presenter's skip offset. Failures go to showError, which shows an empty or
 * retry view. Tapping a tag on a card can open another instance of this activity for that tag.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.obrefen.request.TagListRequest2;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.UiUtils;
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

public class PaperTagActivity extends BaseActivity implements View.OnClickListener, ViewImpl {

    @Bind(R.id.iv_nav_back)
    ImageView iv_back;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.pull_refresh_grid)
    PullToRefreshListView mPullRefreshListView;
    ListView listView;


    /**
     * Created at the end of initViewsAndEvents, so the refresh and retry callbacks rely on that
     * method having run first.
     */
    private TagListRequest2 dataPresenter = null;
    /**
     * Backing list shared by the adapter and CommonDataComing. The adapter reads it directly, so
     * every change must be followed by notifyDataSetChanged to reach the screen.
     */
    private ArrayList<HomeMovieItem> items = new ArrayList<>();
    private CommonAdapter<HomeMovieItem> adapter = null;

    /**
     * The tag whose items are listed; its id and toptype become the request's tag id and type.
     */
    private TagItem tagItem = null;

    @Override
    protected View getLoadingTargetView() {
        // Hands the pull-to-refresh list to the base class as the view used for its loading, empty
        // and error states.
        return mPullRefreshListView;
    }


    @Override
    protected void getBundleExtras(Bundle extras) {
        // The key matches the one used when a tag on a card launches this activity, so nested tag
        // pages receive their tag the same way.
        tagItem = (TagItem) extras.get("tagitem");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_weitag;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {


        // Stops before tv_title.setText and the request setup, both of which dereference tagItem.
        if (null == tagItem) {
            AppUtils.showMessage(mContext, "参数传递错误");
            finish();
            return;
        }


        tv_title.setText(tagItem.name);


        iv_back.setOnClickListener(this);


        // Pull-down resets skip to "0" and re-sends the tag id and type before starting request
        // 266, which CommonDataComing treats as a fresh first page and clears the list for.
        // Pull-up starts 276 only. It reuses the tag settings and the skip value left by the last
        // result, so new rows are appended.
        PullToRefreshBase.OnRefreshListener2 listener2 = new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                dataPresenter.setSkip("0");
                dataPresenter.setTagId(tagItem.id);
                dataPresenter.setType(tagItem.toptype);
                dataPresenter.start(266);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

                dataPresenter.start(276);
            }
        };

        mPullRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));


        mPullRefreshListView.setOnRefreshListener(listener2);

        // The inner ListView carries the refresh header as its first row, which is why item clicks
        // subtract one from the position.
        listView = mPullRefreshListView.getRefreshableView();


        adapter = new CommonAdapter<HomeMovieItem>(mContext, items, R.layout.cell_pianchang) {


            @Override
            public void convert(ViewHolder helper, HomeMovieItem item, int position) {

                bindItem(helper, item, position);
            }


            // Rows are recycled, so every view that one branch changes (tag label, tag strip,
            // author icon) is set again in the other branch.
            public void bindItem(final ViewHolder holder, final HomeMovieItem item, final int pos) {
                SimpleDraweeView iv_pic = holder.getView(R.id.pianchang_pic);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_pic.getLayoutParams();
                // Keeps the picture at a 640:460 ratio of the screen width, e.g. a 1080 px wide
                // screen gives 1080 * 460 / 640 = 776 px after integer division.
                params.height = mScreenWidth * 460 / 640;
                params.width = mScreenWidth;
                iv_pic.setLayoutParams(params);

                SimpleDraweeView authorIcon = holder.getView(R.id.iv_graph);


                // showtype "1" reads everything from item.wei; any other value reads from
                // item.paper.
                if (item.showtype.equals("1")) {
                    UiUtils.loadImageWithPlaceholder(mContext, iv_pic, item.wei.pic, R.mipmap.bpic, true, false);
                    UiUtils.loadImageWithPlaceholder(mContext, authorIcon, item.wei.user.avatar, R.mipmap.avatar_default, true, true);


                    holder.setText(R.id.tv_grapher, item.wei.user.name);


                    holder.setText(R.id.pianchang_title, item.wei.title);
                    holder.setText(R.id.pianchang_subtitle, item.wei.intro);
                    holder.setText(R.id.tv_pubtime, item.wei.showtime);
                    holder.setText(R.id.tv_played, item.wei.readdata.played);
                    holder.setText(R.id.tv_ding, item.wei.readdata.ding);
                    holder.setText(R.id.tv_coments, item.wei.commentcount);
                    holder.setText(R.id.tv_rd, item.wei.readdata.rd);

                    // Hidden here because the paper branch shows this label; without it a recycled
                    // paper row would keep it.
                    holder.getView(R.id.pianchang_tag).setVisibility(View.GONE);


                    final ArrayList<TagItem> tagItems = item.wei.tagmap;
                    LinearLayout view_tags = holder.getView(R.id.lly_tags);

                    SingleTagLinearLayout tag_ll_contain = holder.getView(R.id.lly_contain);


                    if (null != tagItems && tagItems.size() > 0) {


                        view_tags.setVisibility(View.VISIBLE);

                        // Recycled rows still hold the previous item's tag views; without
                        // clearing, tags would pile up on each rebind.
                        tag_ll_contain.removeAllViews();

                        for (int j = 0; j < tagItems.size(); j++) {

                            final TagItem tag = tagItems.get(j);

                            TextView textView = new TextView(mContext);

                            textView.setTextSize(12);

                            textView.setText(tag.name);

                            textView.setGravity(Gravity.CENTER);

                            textView.setTextColor(Color.parseColor("#aaaaae"));

                            textView.setPadding(6, 0, 8, 3);

                            LinearLayout.LayoutParams pxLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            pxLayoutParams.setMargins(5, 0, 5, 0);

                            textView.setLayoutParams(pxLayoutParams);

                            // In this branch only type "1" tags get the rounded background, but
                            // every tag gets a click listener.
                            if (tag.type.equals("1")) {


                                textView.setBackgroundResource(R.drawable.tv_tags_corners);

                            }


                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // toptype "2" passes the tag's gw2c value to
                                    // AppUtils.handleScript. Any other toptype opens a new tag
                                    // page for that tag.
                                    if (tag.toptype.equals("2")) {

                                        AppUtils.handleScript(mContext, tag.gw2c, null);


                                    } else {
                                        Intent i = new Intent(mContext, PaperTagActivity.class);

                                        i.putExtra("tagitem", tag);
                                        mContext.startActivity(i);
                                    }

                                }
                            });

                            tag_ll_contain.addView(textView);


                        }


                    } else {
                        // Hides the whole tag strip, so old tag views left in the container are
                        // never shown.
                        view_tags.setVisibility(View.GONE);
                    }


                } else {

                    UiUtils.loadImageWithPlaceholder(mContext, iv_pic, item.paper.bpic, R.mipmap.bpic, true, false);


                    // Only the first user is shown. With no users, the icon and name are cleared
                    // so a recycled row doesn't show another item's author.
                    if (null != item.paper.users && item.paper.users.size() > 0) {
                        UiUtils.loadImageWithPlaceholder(mContext, authorIcon, item.paper.users.get(0).avatar, R.mipmap.avatar_default, true, true);
                        holder.setText(R.id.tv_grapher, item.paper.users.get(0).name);
                    } else {
                        // The cast chooses the Uri overload of setImageURI; a bare null would be
                        // ambiguous between overloads.
                        authorIcon.setImageURI((Uri) null);
                        holder.setText(R.id.tv_grapher, "");
                    }


                    holder.setText(R.id.pianchang_title, item.paper.name);
                    holder.setText(R.id.pianchang_subtitle, item.paper.subtitle);
                    holder.setText(R.id.tv_pubtime, item.paper.showtime);
                    holder.setText(R.id.tv_played, item.paper.readdata.played);
                    holder.setText(R.id.tv_ding, item.paper.readdata.ding);
                    holder.setText(R.id.tv_coments, item.paper.comments);
                    holder.setText(R.id.tv_rd, item.paper.readdata.rd);
                    holder.getView(R.id.pianchang_tag).setVisibility(View.VISIBLE);
                    holder.setText(R.id.pianchang_tag, "画报");


                    // Same tag-building steps as the wei branch, except that only type "1" tags
                    // are styled and clickable here; the rest are plain text.
                    final ArrayList<TagItem> tagItems = item.paper.tagmap;
                    LinearLayout view_tags = holder.getView(R.id.lly_tags);

                    SingleTagLinearLayout tag_ll_contain = holder.getView(R.id.lly_contain);


                    if (null != tagItems && tagItems.size() > 0) {


                        view_tags.setVisibility(View.VISIBLE);

                        tag_ll_contain.removeAllViews();

                        for (int j = 0; j < tagItems.size(); j++) {
                            final TagItem tag = tagItems.get(j);
                            TextView textView = new TextView(mContext);
                            textView.setTextSize(12);
                            textView.setText(tag.name);
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextColor(Color.parseColor("#aaaaae"));
                            textView.setPadding(6, 0, 8, 3);
                            LinearLayout.LayoutParams pxLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            pxLayoutParams.setMargins(5, 0, 5, 0);
                            textView.setLayoutParams(pxLayoutParams);

                            if (tag.type.equals("1")) {


                                // Paper tags always open a tag page, with no toptype "2" script
                                // case.
                                textView.setBackgroundResource(R.drawable.tv_tags_corners);


                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(mContext, PaperTagActivity.class);

                                        i.putExtra("tagitem", tag);
                                        mContext.startActivity(i);
                                    }
                                });

                            }




                            tag_ll_contain.addView(textView);


                        }


                    } else {
                        view_tags.setVisibility(View.GONE);
                    }



                }


            }
        };

        listView.setAdapter(adapter);

        // 列表带有下拉刷新头部，位置需减一
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                HomeMovieItem item = items.get(position - 1);
                // showtype "1" opens the wei detail. "2" wraps the paper in a NewItem of type
                // "new" for the paper detail. Any other value does nothing.
                if (item.showtype.equals("1")) {
                    WMovieInfo weiItem = item.wei;
                    AppUtils.openWeiDetail(mContext, weiItem);
                } else if (item.showtype.equals("2")) {

                    NewItem newItem = new NewItem();
                    newItem.type = "new";
                    newItem.vNew = item.paper;
                    AppUtils.openPaperDetail(mContext, newItem);

                }

            }
        });


        // The first load uses the same settings as a pull-down, so it also clears items when the
        // result arrives.
        dataPresenter = new TagListRequest2(mContext, this, true);
        dataPresenter.setSkip("0");
        dataPresenter.setTagId(tagItem.id);
        dataPresenter.setType(tagItem.toptype);
        dataPresenter.start(266);

    }

    @Override
    public void CommonDataComing(int type, Object data) {
        // Results that arrive after the activity is destroyed are dropped before touching views or
        // the list.
        if (isDestory)
            return;

        // 266 is the first-page and refresh code, so its results replace the list; 276 results are
        // appended.
        if (266 == type) {
            items.clear();
        }
        try {
            JSONObject json = (JSONObject) data;
            JSONArray array = json.getJSONArray("list");
            Logger.info(array.toString());
            ArrayList<HomeMovieItem> list = ApiUtils.parseHomeItems(array);
            // An empty page only shows a toast; the list keeps its earlier rows for a load-more.
            if (list.size() == 0) {
                AppUtils.showMessage(mContext, "亲，没有数据了哦");
            }
            items.addAll(list);

            // Skip becomes the total row count, so the next pull-up continues after it; e.g. 20
            // rows, then 15 more, sets skip to "20" and then "35".
            if (items.size() > 0) {
                dataPresenter.setSkip(String.valueOf(items.size()));
            } else {
                dataPresenter.setSkip("0");
                // Nothing has been loaded at all, so skip resets and error 605 is reported through
                // the presenter, which showError handles with the empty view.
                dataPresenter.onError(605, type);
            }


            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // A response without a parseable "list" array is reported as error 601, which
            // showError handles with the retry view.
            dataPresenter.onError(601, type);
        } finally {
            // Runs on success and on parse errors alike, so the pull header never stays spinning.
            if (null != mPullRefreshListView) {
                mPullRefreshListView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // After finish() control falls into default, which just breaks.
            case R.id.iv_nav_back: {
                finish();
            }
            default:
                break;
        }
    }

    @Override
    public void showError(int error, int type) {
        // Ends any pull in progress before the empty or error view replaces the list.
        if (null != mPullRefreshListView) {
            mPullRefreshListView.onRefreshComplete();
        }
        switch (error) {
            // 605 (nothing found) shows the no-result view with a click handler that does nothing.
            case 605:
                toggleShowEmpty(true, "", R.mipmap.atxt_no_result, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
            default: {
                toggleShowError(true, AppUtils.getStringRes(mContext, R.string.get_data_err),
                        R.mipmap.ic_exception, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (NetworkTools.isNetworkAvailable(mContext)) {
                                    // Retry reloads as request 266, so a successful result
                                    // replaces the list.
                                    dataPresenter.loadWithDialog(266, true);
                                } else {
                                    AppUtils.showMessage(mContext, AppUtils.getStringRes(mContext, R.string.net_err));
                                }
                            }
                        });
            }
        }
    }


}
