/*
 * Serves a fixed array of fragments to a view pager: the page at each position is the array entry
 * at that index, and the page count is the array length.
 */
package com.obrefen.moviepic.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragmentArrayPagerAdapter extends FragmentPagerAdapter {

	private Fragment[] fragments;
	
	public FragmentArrayPagerAdapter(FragmentManager fm, Fragment[] fragments) {
		super(fm);
		this.fragments = fragments ;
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
