package com.obrefen.moviepic.adapter;

import android.content.Context;

import java.util.List;

/** The earlier weis of a maker: the wei grid of GraphAdapter2. */
public class GraphGridAdapter extends GraphAdapter2 {

    public GraphGridAdapter(Context context, List weis) {
        super(context, weis);
    }
}
