/*
 * Reports whether external storage is mounted, measures the free bytes on the volume that holds
 * the app's movies folder, and formats byte counts for display.
 */
package com.obrefen.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.obrefen.WzmApplication;
import com.obrefen.library.tools.Logger;

public class StorageUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns -1 when storage is not mounted or the chosen path is empty. Stripping
     * "/MoviePic/movies/" turns, for example, "/storage/emulated/0/MoviePic/movies/" into
     * "/storage/emulated/0". Without a movies path, the primary external directory is used.
     */
    public static long getAvailableStorageSize() {
        if (isExternalStorageMounted()) {
            String path = WzmApplication.getInstance().getMoviesPath();
            Logger.info("计算的路径1:" + path);
            String directoryPath;
            if(path != null) {
                directoryPath = path.replace("/MoviePic/movies/", "");
                Logger.info("计算的路径2:" + directoryPath);
            } else {
                directoryPath = Environment.getExternalStorageDirectory().getPath();
                Logger.info("计算的路径3:" + directoryPath);
            }
            Logger.info("计算的路径4:" + directoryPath);
            if (TextUtils.isEmpty(directoryPath)) {
                return -1;
            }
            try {
                StatFs stat = new StatFs(directoryPath);
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                // Block size and count are held as longs before multiplying, so the product for a
                // large volume does not overflow int arithmetic.
                return availableBlocks * blockSize;
            } catch (Exception e) {
                // If StatFs fails on the chosen path, the primary external storage root is
                // measured instead.
                StatFs stat = new StatFs(StoragePaths.externalStorageDir);
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                return availableBlocks * blockSize;
            }
        } else {
            return -1;
        }
    }

    /**
     * Divides by 1024 at most twice, truncating each time, then inserts a comma every three
     * digits. For example, 5368709120 bytes becomes 5242880 KB, then 5120, giving "5,120MB";
     * values under 1024 get no suffix.
     */
    public static String formatSize(long size) {
        String suffix = null;
        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }
}
