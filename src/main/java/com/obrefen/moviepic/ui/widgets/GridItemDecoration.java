package com.obrefen.moviepic.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gap of 4dp between the cells of a grid and around it: each cell gets half on every side.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int half;

    public GridItemDecoration(Context context) {
        half = (int) (2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(half, half, half, half);
    }
}
