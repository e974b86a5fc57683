/*
 * ImageView that plays its drawable as a frame animation while attached to a window and stops it
 * on detach. Each constructor captures the current drawable through init, so that drawable must be
 * an AnimationDrawable or null, or the cast fails.
 */
package com.obrefen.library.ui.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LoadImageView extends ImageView {
    private AnimationDrawable animationDrawable;

    public LoadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadImageView(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRunning check avoids restarting an animation that is already playing when the view
        // is attached again.
        if(animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    public void init() {
        // The attach and detach hooks act only on this cached reference, so init must be called
        // again after the drawable is replaced.
        animationDrawable = (AnimationDrawable)getDrawable();
    }
}
