package com.obrefen.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obrefen.request.SimpleCallback;

import java.io.File;
import java.util.UUID;

/**
 * The answers of the server kept as text files: a key (a command with its arguments, or a url)
 * names the file StoragePaths.cacheDir + ApiUtils.toUrlKey(key); a movie's own answers go in a
 * folder of the movie (cacheDir/movieId/). Reads give null when nothing is kept.
 */
public class FileCache {

    private static File cacheFile(String key) {
        return new File(StoragePaths.cacheDir + ApiUtils.toUrlKey(key));
    }

    private static File subdirFile(String key, String movieId) {
        return new File(StoragePaths.cacheDir + "/" + movieId + "/" + ApiUtils.toUrlKey(key));
    }

    public static String readFile(File file) {
        return file.exists() ? FileUtils.readTextFile(file) : null;
    }

    public static String readCache(String key) {
        return readFile(cacheFile(key));
    }

    public static void saveCache(String content, String key) {
        FileUtils.writeTextFile(cacheFile(key), content);
    }

    public static void saveCacheAsync(final String content, final String key) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveCache(content, key);
            }
        }).start();
    }

    public static void deleteCache(String key) {
        cacheFile(key).delete();
    }

    /**
     * The kept answer of key. When key is lastKey (the first page asked again) and an answer is
     * kept, the callback (on the main thread) asks the server for a fresh one as well.
     */
    public static String loadCache(String key, final SimpleCallback callback, String lastKey) {
        String cache = readCache(key);
        if (cache != null && key.equals(lastKey) && callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete();
                }
            });
        }
        return cache;
    }

    public static String readSubdirCache(String key, String movieId) {
        return readFile(subdirFile(key, movieId));
    }

    public static String readSubdirCacheIfExists(String key, String movieId) {
        return readSubdirCache(key, movieId);
    }

    public static void writeCache(String content, String key, String movieId) {
        File file = subdirFile(key, movieId);
        file.getParentFile().mkdirs();
        FileUtils.writeTextFile(file, content);
    }

    /** An id of this install, made once and kept in the app's files. */
    public static synchronized String getOrCreateDeviceId(Context context) {
        File file = new File(context.getFilesDir(), AppConstants.KEY_PHONE_ID);
        String id = readFile(file);
        if (id == null || id.trim().isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            FileUtils.writeTextFile(file, id);
        }
        return id.trim();
    }
}
