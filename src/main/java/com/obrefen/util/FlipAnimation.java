package com.obrefen.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view over around its vertical axis through (centerX, centerY), to the right when
 * forward; at half way it is edge-on, when the listener may change what it shows, and the second
 * half shows it the right way round.
 */
public class FlipAnimation extends Animation {
    private final float centerX;
    private final float centerY;
    private final boolean forward;
    private final Camera camera = new Camera();
    private OnProgressListener progressListener;

    public interface OnProgressListener {
        /** progress: 0 to 1. */
        void onProgress(float progress);
    }

    /** The older name of OnProgressListener. */
    public interface FlipProgressListener extends OnProgressListener {
    }

    public FlipAnimation(float centerX, float centerY, boolean forward) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.forward = forward;
        setDuration(500);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void setProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = 180 * interpolatedTime;
        if (interpolatedTime >= 0.5f) {
            degrees -= 180;
        }
        if (!forward) {
            degrees = -degrees;
        }
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        if (progressListener != null) {
            progressListener.onProgress(interpolatedTime);
        }
    }
}
