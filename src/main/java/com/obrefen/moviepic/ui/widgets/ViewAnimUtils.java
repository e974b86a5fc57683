package com.obrefen.moviepic.ui.widgets;

import android.annotation.SuppressLint;
import android.view.View;

public final class ViewAnimUtils {

    /**
     * Before Honeycomb the translation goes through the animation proxy, otherwise straight to the view.
     */
    public static void translateY(View view, float transY) {
        if (ViewTransformAnimation.PRE_HONEYCOMB) {
            ViewTransformAnimation.forView(view).setTranslationY(transY);
        } else {
            TranslationCompat.setTranslationY(view, transY);
        }
    }

    /**
     * Kept in its own class so the newer-API call is loaded only when that branch runs, not on
     * pre-Honeycomb devices.
     */
    @SuppressLint("NewApi")
    private static final class TranslationCompat {
        static void setTranslationY(View view, float transY) {
            view.setTranslationY(transY);
        }
    }

}
