package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for UMeng share (not rebuilt): an image to share, by URL or resource id. */
public class UMImage implements UMediaObject {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
