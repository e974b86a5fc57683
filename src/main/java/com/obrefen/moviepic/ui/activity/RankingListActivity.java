/*
 * Builds a tabbed ranking screen whose tabs come from a server menu. initViewsAndEvents sends the
 * "top_get_menu" command as request 256. CommonDataComing decodes the reply into
 * RankingListTitleBean entries. setupTabs then turns each entry into one RankingMovieFragment page
 * and one tab title, keeping the menu's order.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.obrefen.bean.RankingListTitleBean;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.ColumnMenuRequest;
import com.obrefen.util.JsonUtils;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.FragmentTabAdapter;
import com.obrefen.moviepic.ui.fragment.RankingMovieFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜
 */
public class RankingListActivity extends BaseActivity implements ViewImpl {
    @Bind(R.id.iv_back)
    ImageView mBack;
    @Bind(R.id.tablayout) TabLayout mTabLayout;
    @Bind(R.id.viewpager) ViewPager mViewPager;
    private Fragment[] fragments;
    private String[] titles;
    private ColumnMenuRequest menuLoader=null;
    private ArrayList<RankingListTitleBean> titleBeans=new ArrayList<RankingListTitleBean>();

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_rankinglist;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The loader is created once and reused if this method runs again.
        if(menuLoader==null){
            menuLoader=new ColumnMenuRequest(mContext,this,false);
        }
        menuLoader.setCommand("top_get_menu");
        menuLoader.start(256);
    }

    @Override
    protected View getLoadingTargetView() {
        return mViewPager;
    }

    @Override
    public void CommonDataComing(int requestId, Object data) {
        if (isDestory) return;
        // Every reply is cast to ResponeInfo whatever its request id. Only status 1 is processed;
        // any other status is dropped without notice.
        ResponeInfo respone= (ResponeInfo) data;
        if(respone.getStatus()==1){
            String dataStr=respone.getContent();
            try {
                // The content arrives URL-encoded, so it is decoded as UTF-8 before JSON parsing.
                // A decoding or JSON error is swallowed, and no tabs are built.
                String content= URLDecoder.decode(dataStr,"utf-8");
                JSONObject object=new JSONObject(content);
                JSONArray jsonArray=object.optJSONArray("menus");
                // A reply without a "menus" array leaves the screen without tabs.
                if (jsonArray == null) return;
                ArrayList list= JsonUtils.getInstance().parseListFromArray(jsonArray.toString(), RankingListTitleBean.class);
                // Entries are appended to titleBeans rather than replacing it, and setupTabs
                // rebuilds every tab from the whole list.
                titleBeans.addAll(list);
                setupTabs();
            } catch (UnsupportedEncodingException e) {
            } catch (JSONException e) {
            }
        }
    }



    private void setupTabs(){
        // fragments and titles are filled in parallel, so index i in each refers to the same menu
        // entry.
        fragments=new Fragment[titleBeans.size()];
        titles=new String[titleBeans.size()];
        for (int i=0;i<titleBeans.size();i++){
            fragments[i]= RankingMovieFragment.newInstance(titleBeans.get(i).getMenu_id(),titleBeans.get(i).getData_type());
            titles[i]=titleBeans.get(i).getName();
        }
        FragmentTabAdapter tabAdapter=new FragmentTabAdapter(getSupportFragmentManager(),fragments,titles);
        mViewPager.setAdapter(tabAdapter);
        // The offscreen limit equals the tab count, so each page's fragment stays alive once
        // created instead of being torn down on swipe.
        mViewPager.setOffscreenPageLimit(titleBeans.size());
        // Tabs are linked only after the adapter is set, so the tab bar is built from the filled
        // pager.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
