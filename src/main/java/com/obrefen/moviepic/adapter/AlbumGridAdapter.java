package com.obrefen.moviepic.adapter;

import android.content.Context;

import java.util.List;

/** The album results of a search: the movie grid of AlbumAdapter. */
public class AlbumGridAdapter extends AlbumAdapter {

    public AlbumGridAdapter(Context context, List items) {
        super(context, items);
    }
}
