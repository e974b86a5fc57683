package com.obrefen.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Finds the root of the primary storage volume: the folder above the app's Android/data folder.
 */
class StoragePathResolver {
    private final Context context;

    StoragePathResolver(Context context) {
        this.context = context;
    }

    String getPath() {
        File files = context.getExternalFilesDir(null);
        if (files != null) {
            String path = files.getAbsolutePath();
            int index = path.indexOf("/Android/data/");
            if (index > 0) {
                return path.substring(0, index);
            }
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
