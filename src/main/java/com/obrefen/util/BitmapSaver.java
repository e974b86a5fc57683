package com.obrefen.util;

import android.graphics.Bitmap;

import com.obrefen.library.tools.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {

    /** Saves the picture as a JPEG in dir, named by the time; its path, or null when it fails. */
    public static String save(String dir, Bitmap bitmap) {
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.error(e.getMessage());
            return null;
        }
    }
}
