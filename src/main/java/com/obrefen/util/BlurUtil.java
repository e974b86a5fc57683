package com.obrefen.util;

import android.graphics.Bitmap;

import com.obrefen.WzmApplication;

/**
 * The older name of BlurUtils.blurBitmap, with its radius.
 */
public class BlurUtil {
    private static final int RADIUS = 20;

    public static Bitmap blur(Bitmap bitmap) {
        return BlurUtils.blurBitmap(WzmApplication.getInstance(), bitmap, RADIUS);
    }
}
