package com.obrefen.moviepic.activity;

import android.util.Log;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.weight.SwipeActivity;

/**
 * Base of the older graph list screens: the two ways out and a debug log.
 */
public class GraphBaseActivity extends SwipeActivity {

    /** Leaves the screen sliding down, like the item screens. */
    public void finishWithAnimation() {
        finish();
        overridePendingTransition(0, R.anim.slide_down);
    }

    /** Leaves the screen sliding back to the right, the way it came in. */
    public void goBack() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void logd(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }
}
