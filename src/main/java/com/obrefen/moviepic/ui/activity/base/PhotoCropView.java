package com.obrefen.moviepic.ui.activity.base;

import android.app.Activity;
import android.net.Uri;

/**
 * BasePhotoCropActivity passes itself as this view to PhotoCropHelper.
 */
public interface PhotoCropView {

    CropParams getCropParams();

    void onCropResult(Uri outputUri);

    void onCropCancelled();

    Activity getActivity();

    void showError2(String s);
}
