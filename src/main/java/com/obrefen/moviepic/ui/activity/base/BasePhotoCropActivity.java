/*
 * Base activity that hands every activity result to PhotoCropHelper and gives empty defaults for
 * the crop callbacks, so a subclass overrides only what it needs. If a subclass returns crop
 * parameters, their output URI is passed to PhotoCropHelper.release when the activity is
 * destroyed.
 */
package com.obrefen.moviepic.ui.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.util.CropResult;

public abstract class BasePhotoCropActivity extends BaseActivity implements PhotoCropView {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the superclass handling, and passes this activity to the helper as its
        // PhotoCropView.
        PhotoCropHelper.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onCropResult(Uri uri) {

    }

    @Override
    public void onCropCancelled() {

    }

    @Override
    public void showCropError(String message) {

    }

    @Override
    public CropResult getCropParams() {
        // Null by default, so onDestroy skips the release step.
        return null;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        if (getCropParams() != null) {
            PhotoCropHelper.release(getCropParams().outputUri);
        }
        super.onDestroy();
    }
}
