package com.obrefen.moviepic.adapter;

import android.content.Context;

import java.util.List;

/** The user's own movies: the movie grid of MovieGridAdapter. */
public class MovieAdapter2 extends MovieGridAdapter {

    public MovieAdapter2(Context context, List movies) {
        super(context, movies);
    }
}
