package com.obrefen.moviepic.adapter;

import android.content.Context;

import com.obrefen.moviepic.R;

import java.util.List;

/** The scene (paper) results of a search, one a row. */
public class SceneListAdapter extends PaperGridAdapter {

    public SceneListAdapter(Context context, List papers) {
        super(context, papers);
    }

    @Override
    protected int layoutId() {
        return R.layout.cell_scene_item;
    }
}
