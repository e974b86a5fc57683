/*
 * Lets the user close the activity by dragging right from the left edge, handled entirely in
 * dispatchTouchEvent before the views see the events. A down near the edge starts tracking. A
 * clearly horizontal move turns it into a swipe that moves the root content with the finger and
 * hides the gesture from child views. On release the content either slides off and the activity
 * finishes, or springs back. The fields hold the state of one gesture and are reset on up or
 * cancel.
 */
package com.obrefen.moviepic.weight;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Activity that the user can close by swiping right from its left edge: the content follows the
 * finger and the activity finishes when it is let go past a third of the width or flung.
 */
public class SwipeActivity extends FragmentActivity {

    /**
     * Width of the left strip, in dip, where a down can start a swipe.
     */
    private static final int EDGE_DP = 24;

    private boolean tracking;
    private boolean swiping;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;

    private View content() {
        // The decor view's first child is the window's content that gets moved.
        return ((ViewGroup) getWindow().getDecorView()).getChildAt(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        float density = getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down starts tracking only inside the edge strip; other touches pass straight
                // through.
                tracking = ev.getX() < EDGE_DP * density;
                swiping = false;
                downX = ev.getX();
                downY = ev.getY();
                if (tracking) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    break;
                }
                velocityTracker.addMovement(ev);
                float dx = ev.getX() - downX;
                // A swipe starts once the rightward move passes the touch slop and is larger than
                // the vertical move, so vertical scrolling near the edge still reaches the
                // children.
                if (!swiping && dx > ViewConfiguration.get(this).getScaledTouchSlop()
                        && dx > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    // Children get a cancel so they drop any press or scroll they started with the
                    // down.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // The content cannot be dragged left of its resting place.
                    content.setTranslationX(Math.max(0, dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    // A fling is faster than 1000 dip per second to the right, for example 2000
                    // px/s at density 2.
                    boolean fling = velocityTracker.getXVelocity() > 1000 * density;
                    // A cancel always springs back; only an up can finish the activity.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (fling || content.getTranslationX() > content.getWidth() / 3f)) {
                        content.animate().translationX(content.getWidth()).setDuration(150).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                // No exit animation is run, because the content has already slid
                                // off screen.
                                overridePendingTransition(0, 0);
                            }
                        }).start();
                    } else {
                        content.animate().translationX(0).setDuration(150).start();
                    }
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                tracking = false;
                if (swiping) {
                    swiping = false;
                    // The ending up or cancel of a swipe is consumed so children never see it.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
