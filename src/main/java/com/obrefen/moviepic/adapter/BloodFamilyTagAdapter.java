package com.obrefen.moviepic.adapter;

import android.content.Context;

import com.obrefen.moviepic.R;

/** The vampire tags of the user center. */
public class BloodFamilyTagAdapter extends TagGridAdapter {

    public BloodFamilyTagAdapter(Context context) {
        super(context, R.array.user_tags_bloodfamily);
    }
}
