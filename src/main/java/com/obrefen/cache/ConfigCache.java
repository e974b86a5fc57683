/*
 * Keeps the body of each URL's response as a text file in AppApplication.mSdcardDataDir, named by
 * passing the URL through StringUtils.replaceUrlWithPlus. The read, write and delete methods all
 * build that path the same way, so one URL always maps to one file. The getUrlCache overloads
 * return the stored text only when the file's age suits the network state in
 * AppApplication.mNetWorkState. getUrlTagCache returns the text whatever its age. Every reader
 * returns null when there is no usable file.
 */
package com.obrefen.cache;

import android.os.Environment;
import android.util.Log;

import com.obrefen.moviepic.AppApplication;
import com.obrefen.utils.FileUtils;
import com.obrefen.library.tools.Logger;
import com.obrefen.utils.StringUtils;

import java.io.File;
import java.io.IOException;

public class ConfigCache {

	private static final String TAG = ConfigCache.class.getName();

	/**
	 * 60 * 60 * 1000 = 3,600,000 ms, so on a mobile connection a file is served for up to one hour
	 * after it was last written.
	 */
	public static final int CONFIG_CACHE_MOBILE_TIMEOUT = 60 * 60 * 1000;

	/**
	 * 2 * 60 * 1000 = 120,000 ms, so on wifi a file older than two minutes is not served.
	 */
	public final static int CONFIG_CACHE_WIFI_TIMEOUT = 2 * 60 * 1000;

	// Network state: 0 = none (cache always used), 1 = wifi, 2 = mobile
	public static String getUrlCache(String url) {
		String cacheData = null;
		if (url == null)
			return cacheData;
		File cacheFile = new File(AppApplication.mSdcardDataDir + "/"
				+ StringUtils.replaceUrlWithPlus(url));
		// A missing path, or a directory at that path, gives null without trying to read.
		if (cacheFile.exists() && cacheFile.isFile()) {
			// With no network the file is served at any age.
			if (AppApplication.mNetWorkState == 0) {
				try {
					cacheData = FileUtils.readTextFile(cacheFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// Age is the current time minus the file's last-modified time; it is negative when
				// the file is stamped in the future.
				long cache_time = System.currentTimeMillis()
						- cacheFile.lastModified();
				// This branch already knows the state is not 0, so this test only turns away files
				// with a future timestamp.
				if (!(AppApplication.mNetWorkState != 0 && cache_time < 0)) {
					// Wifi example: a file written 3 minutes ago is 180,000 ms old, which is more
					// than 120,000, so null is returned.
					if ((AppApplication.mNetWorkState != 1)
							|| (cache_time <= CONFIG_CACHE_WIFI_TIMEOUT)) {
						// Any state other than 1 or 2 passes both age tests, so the file is read
						// at any non-negative age.
						if ((AppApplication.mNetWorkState != 2)
								|| (cache_time <= CONFIG_CACHE_MOBILE_TIMEOUT)) {
							try {
								cacheData = FileUtils.readTextFile(cacheFile);
							} catch (IOException e) {
								Logger.error("readCache error:" + e.getMessage());
							}
						}
					}
				}
			}
		}
		return cacheData;
	}

	/**
	 * Unlike getUrlCache, there is no null check on url and no age or network test; AppManager
	 * uses it to reread its pending upload.
	 */
	public static String getUrlTagCache(String url) {
		String cacheData = null;
		File cacheFile = new File(AppApplication.mSdcardDataDir + "/"
				+ StringUtils.replaceUrlWithPlus(url));
		if (cacheFile.exists() && cacheFile.isFile()) {
			try {
				cacheData = FileUtils.readTextFile(cacheFile);
			} catch (IOException e) {
				Logger.error("readCache error:" + e.getMessage());
			}
		}
		return cacheData;
	}

	/**
	 * Same rules as getUrlCache(String), except that the caller supplies the wifi and mobile
	 * limits in milliseconds.
	 */
	public static String getUrlCache(String url, int wifi_timeout,
			int mobile_timout) {
		String cacheData = null;
		if (url == null)
			return cacheData;
		File cacheFile = new File(AppApplication.mSdcardDataDir + "/"
				+ StringUtils.replaceUrlWithPlus(url));
		if (cacheFile.exists() && cacheFile.isFile()) {
			if (AppApplication.mNetWorkState == 0) {
				try {
					cacheData = FileUtils.readTextFile(cacheFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				long cache_time = System.currentTimeMillis()
						- cacheFile.lastModified();
				if (!(AppApplication.mNetWorkState != 0 && cache_time < 0)) {
					if ((AppApplication.mNetWorkState != 1)
							|| (cache_time <= wifi_timeout)) {
						if ((AppApplication.mNetWorkState != 2)
								|| (cache_time <= mobile_timout)) {
							try {
								cacheData = FileUtils.readTextFile(cacheFile);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		return cacheData;
	}

	/**
	 * Does nothing when mSdcardDataDir is null; write errors are only logged, so callers cannot
	 * tell whether the text was stored.
	 */
	public static void setUrlCache(String cache, String url) {
		if (AppApplication.mSdcardDataDir != null) {
			File doneDir = new File(AppApplication.mSdcardDataDir);
			// The directory is created only when external storage is mounted; otherwise the write
			// below is still tried.
			if (!doneDir.exists()) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED))
					doneDir.mkdirs();
			}
			File dataFile = new File(AppApplication.mSdcardDataDir + "/"
					+ StringUtils.replaceUrlWithPlus(url));

			try {
				FileUtils.writeTextFile(dataFile, cache);

			} catch (IOException e) {
				Log.d(TAG, "write " + dataFile.getAbsolutePath() + " data failed!");
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns File.delete's result, so false also means there was no file for that URL.
	 */
	public static boolean delCache(String url) {
		File dataFile = new File(AppApplication.mSdcardDataDir + "/"
				+ StringUtils.replaceUrlWithPlus(url));
		return dataFile.delete();
	}
}
