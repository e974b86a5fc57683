package com.obrefen.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Blurs a picture loaded by Fresco (BlurUtils), with a radius of at most 25.
 */
public class BlurPostprocessor extends BasePostprocessor {
    private final Context context;
    private final int radius;

    public BlurPostprocessor(Context context, int radius) {
        this.context = context.getApplicationContext();
        this.radius = Math.min(Math.max(radius, 1), 25);
    }

    @Override
    public void process(Bitmap bitmap) {
        BlurUtils.blurBitmap(context, bitmap, radius);
    }
}
