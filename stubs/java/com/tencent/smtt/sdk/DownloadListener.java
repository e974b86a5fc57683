package com.tencent.smtt.sdk;

/** Stand-in for Tencent X5 (not rebuilt): same as android.webkit.DownloadListener. */
public interface DownloadListener extends android.webkit.DownloadListener {
}
