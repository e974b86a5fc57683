/*
 * Shows a user's articles in two tabs, MyWeiGraphFragment and MyPaperFragment, and passes each the
 * "userid" intent extra as an argument. The title depends on whether that id matches the signed-in
 * user. The more button opens an action sheet of sort options, and the chosen index becomes a
 * SortInfo posted on the default EventBus for subscribers to receive.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.obrefen.WzmApplication;
import com.obrefen.bean.SortInfo;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.FragmentTabAdapter;
import com.obrefen.moviepic.ui.fragment.MyPaperFragment;
import com.obrefen.moviepic.ui.fragment.MyWeiGraphFragment;
import com.obrefen.moviepic.ui.widgets.dialog.ActionSheetDialog;
import com.obrefen.moviepic.ui.widgets.dialog.OnSortSelectListener;

import org.greenrobot.eventbus.EventBus;

public class MyArticleActivity extends BaseActivity implements View.OnClickListener, OnSortSelectListener {
    @Bind(R.id.iv_myarticle_back)
    ImageView mBack;
    @Bind(R.id.iv_myarticle_more)
    ImageView mMore;
    @Bind(R.id.tablayout)
    TabLayout mTabLayout;
    @Bind(R.id.articleViewPager)
    ViewPager mViewPager;
    @Bind(R.id.tv_articletitle)
    TextView mTvTitle;
    /**
     * Titles in tab order: index 0 pairs with fragments[0] (MyWeiGraphFragment) and index 1 with
     * fragments[1] (MyPaperFragment).
     */
    private String[] tabTitles = new String[]{"微图解", "画报"};
    private Fragment[] fragments;
    private FragmentTabAdapter pagerAdapter;
    private String userId;
    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_myarticlemovie;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        // The "userid" extra is required, because updateTitle calls equals on it and both
        // fragments receive it.
        userId=getIntent().getStringExtra("userid");
        bindClickListeners();
        updateTitle();
        fragments=new Fragment[2];
        fragments[0]=new MyWeiGraphFragment();
        Bundle weiBundle=new Bundle();
        weiBundle.putString("userid",userId);
        fragments[0].setArguments(weiBundle);
        fragments[1]=new MyPaperFragment();
        Bundle paperBundle=new Bundle();
        paperBundle.putString("userid",userId);
        fragments[1].setArguments(paperBundle);
        // MODE_FIXED shows both tabs at once without scrolling.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        pagerAdapter=new FragmentTabAdapter(getSupportFragmentManager(),fragments,tabTitles);
        mViewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the pager's adapter, so it has to follow
        // setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);

    }
    private void updateTitle() {
        // Compares against the signed-in user's id held by WzmApplication, choosing between the
        // own-articles title and the other-user title.
        if(userId.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)){
            mTvTitle.setText("我的文章");
        }else {
            mTvTitle.setText("TA的文章");
        }
    }
    private void bindClickListeners() {
        mBack.setOnClickListener(this);
        mMore.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_myarticle_back:
                finish();
                break;
            case R.id.iv_myarticle_more:
                // The option order must match the indexes handled in onItemSelect: 0 is time, 1
                // is played, 2 is goodnum.
                new ActionSheetDialog(null, null, "取消", null, new String[]{"按上线时间", "按播放量排序", "按点赞数排序"},
                        mContext, ActionSheetDialog.Style.ActionSheet, MyArticleActivity.this)
                        .show();
                break;
        }
    }

    @Override
    public void onItemSelect(Object object, int selectedIndex) {
        // Any index other than 0, 1 or 2 posts nothing.
        SortInfo sortInfo=new SortInfo();
        switch (selectedIndex){
            case 0:
              sortInfo.setSortname("time");
              EventBus.getDefault().post(sortInfo);
                break;
            case 1:
                sortInfo.setSortname("played");
                EventBus.getDefault().post(sortInfo);
                break;
            case 2:
                sortInfo.setSortname("goodnum");
                EventBus.getDefault().post(sortInfo);
                break;
        }
    }
}
