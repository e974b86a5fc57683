/*
 * Hosts three MainPageStateFragment pages, built with filter types "0", "1" and "2", in a
 * ViewPager linked to a TabLayout that takes its labels from titles.
 */
package com.obrefen.moviepic.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;

import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.FragmentTabAdapter;

public class MainPageTabAllStateFragment extends BaseFragment {
    /**
     * Not used: a new instance is returned on every call, so no state lasts beyond a single use.
     */
    private static MainPageTabAllStateFragment instance = null;
    @Bind(R.id.tablayout)
    TabLayout mTabLayout;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    /**
     * titles and fragments share indexes: fragment i is built with filter type i and shown under
     * titles[i].
     */
    private String[] titles = {"综合", "作品", "点评"};
    private Fragment[] fragments = new Fragment[titles.length];

    public static MainPageTabAllStateFragment getInstance(){
        return new MainPageTabAllStateFragment();
    }
    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        fragments[0] = MainPageStateFragment.newInstance("0");
        fragments[1] = MainPageStateFragment.newInstance("1");
        fragments[2] = MainPageStateFragment.newInstance("2");
        // The child fragment manager is used, so this fragment, not the activity, manages the
        // pages.
        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager(),fragments,titles);
        mViewPager.setAdapter(adapter);
        // An offscreen limit equal to the page count keeps all three pages alive while swiping, so
        // each one keeps its loaded list.
        mViewPager.setOffscreenPageLimit(fragments.length);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_maintabstate;
    }

    /**
     * Nothing is done here, because each page starts its own load when it first becomes visible.
     */
    @Override
    protected void onFirstUserVisible() {

    }
}
