package com.obrefen.util;

import android.net.Uri;

import java.io.File;

/**
 * How a picture is cropped: the aspect ratio, the largest size, and the file the crop goes to.
 */
public class CropResult {
    public int ratioWidth = 1;
    public int ratioHeight = 1;
    public int maxWidth = 400;
    public int maxHeight = 400;
    public Uri outputUri = Uri.fromFile(new File(StoragePaths.moviePicCacheDir, "crop_" + System.currentTimeMillis() + ".jpg"));
}
