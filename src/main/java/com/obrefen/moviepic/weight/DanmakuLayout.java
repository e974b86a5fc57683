package com.obrefen.moviepic.weight;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * Scatters its children (bullet comments) over its area: each goes to a random place where it
 * fits whole, and keeps that place while it stays.
 */
public class DanmakuLayout extends ViewGroup {

    private final Random random = new Random();
    private final Map<View, int[]> places = new WeakHashMap<View, int[]>();

    public DanmakuLayout(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), free);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int[] xy = places.get(child);
            if (xy == null) {
                xy = new int[]{random.nextInt(Math.max(1, width - child.getMeasuredWidth())),
                        random.nextInt(Math.max(1, height - child.getMeasuredHeight()))};
                places.put(child, xy);
            }
            child.layout(xy[0], xy[1], xy[0] + child.getMeasuredWidth(), xy[1] + child.getMeasuredHeight());
        }
    }
}
