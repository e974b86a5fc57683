package com.obrefen.moviepic.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrefen.moviepic.R;

/**
 * A page of the collapsing-toolbar test screen: text in a nested scroll view, so that scrolling it
 * collapses the toolbar.
 */
public class DetailFragment extends Fragment {

    public static DetailFragment newInstance() {
        return new DetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_page, container, false);
    }
}
