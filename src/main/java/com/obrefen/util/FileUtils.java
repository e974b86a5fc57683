package com.obrefen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obrefen.WzmApplication;
import com.obrefen.library.tools.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * Files and folders; a downloaded movie is the folder of its id, in StoragePaths.moviesDir or in
 * the movies path the user chose, its pictures saved as name.dat.
 */
public class FileUtils {

    /** The file's text (UTF-8), or null when it can't be read. */
    public static String readTextFile(File file) {
        try {
            return com.obrefen.utils.FileUtils.readTextFile(file);
        } catch (IOException e) {
            Logger.error(e.getMessage());
            return null;
        }
    }

    public static boolean writeTextFile(File file, String text) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try {
            com.obrefen.utils.FileUtils.writeTextFile(file, text);
            return true;
        } catch (IOException e) {
            Logger.error(e.getMessage());
            return false;
        }
    }

    /** Keeps the text under the cache key (see FileCache). */
    public static void writeFile(String text, String key) {
        FileCache.saveCache(text, key);
    }

    public static void copyFile(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }

    public static boolean isExists(String path) {
        return new File(path).exists();
    }

    public static Bitmap decodeBitmapFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap getLoacalBitmap(String path) {
        return decodeBitmapFile(path);
    }

    /** The size of the file, or of all the files in the folder and its folders. */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    public static long getFileSize(File file) {
        return getFolderSize(file);
    }

    /** For example 1536 gives "1.50KB". */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static String FormetFileSize(long size) {
        return formatFileSize(size);
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void deleteRecursive(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        file.delete();
    }

    public static void deleteDir(File file) {
        deleteRecursive(file);
    }

    /** Deletes the files in the folder and its folders, keeping the folders. */
    public static void clearDirFiles(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    clearDirFiles(child);
                } else {
                    child.delete();
                }
            }
        }
    }

    private static File[] movieDirs(String movieId) {
        String chosen = WzmApplication.getInstance().getMoviesPath();
        return new File[]{new File(StoragePaths.moviesDir + movieId), chosen == null ? null : new File(chosen + movieId)};
    }

    /** Deletes the downloaded movie's folders. */
    public static void deleteRecursive(String movieId) {
        for (File dir : movieDirs(movieId)) {
            if (dir != null && dir.exists()) {
                deleteRecursive(dir);
            }
        }
    }

    /** Deletes the downloaded movie's folders; true if there was one. */
    public static boolean DeleteMovieDir(String movieId) {
        boolean found = false;
        for (File dir : movieDirs(movieId)) {
            found |= dir != null && dir.isDirectory();
        }
        deleteRecursive(movieId);
        return found;
    }

    /** The file:// uri of the downloaded copy of the movie's picture, or null. */
    public static String getCachedImageUrl(String movieId, String imageUrl) {
        if (imageUrl == null) {
            return null;
        }
        String name = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        name = (dot < 0 ? name : name.substring(0, dot)) + ".dat";
        for (File dir : movieDirs(movieId)) {
            if (dir != null && new File(dir, name).exists()) {
                return "file://" + new File(dir, name).getAbsolutePath();
            }
        }
        return null;
    }

    /** True when folderPath/movieId holds at least size files. */
    public static boolean hasEnoughFiles(String folderPath, String movieId, int size) {
        File[] files = new File(folderPath, movieId).listFiles();
        return files != null && files.length >= size;
    }
}
