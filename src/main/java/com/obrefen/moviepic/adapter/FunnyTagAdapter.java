package com.obrefen.moviepic.adapter;

import android.content.Context;

import com.obrefen.moviepic.R;

/** The funny films tags of the user center. */
public class FunnyTagAdapter extends TagGridAdapter {

    public FunnyTagAdapter(Context context) {
        super(context, R.array.user_tags_funny);
    }
}
