/*
 * Hands cache reads, writes and deletes on to FileCache under older names.
 */
package com.obrefen.utils;

import com.obrefen.callback.CacheCallback;
import com.obrefen.util.FileCache;

/**
 * The older names of FileCache's members.
 */
public class ResponseCache {

    public static String read(String key, final CacheCallback callback, String lastKey) {
        // A null callback is passed on as null; otherwise the callback's onExpired is handed to
        // FileCache as the method reference it calls.
        return FileCache.loadCache(key, callback == null ? null : callback::onExpired, lastKey);
    }

    public static void save(String content, String key) {
        FileCache.saveCache(content, key);
    }

    public static void remove(String key) {
        FileCache.deleteCache(key);
    }
}
