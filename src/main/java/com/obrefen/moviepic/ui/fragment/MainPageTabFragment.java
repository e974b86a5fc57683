/*
 * Builds the main screen: a ViewPager of five top-level fragments driven by a bottom navigation
 * bar, with red-dot badges on the state and message items. Saved flags decide at setup whether
 * each badge starts visible. Selecting the state item hides its dot and saves "0", and
 * IsShowRedCircle events hide or reshow the message dot.
 */
package com.obrefen.moviepic.ui.fragment;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import com.obrefen.bean.IsShowRedCircle;
import com.obrefen.util.AppUtils;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.FragmentArrayPagerAdapter;
import com.obrefen.moviepic.ui.widgets.BottomNavigationViewEx;

import org.greenrobot.eventbus.Subscribe;

public class MainPageTabFragment extends BaseFragment {
    @Bind(R.id.menu_tab)
    BottomNavigationViewEx mTab;
    @Bind(R.id.mainpage_viewpager)
    ViewPager mViewpager;
    /**
     * fragments and titles share order, and the badge code depends on it: index 2 is the state
     * page that showStateBadge binds to.
     */
    private Fragment[] fragments = new Fragment[5];
    private String[] titles = {"首页","分类","动态","消息","我的"};
    private Badge newsBadge;
    private Badge stateBadge;

    public static Fragment newInstance() {
        return new MainPageTabFragment();
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        // A saved "1" under either key restores that badge at setup. Any other value, including
        // the "0" default when nothing is saved, leaves it off.
        if(AppUtils.loadStringWithDefault(mContext,"NewsRed","0").equals("1")){
            showNewsBadge();
        }
        if (AppUtils.loadStringWithDefault(mContext, "stateredcircle", "0").equals("1")) {
            showStateBadge();
        }
        fragments[0] = HomeFragment.getInstance();
        fragments[1] = MovieTypeFragment.getInstance();
        fragments[2] = MainPageTabAllStateFragment.getInstance();
        fragments[3] = MessCenterFragment.getInstance();
        fragments[4] = meFragment.getInstance();
        // The child fragment manager is used here, not the activity's one.
        FragmentArrayPagerAdapter adapter = new FragmentArrayPagerAdapter(getChildFragmentManager(),fragments);
        mViewpager.setAdapter(adapter);
        // Keeping all five pages offscreen means switching tabs does not destroy and rebuild them.
        mViewpager.setOffscreenPageLimit(fragments.length);
        mTab.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_state:
                        // The dot is cleared and the flag saved only when a state badge was
                        // created at setup. Returning true lets the item show as selected.
                        if (stateBadge != null) {
                            stateBadge.hide(true);
                            AppUtils.saveString(mContext,"stateredcircle","0");
                        }
                        break;
                }
                return true;
            }
        });
        mTab.enableShiftingMode(false);
        mTab.enableAnimation(false);
        mTab.setupWithViewPager(mViewpager);
    }

    private Badge showNewsBadge() {
        if (newsBadge == null) {
            // Built once and reused on later calls. The index 3 passed to mTab.getBottomNavigationItemView matches the
            // position of 消息 in titles.
            newsBadge = new QBadgeView(mContext).setBadgeNumber(-1)
                    .setGravityOffset(12.0F, 12.0F, true).bindTarget(mTab.getBottomNavigationItemView(3)).setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                        @Override
                        public void onDragStateChanged(int i, Badge badge, View view) {
                        }
                    });
        }
        return newsBadge;
    }

    /**
     * Unlike showNewsBadge, this builds a new badge on every call. It is called only once, from
     * setup.
     */
    private Badge showStateBadge() {
        stateBadge = new QBadgeView(mContext).setBadgeNumber(-1)
                .setGravityOffset(12.0F, 12.0F, true).bindTarget(mTab.getBottomNavigationItemView(2)).setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                    @Override
                    public void onDragStateChanged(int i, Badge badge, View view) {
                    }
                });
        return stateBadge;
    }
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_mainpagetab;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    /**
     * Returning true asks the base class to bind this fragment to the event bus, which onEvent
     * needs in order to receive IsShowRedCircle posts.
     */
    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Subscribe
    public void onEvent(IsShowRedCircle isShowRedCircle) {
        // When isShow is false, the existing badge, if any, is hidden. When it is true,
        // showNewsBadge creates the badge if none exists yet, and the dot is shown again.
        if (!isShowRedCircle.isShow()) {
            if (newsBadge != null) {
                newsBadge.hide(true);
            }
        } else {
            showNewsBadge().setBadgeNumber(-1);
        }
    }
}
