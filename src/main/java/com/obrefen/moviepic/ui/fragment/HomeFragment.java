/*
 * Hosts the home screen: a swipeable pager of three child fragments under a tab strip, plus a
 * search bar that opens the search screen. getInstance keeps one shared instance in a static
 * field, and onDestroy releases it. initViewsAndEvents connects the click listener, the pager, its
 * adapter and the tab strip. The fragment also listens on the event bus, and on event code 306 it
 * moves the pager to its second page after a short delay.
 */
package com.obrefen.moviepic.ui.fragment;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.obrefen.bean.IsShowRedCircle;
import com.obrefen.library.ui.EventCenter.EventCenter;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.NewSearchActivity;
import com.obrefen.moviepic.ui.adapter.BaseFragmentPagerAdapter;
import com.obrefen.moviepic.ui.widgets.PagerSlidingTabStrip;
import com.obrefen.request.UserDongtaiCheckRequest;
import com.obrefen.util.AppUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener{
    /**
     * getInstance fills this field and onDestroy clears it, so it holds at most one HomeFragment
     * at a time.
     */
    private static HomeFragment instance = null;
    //导航栏
    @Bind(R.id.mViewPager)
    ViewPager mViewPager = null;
    @Bind(R.id.tabs)
    PagerSlidingTabStrip mTabStrip = null;
    @Bind(R.id.lly_search)
    LinearLayout lly_search;
    @Bind(R.id.root)
    RelativeLayout mRoot;
    @Bind(R.id.home_search)
    ImageView mSearch;
    private UserDongtaiCheckRequest dataManager = null;
    private HomePagerAdapter pagerAdapter = null;
    /**
     * The number of titles sets the adapter's page count and the off-screen limit. Their order
     * must match the positions handled in createFragment.
     */
    private String[] titles = new String[]{"推荐", "更新", "专栏"};

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_search://搜索
                AppUtils.startActivityWithAnim(mContext, NewSearchActivity.class, null, R.anim.push_left_in, 0, false);
                break;
        }
    }

    public static final HomeFragment getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object until it is destroyed.
        if (instance == null) {
            instance = new HomeFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static is cleared only while it still points at this object. Destroying an older
        // fragment therefore does not drop a newer instance created after it.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return mRoot;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void initViewsAndEvents() {
        lly_search.setOnClickListener(this);
        // Pages are added through this fragment's child manager, not the activity's one.
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        // The limit equals the three titles, so every page stays alive while the user swipes
        // between tabs.
        mViewPager.setOffscreenPageLimit(titles.length);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(0);
        // This runs after setAdapter, so the strip can read page titles and the count from the
        // adapter.
        mTabStrip.setViewPager(mViewPager);
    }



    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_home;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    public void showError(int err, int requestType) {

    }

    private class HomePagerAdapter extends BaseFragmentPagerAdapter{
        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        protected Fragment createFragment(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 1:
                    fragment = new UpdateFragment();
                    break;
                case 2:
                    fragment = new ColumnFragment();
                    break;
                case 0:
                // Position 0, and any position outside 0 to 2, gets the fragment from
                // NewMainFragment.newInstance.
                default:
                    fragment = NewMainFragment.newInstance();
                    break;
            }
            return fragment;
        }
        @Override
        public int getCount() {
            // The count comes from titles. A title added without its own case in createFragment
            // falls to the default and shows NewMainFragment.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * 首页监听事件处理
     */
    @Override
    public void onEventMainThread(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            case 296:
                break;
            //切换到更新页面
            case 306:
                // A Handler on the calling thread runs the switch to page index 1 after 500 ms.
                // mViewPager must still be bound when it runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(1);
                    }
                }, 500);
                break;
        }
    }

    @Subscribe
    public void onEvent(IsShowRedCircle isShowRedCircle) {
        if(!isShowRedCircle.isShow()){

        }
    }
}
