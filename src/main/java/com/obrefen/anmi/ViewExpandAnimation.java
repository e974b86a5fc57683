/*
 * Measures the view once, at its parent's width and with no height limit, to get its full height.
 * Each frame then sets the layout height to a share of that height and requests a new layout.
 */
package com.obrefen.anmi;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens a hidden view by growing its height from 0, or closes a shown one by shrinking it to 0
 * and hiding it.
 */
public class ViewExpandAnimation extends Animation {

    private final View view;
    private final boolean expanding;
    private final int fullHeight;

    public ViewExpandAnimation(View view) {
        this.view = view;
        expanding = view.getVisibility() != View.VISIBLE;
        int width = ((View) view.getParent()).getWidth();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        fullHeight = view.getMeasuredHeight();
        setDuration(300);
        if (expanding) {
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (interpolatedTime < 1f) {
            // With fullHeight 200 at time 0.25, an opening view gets 50 and a closing one gets
            // 150.
            lp.height = (int) (fullHeight * (expanding ? interpolatedTime : 1f - interpolatedTime));
        } else {
            // The last frame restores WRAP_CONTENT rather than the measured height, so later
            // content changes still resize the view; a closing view is then set GONE.
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (!expanding) {
                view.setVisibility(View.GONE);
            }
        }
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
