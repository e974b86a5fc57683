/*
 * Shows a pull-to-refresh list of users returned by PmailShieldUserListRequest and opens a user's
 * mail screen when a row is tapped. initViewsAndEvents sets up the refresh listener, adapter, item
 * clicks and request object. onResume and each pull then call start(256), and the reply comes back
 * through CommonDataComing into handleResponse, which parses JSON into GraphMaker items in makers
 * and ends the refresh animation. lastTime is the paging cursor shared by all of these: "0"
 * fetches and replaces the first page, and any other value appends the page after that time.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.bean.GraphMaker;
import com.obrefen.request.PmailShieldUserListRequest;
import com.obrefen.util.UiUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PBListActivity extends BaseActivity implements ViewImpl {

    @Bind(R.id.pull_refresh_view)
    PullToRefreshListView       mPullToRefreshView;
    @Bind(R.id.lly_empty)
    LinearLayout                lly_empty;
    @Bind(R.id.lly_pb)
    LinearLayout                lly_pb;
    @Bind(R.id.tv_title)
    TextView                    tv_title;
    ListView                    listView;
    private PmailShieldUserListRequest    presenter   = null;
    private CommonAdapter<GraphMaker>     adapter     = null;
    private ArrayList<GraphMaker> makers = new ArrayList<>();

    String title = null;


    @Override
    protected View getLoadingTargetView() {
        return mPullToRefreshView;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null) {
            title = extras.getString("title");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pmail;
    }

    @OnClick(R.id.btn_nav_back)
    public void goBack(){
        finish();
    }

    /**
     * Paging cursor holding "0" for the first page, or otherwise the addtime of the last loaded
     * item. For example, after a page whose last item has addtime "T9", a pull-up sends "T9" as
     * the base time and the reply is appended.
     */
    private String lastTime = "0";

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        // activity_pmail is shared with PMailActivity, so its lly_pb row is hidden on this screen.
        lly_pb.setVisibility(View.GONE);
        if(title!=null){
            tv_title.setText(title);
        }

        mPullToRefreshView.getLoadingLayoutProxy()
                .setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Resetting to "0" makes handleResponse clear makers before adding the reply, so a
                // pull-down replaces the list instead of appending to it.
                lastTime = "0";
                presenter.setBaseTime(lastTime);
                presenter.start(256);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Keeps the cursor from the last reply, so handleResponse appends the returned
                // items after the ones already shown.
                presenter.setBaseTime(lastTime);
                presenter.start(256);

            }
        });


        adapter = new CommonAdapter<GraphMaker>(mContext, makers, R.layout.cell_gmaker_item) {
            @Override
            public void convert(ViewHolder helper, GraphMaker item, int position) {
                bindItem(helper, item, position);
            }


            public void bindItem(final ViewHolder helper, final GraphMaker item, int position) {

                SimpleDraweeView iv_face = helper.getView(R.id.iv_face);
                TextView tv_name = helper.getView(R.id.tv_name);
                TextView tv_time = helper.getView(R.id.tv_time);
                UiUtils.loadBorderedImage(mContext, iv_face, item.avatar,
                        R.mipmap.face_default, true, true, "#ffffffff", "#ffffffff", 2.0F);
                tv_name.setText(item.name);
                tv_time.setText(item.shield_show_time);

            }

        };
        listView = mPullToRefreshView.getRefreshableView();

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle extras = new Bundle();
                Intent intent = new Intent(mContext, UserMailActivity.class);
                // the list view's header takes position 0
                extras.putParcelable("gmaker", makers.get(position - 1));
                // Adds a pb flag alongside the user; PMailActivity opens the same screen without
                // it.
                extras.putBoolean("pb", true);
                intent.putExtras(extras);
                mContext.startActivity(intent);
                PBListActivity.this.overridePendingTransition(R.anim.activity_down_open, 0);
            }
        });


        // Created after the listeners that use it. onResume and both pull callbacks dereference
        // presenter, so they rely on this line having run.
        presenter = new PmailShieldUserListRequest(mContext, this, true);


    }




    @Override
    public void onResume() {
        super.onResume();

        // Every return to the screen reloads the first page from scratch and discards any pages
        // loaded before.
        lastTime = "0";
        presenter.setBaseTime(lastTime);
        presenter.start(256);
    }


    public void completeRefresh() {
        mPullToRefreshView.onRefreshComplete();
    }

    @Override
    public void CommonDataComing(int nRequestCode, Object oData) {

        // Drops replies that arrive after the activity has been marked destroyed, so no view or
        // list is touched at that point.
        if (isDestory) {
            return;
        }

        switch (nRequestCode) {

            // 256 is the request code passed to every presenter.start call here, so all list
            // replies land in this case; other codes are ignored.
            case 256:
                handleResponse(oData.toString());
                break;

        }


    }


    public void handleResponse(String data) {

        try {
            JSONObject json = new JSONObject(data);

            if (json.getInt("status") == 1) {

                // This is decided by the cursor at reply time: "0" means the reply is a first
                // page, so the old rows are dropped before parsing.
                if (lastTime.equals("0")) {
                    makers.clear();
                    adapter.notifyDataSetChanged();
                }

                // The content field is itself URL-encoded JSON text. It is decoded as UTF-8 and
                // parsed a second time to reach list.
                String subString = URLDecoder.decode(json.getString("content"), "utf-8");
                JSONObject jContent = new JSONObject(subString);
                JSONArray jList = jContent.getJSONArray("list");

                // An empty page shows the empty view when nothing is loaded, or a toast when
                // earlier pages exist. The return still runs the finally block, so the refresh
                // indicator stops.
                if (jList.length() == 0) {

                    if (makers.size() == 0) {

                        lly_empty.setVisibility(View.VISIBLE);

                    } else {
                        Toast.makeText(mContext, "没有留言哦", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                for (int i = 0; i < jList.length(); i++) {
                    JSONObject jItem = jList.getJSONObject(i);
                    GraphMaker gMaker = new GraphMaker();
                    gMaker.id = jItem.getString("id");
                    gMaker.name = jItem.getString("name");
                    gMaker.avatar = jItem.getString("avatar");
                    gMaker.sex = jItem.getString("sex");
                    gMaker.belike = jItem.getString("belike");
                    // becai is optional and defaults to "0". The fields read with getString are
                    // required: a missing one throws JSONException, which stops parsing and leaves
                    // the rows added so far in makers.
                    gMaker.becai = jItem.optString("becai", "0");

                    gMaker.works = jItem.getString("works");
                    gMaker.beplayed = jItem.getString("beplayed");
                    gMaker.bekeep = jItem.getString("bekeep");
                    gMaker.beshare = jItem.getString("beshare");
                    // addtime becomes shield_time, which is the cursor for the next page; showtime
                    // is the text displayed in the row.
                    if (jItem.has("addtime")) {
                        gMaker.shield_time = jItem.getString("addtime");
                    }
                    if (jItem.has("showtime")) {
                        gMaker.shield_show_time = jItem.getString("showtime");
                    }


                    makers.add(gMaker);
                }

                if (makers.size() > 0) {
                    lly_empty.setVisibility(View.GONE);
                    // If the last item has no addtime, lastTime keeps its previous value, so the
                    // next pull-up sends the same base time again.
                    String last = makers.get(makers.size() - 1).shield_time;
                    if (last != null) {
                        lastTime = last;
                    }
                } else {
                    lly_empty.setVisibility(View.VISIBLE);
                }

                adapter.notifyDataSetChanged();

            } else {

                // A status other than 1 is only logged; the list and cursor are left as they were.
                String error = json.getString("error");
                Logger.error("state:" + error);
            }

        } catch (JSONException e) {

            Logger.error("JSONException:" + e.getMessage());

        } catch (UnsupportedEncodingException e) {

            Logger.error("JSONException:" + e.getMessage());

        } finally {
            // Runs on every path, including the early return and parse failures, so the
            // pull-to-refresh indicator is dismissed.
            completeRefresh();
        }
    }


}
