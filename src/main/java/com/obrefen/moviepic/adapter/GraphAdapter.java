package com.obrefen.moviepic.adapter;

import android.content.Context;

import java.util.List;

/** The weis to continue a series from: the wei grid of GraphAdapter2. */
public class GraphAdapter extends GraphAdapter2 {

    public GraphAdapter(Context context, List weis) {
        super(context, weis);
    }
}
