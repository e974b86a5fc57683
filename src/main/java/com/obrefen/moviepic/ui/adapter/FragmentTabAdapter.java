/*
 * Serves a fixed array of fragments as ViewPager pages, with a parallel array of tab titles looked
 * up by the same position.
 */
package com.obrefen.moviepic.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    private Fragment[] fragments;    // 将要显示的 fragment
    /**
     * Needs at least as many entries as fragments, since getPageTitle is indexed with every
     * position below getCount.
     */
    private String[] titles;

    public FragmentTabAdapter(FragmentManager fm, android.support.v4.app.Fragment[] fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }
    @Override
    public int getCount() {
        return fragments.length;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
