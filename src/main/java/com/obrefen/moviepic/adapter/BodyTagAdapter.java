package com.obrefen.moviepic.adapter;

import android.content.Context;

import com.obrefen.moviepic.R;

/** The body horror tags of the user center. */
public class BodyTagAdapter extends TagGridAdapter {

    public BodyTagAdapter(Context context) {
        super(context, R.array.user_tags_body);
    }
}
