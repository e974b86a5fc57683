package com.obrefen.util;

import android.graphics.Bitmap;

/**
 * Hears how a picture load (ImageLoader) or an upload goes; each method does nothing unless
 * overridden.
 */
public interface ImageLoadListener {

    default void imageLoadStart(String url) {
    }

    default void imageLoadSuccess(String url, Bitmap bitmap) {
    }

    default void imageLoadFailed(String url) {
    }

    default void progressUpdate(String id, int progress) {
    }

    default void loadComplete(String id, int statusCode) {
    }
}
