package com.obrefen.moviepic.adapter;

import android.content.Context;

import com.obrefen.moviepic.R;

/** The cold jokes tags of the user center. */
public class ColdJokeTagAdapter extends TagGridAdapter {

    public ColdJokeTagAdapter(Context context) {
        super(context, R.array.user_tags_coldjoke);
    }
}
