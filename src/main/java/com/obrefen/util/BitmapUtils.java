/*
 * Each static method forwards to the FileUtils member it names; copyFile lets the IOException
 * through unchanged.
 */
package com.obrefen.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

/**
 * The older names of FileUtils' members.
 */
public class BitmapUtils {

    public static void copyFile(File from, File to) throws IOException {
        FileUtils.copyFile(from, to);
    }

    public static Bitmap decodeFile(String path) {
        return FileUtils.decodeBitmapFile(path);
    }

    public static String formatSize(long size) {
        return FileUtils.formatFileSize(size);
    }
}
