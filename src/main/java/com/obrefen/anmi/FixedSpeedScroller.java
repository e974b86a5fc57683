package com.obrefen.anmi;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Scroller that takes a set time for every scroll, whatever the distance. Put into a ViewPager in
 * place of its own scroller, it sets how long a page turn lasts.
 */
public class FixedSpeedScroller extends Scroller {

    public static final int DEFAULT_DURATION = 500;

    private int duration = DEFAULT_DURATION;

    public FixedSpeedScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignoredDuration) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
