package com.obrefen.moviepic.adapter;

import android.content.Context;

import java.util.List;

/** The movies on the play wall: the movie grid of MovieGridAdapter. */
public class WallAdapter extends MovieGridAdapter {

    public WallAdapter(Context context, List movies) {
        super(context, movies);
    }
}
