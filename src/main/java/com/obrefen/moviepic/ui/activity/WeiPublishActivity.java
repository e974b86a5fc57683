/*
 * Shows the draft held in WeiBeanCache and lets the user fill in its publishing details before
 * upload. initViewsAndEvents copies the cached bean's image, title, intro, channel, related works,
 * tags, lastname and creation time into the views. onClick opens a picker screen for each detail
 * with its own request code, and onActivityResult writes each returned choice into both the view
 * and the cached bean, then saves the bean. Publishing moves on to the upload screen only when
 * channelid is not "0".
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.ActivBean;
import com.obrefen.bean.MovieBean;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.WeiBeanCache;
import com.obrefen.util.ActivityCollector;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.util.ArrayList;

/**
 * 微图发布信息页，需要选择关联作品，频道或活动，相关电影等
 */
public class WeiPublishActivity extends BaseActivity implements OnClickListener {

    /**
     * Filled by WeiPublishActivity$$ViewBinder from activity_weipublish and set to null by its
     * unbind.
     */
    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.btn_save)
    TextView btn_save;
    @Bind(R.id.iv_pic)
    SimpleDraweeView iv_pic;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.tv_subtitle)
    TextView tv_subtitle;
    @Bind(R.id.tv_pindao)
    TextView tv_pindao;
    @Bind(R.id.tv_relation)
    TextView tv_relation;
    @Bind(R.id.tv_tags)
    TextView tv_tags;
    @Bind(R.id.tv_pubtime)
    TextView tv_pubtime;

    @Bind(R.id.lly_relation)
    LinearLayout lly_relation;
    @Bind(R.id.lly_glworks)
    LinearLayout lly_glworks;
    @Bind(R.id.lly_last)
    LinearLayout lly_last;
    @Bind(R.id.tv_last)
    TextView tv_last;
    @Bind(R.id.lly_tags)
    LinearLayout lly_tags;
    @Bind(R.id.tv_about)
    TextView tv_about;
    @Bind(R.id.tv_publish)
    TextView tv_publish;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_weipublish;
    }

    /**
     * This activity is the single click listener for the eight clickable views, so onClick tells
     * them apart by view id.
     */
    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        tv_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        lly_relation.setOnClickListener(this);
        lly_glworks.setOnClickListener(this);
        lly_last.setOnClickListener(this);

        lly_tags.setOnClickListener(this);
        tv_about.setOnClickListener(this);
        tv_publish.setOnClickListener(this);

        // Html.fromHtml turns the u tag into an underline span, which makes the rules text look
        // like a link; its click is handled under R.id.tv_about.
        tv_about.setText(Html.fromHtml("<u>《微图解社区指导原则》</u>"));

        if (WeiBeanCache.getInstance(mContext).getWeiBean().topImage.startsWith("http")) {
            iv_pic.setImageURI(Uri.parse(WeiBeanCache.getInstance(mContext).getWeiBean().topImage));
        } else {
            iv_pic.setImageURI(Uri.parse("file://" + WeiBeanCache.getInstance(mContext).getWeiBean().topImage));
        }

        tv_title.setText(WeiBeanCache.getInstance(mContext).getWeiBean().title);
        tv_subtitle.setText(WeiBeanCache.getInstance(mContext).getWeiBean().intro);
        tv_pindao.setText(WeiBeanCache.getInstance(mContext).getWeiBean().channelname);

        tv_relation = (TextView) findViewById(R.id.tv_relation);
        // Related works are shown only when relationList has entries; otherwise linkname is
        // cleared in the cached bean, which is not saved here.
        if (WeiBeanCache.getInstance(mContext).getWeiBean().relationList != null && WeiBeanCache.getInstance(mContext).getWeiBean().relationList.size() > 0) {
            tv_relation.setText(WeiBeanCache.getInstance(mContext).getWeiBean().linkname);
        } else {
            WeiBeanCache.getInstance(mContext).getWeiBean().linkname = "";
        }

        tv_tags.setText(WeiBeanCache.getInstance(mContext).getWeiBean().tags);

        tv_last.setText(WeiBeanCache.getInstance(mContext).getWeiBean().lastname);
        // cachetime is held as a string, and Long.parseLong throws NumberFormatException when it
        // is empty or not a decimal number.
        tv_pubtime.setText("创作于: " + AppUtils.formatTimeAgo(Long.parseLong(WeiBeanCache.getInstance(mContext).getWeiBean().cachetime)));
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * Each picker is started for a result, and onActivityResult matches its request code: 201 for
     * related works, 102 for channel, 200 for lastname, 101 for tags. The slide transition is
     * applied right after each start call.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.tv_back:
            finish();
            break;
        // Nothing is written here; the draft stays as the result handlers last saved it.
        case R.id.btn_save:
            // 保存到草稿箱
            ActivityCollector.getInstance().finishOthers();
            this.finish();
            AppUtils.showMessage(mContext, "已保存到草稿");
            break;
        case R.id.lly_relation:
            // 关联作品
            startActivityForResult(new Intent(mContext, WeiRelationActivity.class), 201);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;
        case R.id.lly_glworks:
            // 选择频道
            startActivityForResult(new Intent(mContext, WeiPinDaoActivity.class), 102);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;
        case R.id.lly_last:
            startActivityForResult(new Intent(mContext, WeiLastActivity.class), 200);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;
        case R.id.lly_tags:
            // 选择标签
            String tags = tv_tags.getText().toString().trim();
            Intent lIntent = new Intent(mContext, WeiLabelActivity.class);
            lIntent.putExtra("tags", tags);
            startActivityForResult(lIntent, 101);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;
        case R.id.tv_publish:
            // channelid "0" means no channel has been picked, and in this class only case 102 sets
            // another value. channelid must be non-null for equals.
            if (WeiBeanCache.getInstance(mContext).getWeiBean().channelid.equals("0")) {
                AppUtils.showMessage(mContext, "请最少选择个频道");
            } else {
                // This screen is added to the collector right before finishAll, and finish is
                // still called after the upload screen starts.
                ActivityCollector.getInstance().addActivity(this);
                ActivityCollector.getInstance().finishAll();
                startActivity(new Intent(mContext, WeiUploadActivity.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            }
            break;
        case R.id.tv_about:
            String url = AppConstants.COMMUNITY_RULES_URL;
            // The user query is built from the rules URL and then appended to it.
            url += ApiUtils.buildUserQuery(url);
            AppUtils.openWebPage(mContext, url, "微图解社区指导原则");
            break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is never checked, so every result is handled. A null data leaves the bean and
        // the views unchanged, except for the relation screen's (201), read from the cached bean.
        Logger.info(requestCode + ":" + data);
        switch (requestCode) {
        // Tags come back under "tags" and replace both the view text and the bean field before the
        // bean is saved.
        case 101:
            if (data != null) {
                String tags = data.getStringExtra("tags");
                tv_tags.setText(tags);
                WeiBeanCache.getInstance(mContext).getWeiBean().tags = tags;
                WeiBeanCache.getInstance(mContext).saveWeiBean();
            }
            break;
        // Nothing changes unless a channel comes back under "pd". If an activity under "gfhd"
        // comes back too, the shown name joins both titles, so activity "A" with channel "B" gives
        // "A,B". Only the channel id goes to channelid, and the activity id goes to activeid;
        // without an activity, activeid is reset to "0".
        case 102:
            String name = "";
            String id = "";
            if (data != null) {
                ActivBean gfhd = data.getParcelableExtra("gfhd");
                ActivBean pindao = data.getParcelableExtra("pd");
                if (pindao != null) {

                    if (gfhd != null) {
                        name = gfhd.title + "," + pindao.title;
                        id = pindao.id;
                        WeiBeanCache.getInstance(mContext).getWeiBean().activeid = gfhd.id;
                    } else {
                        name = pindao.title;
                        id = pindao.id;
                        WeiBeanCache.getInstance(mContext).getWeiBean().activeid = "0";
                    }

                    WeiBeanCache.getInstance(mContext).getWeiBean().channelid = id;
                    WeiBeanCache.getInstance(mContext).getWeiBean().channelname = name;
                    tv_pindao.setText(name);
                    WeiBeanCache.getInstance(mContext).saveWeiBean();
                }
            }
            break;
        // Data with extras carries the chosen WMovieInfo under "wmi", which must then be non-null,
        // and its title and id are stored. Data without extras clears the choice, with lastid "0".
        // The bean is saved in both cases.
        case 200:
            if (data != null) {
                if (data.getExtras() != null) {
                    WMovieInfo wmovie = data.getExtras().getParcelable("wmi");
                    tv_last.setText(wmovie.title);
                    WeiBeanCache.getInstance(mContext).getWeiBean().lastname = wmovie.title;
                    WeiBeanCache.getInstance(mContext).getWeiBean().lastid = wmovie.id;
                } else {
                    tv_last.setText("");
                    WeiBeanCache.getInstance(mContext).getWeiBean().lastname = "";
                    WeiBeanCache.getInstance(mContext).getWeiBean().lastid = "0";
                }
                WeiBeanCache.getInstance(mContext).saveWeiBean();
            }
            break;
        case 201:
            // The relation list is read from the cached bean, not from data; the relation
            // screen edits that shared bean, so this runs also when that screen is left with
            // back and sends no data. Movies "X"(3) and "Y"(5) give linkname "X,Y" and
            // linkid "3,5". The substrings drop the trailing comma, and an empty list leaves
            // both as "".
            name = "";
            id = "";
            ArrayList<MovieBean> lists = WeiBeanCache.getInstance(mContext).getWeiBean().relationList;
            if (lists.size() > 0) {
                for (int i = 0; i < lists.size(); i++) {
                    MovieBean movie = lists.get(i);
                    name += movie.name + ",";
                    id += (movie.id) + ",";
                }
                name = name.substring(0, name.length() - 1);
                id = id.substring(0, id.length() - 1);
            }
            tv_relation.setText(name);
            WeiBeanCache.getInstance(mContext).getWeiBean().linkname = name;
            WeiBeanCache.getInstance(mContext).getWeiBean().linkid = id;
            WeiBeanCache.getInstance(mContext).saveWeiBean();
            break;
        }
        // The base handler runs after the switch for every request code, including codes not
        // listed here.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
