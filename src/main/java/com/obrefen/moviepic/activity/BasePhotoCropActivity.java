/*
 * Base screen for picking or taking a photo and then cropping it. onActivityResult sends a picked
 * or taken photo (request 128 or 129) to the system crop action, and when that crop returns (127)
 * it passes the output Uri to onCropped. Both steps read their settings from getCropResult, which
 * returns null here, so a result does nothing until getCropResult supplies a CropResult. onDestroy
 * deletes the file behind that result's output Uri.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.util.CropResult;
import com.obrefen.util.ImageCropCallback;
import com.obrefen.util.IntentUtils;

import java.io.File;

public class BasePhotoCropActivity extends SwipeActivity implements ImageCropCallback {
    @Override
    public final Activity getActivity() {
        return this;
    }

    @Override
    public void onCropped(Uri outputUri) {
    }

    @Override
    public CropResult getCropResult() {
        return null;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of 0 (RESULT_CANCELED) ends handling here, and only RESULT_OK goes on.
        if (this != null && resultCode != 0) {
            if (resultCode == RESULT_OK) {
                // Without a CropResult there is no output Uri to crop into or to report, so the
                // result is dropped.
                if (this.getCropResult() == null) {
                    return;
                }
                switch (requestCode) {
                    // 127: crop finished; 128 and 129: a picked or taken photo that is cropped next
                    case 127:
                        Log.d("wzm", "Photo cropped!" + this.getCropResult().outputUri);
                        onCropped(this.getCropResult().outputUri);
                        break;
                    case 128:
                    case 129:
                        // The crop intent is built from the same CropResult, and its answer comes
                        // back to this method under request code 127.
                        Intent cropIntent =
                                IntentUtils.buildCropIntent("com.android.camera.action.CROP", this.getCropResult());
                        Activity currentActivity = getActivity();
                        if (currentActivity != null) {
                            currentActivity.startActivityForResult(cropIntent, 127);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clear cached crop file if necessary
        if (getCropResult() != null && getCropResult().outputUri != null) {
            // The output Uri's path is read as a local file; a missing file is only logged as a
            // warning and does not stop the destroy.
            File cachedFile = new File(getCropResult().outputUri.getPath());
            if (cachedFile.exists()) {
                if (cachedFile.delete()) {
                    Log.i("wzm", "Cached crop file cleared.");
                } else {
                    Log.e("wzm", "Failed to clear cached crop file.");
                }
            } else {
                Log.w("wzm", "Trying to clear cached crop file but it does not exist.");
            }
        }

        super.onDestroy();
    }
}
