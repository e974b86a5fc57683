/*
 * Callbacks a cropping screen implements: it supplies crop parameters and its activity, and
 * receives the result, a cancellation or an error.
 */
package com.obrefen.moviepic.ui.activity.base;

import android.app.Activity;
import android.net.Uri;

import com.obrefen.util.CropResult;

public interface PhotoCropView {

    CropResult getCropParams();

    void onCropResult(Uri outputUri);

    void onCropCancelled();

    Activity getActivity();

    void showCropError(String message);
}
