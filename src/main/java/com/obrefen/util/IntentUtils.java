package com.obrefen.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;

/**
 * Intents that pick or crop a picture as the CropResult says.
 */
public class IntentUtils {

    /** Picks a picture (action e.g. Intent.ACTION_PICK) and crops it. */
    public static Intent createIntent(String action, CropResult params) {
        Intent intent = new Intent(action);
        intent.setType("image/*");
        return putCropExtras(intent, params);
    }

    /** Crops the picture at params.outputUri into the same file. */
    public static Intent buildCropIntent(String action, CropResult params) {
        Intent intent = new Intent(action);
        intent.setDataAndType(params.outputUri, "image/*");
        return putCropExtras(intent, params);
    }

    private static Intent putCropExtras(Intent intent, CropResult params) {
        new File(params.outputUri.getPath()).getParentFile().mkdirs();
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", params.ratioWidth);
        intent.putExtra("aspectY", params.ratioHeight);
        intent.putExtra("outputX", params.maxWidth);
        intent.putExtra("outputY", params.maxHeight);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, params.outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }
}
