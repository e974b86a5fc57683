package com.obrefen.moviepic.adapter;

import android.content.Context;

import java.util.List;

/** The user's own weis: the wei grid of GraphAdapter2. */
public class MyGraphAdapter extends GraphAdapter2 {

    public MyGraphAdapter(Context context, List weis) {
        super(context, weis);
    }
}
