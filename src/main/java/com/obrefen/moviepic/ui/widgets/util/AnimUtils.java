package com.obrefen.moviepic.ui.widgets.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Animations of the bullet comments.
 */
public class AnimUtils {

    /** Speed, in dip per second, at which a bullet comment crosses the screen. */
    private static final float SPEED_DP = 80f;

    /** Linear move from fromX to toX pixels at a steady speed, keeping the end position. */
    public static Animation moveHorizontally(Context context, float fromX, float toX) {
        TranslateAnimation anim = new TranslateAnimation(fromX, toX, 0, 0);
        float pxPerSecond = SPEED_DP * context.getResources().getDisplayMetrics().density;
        anim.setDuration((long) (Math.abs(fromX - toX) / pxPerSecond * 1000));
        anim.setInterpolator(new LinearInterpolator());
        anim.setFillAfter(true);
        return anim;
    }
}
