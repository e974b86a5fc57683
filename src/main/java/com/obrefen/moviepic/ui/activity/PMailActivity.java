/*
 * Shows a pull-to-refresh list of mail entries, a header row summarising the shield list, and
 * navigation either to a user's mail screen or to PBListActivity. Each row is a PMailBean in mails
 * that wraps a GraphMaker for the other user, plus content text, times and an unread value. The
 * presenter is started with code 256 from onResume and from both pull directions. Its reply comes
 * back through CommonDataComing to handleResponse, which fills the header from an optional shield
 * object and updates mails. lastTime is the paging cursor: "0" reloads and replaces the list, and
 * any other value appends the entries after that time.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.PMailBean;
import com.obrefen.request.PmailListRequest;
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

public class PMailActivity extends BaseActivity implements View.OnClickListener, ViewImpl{

    @Bind(R.id.pull_refresh_view)
    PullToRefreshListView mPullToRefreshView;
    @Bind(R.id.lly_pb)
    LinearLayout lly_pb;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.pb_title)
    TextView pb_title;
    @Bind(R.id.pb_subtitle)
    TextView pb_subtitle;
    @Bind(R.id.pb_date)
    TextView pb_date;
    /**
     * The back button is bound as a plain ImageView and handled by this activity's onClick rather
     * than by an annotated method.
     */
    @Bind(R.id.btn_nav_back)
    ImageView iv_back;

    ListView listView;
    private PmailListRequest presenter = null;
    private CommonAdapter<PMailBean> adapter = null;
    private ArrayList<PMailBean> mails = new ArrayList<>();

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



    /**
     * Paging cursor holding "0" for the first page, or otherwise the last_time of the last loaded
     * mail. For example, if the last row has last_time "T5", the next pull-up asks for entries
     * after "T5" and appends them.
     */
    private String lastTime = "0";

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {

        // Both views route to onClick, which switches on the view id; tapping the lly_pb row opens
        // the shield list.
        iv_back.setOnClickListener(this);
        lly_pb.setOnClickListener(this);
        if(title!=null){
            tv_title.setText(title);
        }

        mPullToRefreshView.getLoadingLayoutProxy()
                .setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Setting the cursor to "0" makes handleResponse clear mails first, so a pull-down
                // replaces the list.
                lastTime = "0";
                presenter.setBaseTime(lastTime);
                presenter.start(256);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Reuses the cursor from the last reply, so the next page is appended after the
                // rows already shown.
                presenter.setBaseTime(lastTime);
                presenter.start(256);

            }
        });


        adapter = new CommonAdapter<PMailBean>(mContext, mails, R.layout.cell_pmail) {
            @Override
            public void convert(ViewHolder helper, PMailBean item, int position) {
                bindItem(helper, item, position);
            }


            public void bindItem(final ViewHolder helper, final PMailBean item, int position) {

                SimpleDraweeView iv_face = helper.getView(R.id.iv_icon);
                ImageView iv_tag = helper.getView(R.id.iv_tag);
                TextView tv_name = helper.getView(R.id.title);
                TextView tv_signature = helper.getView(R.id.subtitle);
                TextView tv_time = helper.getView(R.id.tv_date);
                // Every row needs a non-null gMaker; handleResponse sets one before it adds each
                // mail.
                UiUtils.loadBorderedImage(mContext,iv_face,item.gMaker.avatar,
                        R.mipmap.face_default,
                        true,true,"#ffffffff","#efefef",2.0F);
                tv_name.setText(item.gMaker.name);
                tv_signature.setText(item.content);
                tv_time.setText(item.last_time_show);
                // Any unread value other than the string "0" shows the tag. For example, "3" shows
                // it and "0" hides it.
                if(item.unread.equals("0")){
                    iv_tag.setVisibility(View.GONE);
                }else{
                    iv_tag.setVisibility(View.VISIBLE);
                }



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
                extras.putParcelable("gmaker", mails.get(position-1).gMaker);
                intent.putExtras(extras);
                mContext.startActivity(intent);
                overridePendingTransition(R.anim.activity_down_open, 0);
            }
        });


        // Built after the listeners that call it. onResume and both pull callbacks dereference
        // presenter, so this must run before any of them.
        presenter = new PmailListRequest(mContext, this, true);


    }




    @Override
    public void onResume() {
        super.onResume();

        lastTime = "0";
        presenter.setBaseTime(lastTime);
        presenter.start(256);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_nav_back:
                finish();
                break;
            case R.id.lly_pb:
                // Opens the shield list with a title extra, which PBListActivity reads in
                // getBundleExtras and shows in its header.
                Intent intent = new Intent(mContext, PBListActivity.class);
                Bundle bd = new Bundle();
                bd.putString("title","屏蔽列表");
                intent.putExtras(bd);
                mContext.startActivity(intent);
                //屏蔽列表
                overridePendingTransition(R.anim.push_left_in,0);
                break;
        }
    }

    @Override
    public void CommonDataComing(int nRequestCode, Object oData) {

        // Skips replies that arrive once the activity is marked destroyed, so no view or list is
        // updated at that point.
        if (isDestory) {
            return;
        }

        switch (nRequestCode) {

            case 256:
                handleResponse(oData.toString());
                break;

        }


    }


    public void handleResponse(String data) {

        try {
            JSONObject json = new JSONObject(data);

            if (json.getInt("status") == 1) {

                // No notify follows the clear here. The notifyDataSetChanged in the finally block
                // publishes it, even when the reply turns out to be empty.
                if (lastTime.equals("0")) {
                    mails.clear();
                }

                String subString = URLDecoder.decode(json.getString("content"), "utf-8");
                JSONObject jsubContent = new JSONObject(subString);
                // The shield object is optional. When it is present, its title, subtitle and
                // last_time_new fill the header row; when it is absent, the header keeps its
                // previous text.
                if(jsubContent.has("shield")){
                    JSONObject jShield = jsubContent.getJSONObject("shield");

                    pb_title.setText(jShield.getString("title"));
                    pb_subtitle.setText(jShield.getString("subtitle"));
                    pb_date.setText(jShield.getString("last_time_new"));

                }

                JSONArray jList = jsubContent.getJSONArray("list");
                // An empty page returns silently when there are no rows, and shows a toast when
                // rows exist. Either way the finally block still notifies the adapter and stops
                // the refresh.
                if (jList.length() == 0) {

                    if (mails.size() == 0) {

                        return;

                    } else {
                        Toast.makeText(mContext, "没有数据了哦", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                for (int i = 0; i < jList.length(); i++) {
                    JSONObject jObject = jList.getJSONObject(i);
                    // Each list entry holds the other user under user, with the mail fields at the
                    // top level of the entry.
                    JSONObject jItem = jObject.getJSONObject("user");
                    PMailBean mMail = new PMailBean();

                    GraphMaker gMaker = new GraphMaker();
                    gMaker.id = jItem.getString("id");
                    gMaker.name = jItem.getString("name");
                    gMaker.avatar = jItem.getString("avatar");
                    gMaker.sex = jItem.getString("sex");
                    gMaker.belike = jItem.getString("belike");
                    gMaker.works = jItem.getString("works");


                    // beplayed, level, role, feeling and avatar_bg are optional and left unset
                    // when missing. id, name, avatar, sex, belike and works are required, and a
                    // missing one throws JSONException.
                    if (jItem.has("beplayed")) {
                        gMaker.beplayed = jItem.getString("beplayed");
                    }

                    if (jItem.has("level")) {
                        gMaker.level = jItem.getString("level");
                    }
                    if (jItem.has("role")) {
                        gMaker.role = jItem.getString("role");
                    }
                    if (jItem.has("feeling")) {
                        gMaker.feeling = jItem.getString("feeling");
                    }
                    if (jItem.has("avatar_bg")) {
                        gMaker.avatar_bg = jItem.getString("avatar_bg");
                    }

                    mMail.gMaker = gMaker;

                    mMail.content = jObject.getString("content");
                    // last_time is kept as the paging cursor; last_time_show is the text displayed
                    // in the row.
                    mMail.last_time = jObject.getString("last_time");
                    mMail.last_time_show = jObject.getString("last_time_show");
                    mMail.unread = jObject.getString("unread");

                    mails.add(mMail);
                }

                if (mails.size() > 0) {
                    // Takes the last row's last_time, which getString ensures is present, so the
                    // cursor advances with every non-empty page.
                    lastTime = mails.get(mails.size() - 1).last_time;
                }
                adapter.notifyDataSetChanged();

            } else {

                // A status other than 1 is only logged, leaving the rows and cursor unchanged.
                String error = json.getString("error");
                Logger.error("state:" + error);
            }

        } catch (JSONException e) {

            Logger.error("JSONException:" + e.getMessage());

        } catch (UnsupportedEncodingException e) {

            Logger.error("JSONException:" + e.getMessage());

        } finally {
            // Runs after success, early return or parse failure, so the list reflects any partial
            // change and the refresh indicator is dismissed.
            adapter.notifyDataSetChanged();
            mPullToRefreshView.onRefreshComplete();
        }
    }


}
