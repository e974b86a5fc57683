/*
 * Computes per-item offsets that leave spacing pixels between the columns and rows of a grid or
 * staggered grid while keeping every cell the same width. Each call rereads the span count from
 * the RecyclerView's layout manager and derives the offsets from the item's adapter position
 * alone.
 */
package com.obrefen.moviepic.ui.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridSpacingItemDecoration  extends RecyclerView.ItemDecoration {
    /**
     * leftEdge records that the previous item sat in the first column; the offsets themselves are
     * worked out from each item's own position.
     */
    private boolean leftEdge=false;
    private int spacing;
    private int spanCount;

    /**
     * Returns -1 for any layout manager other than the two grid kinds.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        //列数
        spanCount = getSpanCount(parent);
        // itemWidth is each cell's width once spanCount-1 gaps are taken out, and dx is how much
        // narrower that is than an even share; for example, width 1000, spacing 20 and 3 columns
        // give itemWidth 320 and dx 333 - 320 = 13.
        int itemWidth = (int) ((parent.getWidth() - (float) spacing * (spanCount - 1)) / spanCount);
        int dx = parent.getWidth()/spanCount - itemWidth;

        //计算这个child 处于第几个位置
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position=params.getViewAdapterPosition();

        if (position < spanCount) { // 如果是第一行，则不需要指定上间距
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }

        // With the example above, column 0 gets left 0 and right 13, column 1 (position%3==1 and
        // (position+2)%3==0) gets 7 and 7, and column 2 gets 13 and 0. Each gap therefore totals
        // 20, and each cell loses 13 or 14 pixels.
        if (position % spanCount == 0) {
            outRect.left = 0;
            outRect.right = dx;
            leftEdge=true;
        } else if ((position + 1) % spanCount == 0) {
            leftEdge=false;
            outRect.left=dx;
            outRect.right = 0;
        } else if (position % spanCount == 1){
            leftEdge=false;
            outRect.left = spacing-dx;
            if ((position+2)%spanCount==0){
                outRect.right=spacing-dx;
            }else{
                outRect.right = spacing - 2 * spacing / spanCount;
            }
        } else if ((position+2)%spanCount ==0 ) {
            leftEdge=false;
            outRect.left = (spanCount - 2) * spacing / spanCount;
            outRect.right = spacing-dx;
        } else {
            leftEdge=false;
            // Columns not covered above split each gap by their column index; for example, spacing
            // 20 with 5 columns gives column 2 left 2*20/5 = 8 and right 20 - 3*20/5 = 8.
            outRect.left = (position % spanCount) * spacing / spanCount;
            outRect.right = spacing - (position % spanCount + 1) * spacing / spanCount;
        }
        outRect.bottom = 0;// item底部间距永远为0

    }

}
