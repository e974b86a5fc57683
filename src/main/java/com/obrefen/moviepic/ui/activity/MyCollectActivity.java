/*
 * Shows two collection tabs, graph collections and album collections, as fragments in a ViewPager
 * that the TabLayout follows. The activity receives its own clicks: the back icon finishes it, and
 * the text button toggles an edit mode. Each toggle posts a DelType event to the default EventBus,
 * 0 on entering edit mode and -1 on leaving it, and swaps the button label between "取消" and "删除".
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

import com.obrefen.bean.DelType;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.FragmentTabAdapter;
import com.obrefen.moviepic.ui.fragment.MyAlbumsCollectFragment;
import com.obrefen.moviepic.ui.fragment.MyGraphCollectFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述:我的收藏界面
 */
public class MyCollectActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.iv_mycollect_back)
    ImageView mCollectBack;
    @Bind(R.id.iv_mycollect_more)
    TextView mCollectDel;
    @Bind(R.id.collect_tablayout)
    TabLayout mTabLayout;
    @Bind(R.id.collectViewPager)
    ViewPager mViewPager;
    private Fragment[] fragments;// ViewPager使用的页面list
    private FragmentTabAdapter pagerAdapter;
    /**
     * Handed to FragmentTabAdapter together with fragments; index 0 goes with the graph fragment
     * and index 1 with the album fragment, so the two arrays must stay in the same order.
     */
    private String[] titles = {"图解收藏", "专辑收藏"};

    /**
     * 是否不是编辑模式，刚进来时为非编辑模式，点击一下进入编辑模式
     */
    private boolean notInEditMode = true;

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_mycollectmovie;
    }

    @Override
    protected void initViewsAndEvents(Bundle bundle) {
        //绑定点击监听
        bindClickListeners();
        //创建fragment和title，绑定设置viewPager
        fragments = new Fragment[2];
        fragments[0] = new MyGraphCollectFragment();
        fragments[1] = new MyAlbumsCollectFragment();
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(pagerAdapter);
        // Called after setAdapter so the tabs are built from the pager's adapter.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void bindClickListeners() {
        mCollectBack.setOnClickListener(this);
        mCollectDel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mycollect_back:
                finish();
                break;
            case R.id.iv_mycollect_more:
                // 通知收藏列表切换删除模式
                DelType delType = new DelType();
                // The flag, the posted deltype and the label change together. For example, the
                // first tap posts 0, sets the flag to false and shows "取消"; the next tap posts -1
                // and restores "删除".
                if (notInEditMode) {
                    delType.setDeltype(0);
                    EventBus.getDefault().post(delType);
                    notInEditMode = false;
                    mCollectDel.setText("取消");
                } else {
                    delType.setDeltype(-1);
                    EventBus.getDefault().post(delType);
                    notInEditMode = true;
                    mCollectDel.setText("删除");
                }
                break;
            default:
                break;
        }
    }
}
