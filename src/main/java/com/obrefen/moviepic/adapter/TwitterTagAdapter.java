package com.obrefen.moviepic.adapter;

import android.content.Context;

import com.obrefen.moviepic.R;

/** The micro blog tags of the user center. */
public class TwitterTagAdapter extends TagGridAdapter {

    public TwitterTagAdapter(Context context) {
        super(context, R.array.user_tags_twitter);
    }
}
