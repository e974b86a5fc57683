package com.obrefen.moviepic.adapter;

import android.content.Context;

import com.obrefen.moviepic.R;

/** The Tiny Times tags of the user center. */
public class ChildTimeTagAdapter extends TagGridAdapter {

    public ChildTimeTagAdapter(Context context) {
        super(context, R.array.user_tags_childtime);
    }
}
