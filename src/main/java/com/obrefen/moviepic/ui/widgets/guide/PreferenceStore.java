/*
 * Keeps one boolean for each guide key in a private preferences file; a key that was never marked
 * reads as false.
 */
package com.obrefen.moviepic.ui.widgets.guide;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which one-time guides have been shown.
 */
public class PreferenceStore {

    private final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("guides", Context.MODE_PRIVATE);
    }

    public boolean isShown(String key) {
        return prefs.getBoolean(key, false);
    }

    public void markShown(String key) {
        // apply() writes the change to disk in the background.
        prefs.edit().putBoolean(key, true).apply();
    }
}
