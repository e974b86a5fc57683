package com.obrefen.moviepic.adapter;

import android.content.Context;

import com.obrefen.moviepic.R;

/** The picture tags of the user center. */
public class ImageTagAdapter extends TagGridAdapter {

    public ImageTagAdapter(Context context) {
        super(context, R.array.user_tags_image);
    }
}
