package com.obrefen.util;

import android.app.Activity;
import android.net.Uri;

/**
 * A screen that has pictures cropped (BasePhotoCropActivity): how to crop, and the cropped file.
 */
public interface ImageCropCallback {

    Activity getActivity();

    CropResult getCropResult();

    void onCropped(Uri outputUri);
}
