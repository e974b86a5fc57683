package com.obrefen.util;

import android.content.Context;

/**
 * Starts the app's ImageLoader when the app starts.
 */
public class ImageLoaderHelper {
    private static final ImageLoaderHelper instance = new ImageLoaderHelper();

    public static ImageLoaderHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        ImageLoader.getInstance(context);
    }
}
