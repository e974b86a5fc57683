package com.obrefen.moviepic.adapter;

import android.text.TextUtils;

import com.obrefen.bean.ImageItem;

/** Where the picture of an ImageItem is: its upload, its gallery address, or its file. */
final class ImageUris {

    private ImageUris() {
    }

    static String of(ImageItem item) {
        if (!TextUtils.isEmpty(item.url)) {
            return item.url;
        }
        if (!TextUtils.isEmpty(item.imgurl)) {
            return item.imgurl.startsWith("http") ? item.imgurl : "file://" + item.imgurl;
        }
        if (!TextUtils.isEmpty(item.path)) {
            return "file://" + item.path;
        }
        return TextUtils.isEmpty(item.imagePath) ? null : "file://" + item.imagePath;
    }
}
