/*
 * Holds the app's file system locations and works out the roots of the external storage volumes.
 * The path fields are computed once when the class loads, from Environment and the application
 * instance, which must already exist. On newer systems getStorageDirs uses the volume list;
 * otherwise it reads storage environment variables. getExternalFilesRoots and getStoragePath share
 * one lazily created StoragePathResolver.
 */
package com.obrefen.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.obrefen.WzmApplication;
import com.obrefen.library.tools.Logger;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class StoragePaths {
    public static String externalStorageDir = Environment.getExternalStorageDirectory().getPath();
    public static String picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
    public static String filesDir = WzmApplication.getInstance().getFilesDir().getPath();//内存
    public static String cacheDir = WzmApplication.getInstance().getCacheDir().getPath();
    /**
     * These directories sit inside the internal filesDir and end with a slash, so a file name can
     * be appended directly.
     */
    public static String weiCacheDir = filesDir + "/weicache/";
    public static String imageCacheDir = filesDir + "/imgcache/"; //图片缓存到本地
    public static String flashImgDir = filesDir + "/FlashImg/";
    /**
     * These three live on primary external storage and also end with a slash.
     */
    public static String moviesDir = externalStorageDir + "/MoviePic/movies/"; //微电影存放路径
    public static String moviePicCacheDir = externalStorageDir + "/MoviePic/cache/";
    public static String saveImgDir = externalStorageDir + "/MoviePic/SaveImg/";
    private static final Pattern slashPattern = Pattern.compile("/");
    /**
     * Created on first use by getExternalFilesRoots or getStoragePath, then reused.
     */
    private static StoragePathResolver storagePathResolver = null;

    public static String[] getStorageDirs() {
        String[] results = null;
        // Branches on the version value held in the application's user info. Level 19 is where
        // getExternalFilesDirs became available.
        if (WzmApplication.getInstance().getUserInfo().pInfo.android_ver >= 19) {
            results = getExternalFilesRoots();
        } else {
            Set<String> roots = new HashSet<String>();
            String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
            Logger.info("1--" + rawExternalStorage);
            String rawSecondaryStorage = System.getenv("SECONDARY_STORAGE");
            Logger.info("2--" + rawSecondaryStorage);
            String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");
            Logger.info("3--" + rawEmulatedStorageTarget);
            // Without an emulated target, the primary root is EXTERNAL_STORAGE, or
            // "/storage/sdcard0" when that is also unset.
            if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
                if (TextUtils.isEmpty(rawExternalStorage)) {
                    roots.add("/storage/sdcard0");
                } else {
                    roots.add(rawExternalStorage);
                }
            } else {
                String rawUserId = "";
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    rawUserId = "";
                } else {
                    // On multi-user systems the external directory ends in the user id. For
                    // example, "/storage/emulated/0" has the last segment "0", giving target +
                    // "/0". A non-numeric last segment leaves the id empty, and the target is used
                    // alone.
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String[] folders = slashPattern.split(path);
                    String lastSegment = folders[folders.length - 1];
                    boolean isDigit = false;
                    try {
                        Integer.valueOf(lastSegment);
                        isDigit = true;
                    } catch (NumberFormatException e) {
                        isDigit = false;
                    }
                    rawUserId = isDigit ? lastSegment : "";
                }
                if (TextUtils.isEmpty(rawUserId)) {
                    roots.add(rawEmulatedStorageTarget);
                } else {
                    roots.add(rawEmulatedStorageTarget + File.separator + rawUserId);
                }
            }
            if (!TextUtils.isEmpty(rawSecondaryStorage)) {
                // SECONDARY_STORAGE may list several paths separated by File.pathSeparator; only
                // the first is kept.
                String[] rawSecondaryStorageArray = rawSecondaryStorage.split(File.pathSeparator);
                roots.add(rawSecondaryStorageArray[0]);
            }

            // The set drops duplicate roots, and its iteration order, and so the array order, is
            // not defined.
            results = roots.toArray(new String[roots.size()]);
        }
        return results;
    }

    @SuppressLint("NewApi")
    public static String[] getExternalFilesRoots() {

        // getExternalFilesDirs(null) gives one app-specific files directory per volume, primary
        // first; a null entry means that volume is not available.
        File[] externalFilesDirs = WzmApplication.getInstance().getExternalFilesDirs(null);

        int size = 1;
        // At most two roots result: the resolver's path and, when a second volume exists, the
        // parent of its app directory. For example, ".../Android/data/pkg/files" becomes
        // ".../Android/data/pkg".
        if (externalFilesDirs.length > 1 && externalFilesDirs[1] != null) {
            size = 2;
        }
        final String roots[] = new String[size];
        if (storagePathResolver == null) {
            storagePathResolver = new StoragePathResolver(WzmApplication.getInstance().getApplicationContext());
        }
        roots[0] = storagePathResolver.getPath();

        if (size > 1) {
            roots[1] = externalFilesDirs[1].getParent();
        }
        return roots;
    }

    public static String getStoragePath() {
        if (storagePathResolver == null) {
            storagePathResolver = new StoragePathResolver(WzmApplication.getInstance().getApplicationContext());
        }
        return storagePathResolver.getPath();
    }
}
