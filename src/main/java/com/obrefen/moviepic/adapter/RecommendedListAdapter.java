package com.obrefen.moviepic.adapter;

import android.content.Context;

import java.util.List;

/** Recommended users (and the user results of a search): the user rows of UserGridAdapter. */
public class RecommendedListAdapter extends UserGridAdapter {

    public RecommendedListAdapter(Context context, List users) {
        super(context, users);
    }
}
