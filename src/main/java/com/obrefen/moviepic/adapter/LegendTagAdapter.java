package com.obrefen.moviepic.adapter;

import android.content.Context;

import com.obrefen.moviepic.R;

/** The legend tags of the user center. */
public class LegendTagAdapter extends TagGridAdapter {

    public LegendTagAdapter(Context context) {
        super(context, R.array.user_tags_legend);
    }
}
