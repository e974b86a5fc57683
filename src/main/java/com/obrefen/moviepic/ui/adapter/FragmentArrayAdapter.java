/*
 * Pager adapter over a fixed array of fragments that already exist. The position indexes the array
 * directly and the page count is the array's length.
 */
package com.obrefen.moviepic.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragmentArrayAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments;

    public FragmentArrayAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
