package com.obrefen.moviepic.ui.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obrefen.util.CropResult;
import com.obrefen.util.IntentUtils;

import java.io.File;

/**
 * The pick, capture and crop flow of BasePhotoCropActivity: 128 and 129 (a picked or taken photo)
 * go on to the crop screen, whose answer comes back as 127.
 */
public class PhotoCropHelper {

    public static void handleActivityResult(PhotoCropView view, int requestCode, int resultCode, Intent data) {
        if (requestCode < 127 || requestCode > 129) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            view.onCropCancelled();
            return;
        }
        CropResult params = view.getCropParams();
        if (resultCode != Activity.RESULT_OK || params == null) {
            return;
        }
        if (requestCode == 127) {
            view.onCropResult(params.outputUri);
        } else {
            Activity activity = view.getActivity();
            if (activity != null) {
                activity.startActivityForResult(
                        IntentUtils.buildCropIntent("com.android.camera.action.CROP", params), 127);
            }
        }
    }

    /** Deletes the crop output file. */
    public static void release(Uri outputUri) {
        if (outputUri != null) {
            new File(outputUri.getPath()).delete();
        }
    }
}
