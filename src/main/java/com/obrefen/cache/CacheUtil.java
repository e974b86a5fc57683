/*
 * Offers FileCache's text cache under many older method names, each passing its arguments straight
 * through. One group reads, writes and deletes by a single key. Another keeps a movie's answer
 * under url and movieId through FileCache's subdirectory calls, and a third reads the flat key url
 * + movieId. The page helpers put "page" in front of a page to form the key. hasPage and loadPage
 * share one static key, so they must be called in that order, with no other hasPage call between
 * them.
 */
package com.obrefen.cache;

import com.obrefen.util.FileCache;

/**
 * The older names of FileCache's members: answers kept as text under a key, and a movie's own
 * answers kept with the movie (url, movieId). Reads give null when nothing is kept.
 */
public class CacheUtil {
    /**
     * The prefix of every page key: page "3" is kept under "page3" by savePage, found by hasPage
     * and removed by deletePage.
     */
    private static final String PAGE = "page";
    /**
     * Set by hasPage and read by loadPage. It is one static value for all callers, so it holds the
     * page of whichever hasPage call ran last.
     */
    private static String pageKey;

    public static String get(String key) {
        return FileCache.readCache(key);
    }

    public static String getCache(String key) {
        return FileCache.readCache(key);
    }

    public static String readCache(String key) {
        return FileCache.readCache(key);
    }

    public static String read(String key) {
        return FileCache.readCache(key);
    }

    public static String readByKey(String key) {
        return FileCache.readCache(key);
    }

    public static String load(String key) {
        return FileCache.readCache(key);
    }

    /**
     * The content comes first and the key second, the same order FileCache.saveCache takes.
     */
    public static void put(String content, String key) {
        FileCache.saveCache(content, key);
    }

    public static void putCache(String content, String key) {
        FileCache.saveCache(content, key);
    }

    public static void saveCache(String content, String key) {
        FileCache.saveCache(content, key);
    }

    public static void save(String content, String key) {
        FileCache.saveCache(content, key);
    }

    public static void write(String content, String key) {
        FileCache.saveCache(content, key);
    }

    public static void writeByKey(String content, String key) {
        FileCache.saveCache(content, key);
    }

    public static void saveSeasonList(String content, String key) {
        FileCache.saveCache(content, key);
    }

    public static void deleteCache(String key) {
        FileCache.deleteCache(key);
    }

    public static void removeCache(String key) {
        FileCache.deleteCache(key);
    }

    public static void clearCache(String key) {
        FileCache.deleteCache(key);
    }

    public static void delete(String key) {
        FileCache.deleteCache(key);
    }

    /** A movie's answer kept with the movie (FileCache.readSubdirCache). */
    public static String read(String url, String movieId) {
        return FileCache.readSubdirCache(url, movieId);
    }

    public static String getCache(String url, String movieId) {
        return FileCache.readSubdirCache(url, movieId);
    }

    public static String readOffline(String url, String movieId) {
        return FileCache.readSubdirCache(url, movieId);
    }

    public static String readOfflineCache(String url, String movieId) {
        return FileCache.readSubdirCache(url, movieId);
    }

    public static void write(String content, String url, String movieId) {
        FileCache.writeCache(content, url, movieId);
    }

    public static void putCache(String content, String url, String movieId) {
        FileCache.writeCache(content, url, movieId);
    }

    public static void saveOfflineCache(String content, String url, String movieId) {
        FileCache.writeCache(content, url, movieId);
    }

    /** A movie's answer kept under the key url + movieId, as older versions kept it. */
    public static String getLegacyCache(String url, String movieId) {
        // Joins the two values with no separator: url "list/" and movieId "12" read the key
        // "list/12".
        return FileCache.readCache(url + movieId);
    }

    public static String readMovieCache(String url, String movieId) {
        return FileCache.readCache(url + movieId);
    }

    /** The pages of a list: hasPage finds a kept page, loadPage then gives it. */
    public static boolean hasPage(String page) {
        // The key is stored even when the lookup finds nothing, so a loadPage after a false result
        // reads that same key again.
        pageKey = PAGE + page;
        return FileCache.readCache(pageKey) != null;
    }

    public static String loadPage() {
        // Before any hasPage call pageKey is null, and loadPage returns null without calling
        // FileCache.
        return pageKey == null ? null : FileCache.readCache(pageKey);
    }

    public static void savePage(String content, String page) {
        FileCache.saveCache(content, PAGE + page);
    }

    public static void deletePage(String page) {
        FileCache.deleteCache(PAGE + page);
    }
}
