/*
 * Loads bitmaps on a small pool of background threads and hands them back on the main thread. It
 * tries the memory cache first, then a local file, then a file cache keyed by url, and finally the
 * network. loadImage tags the view with url before starting, and deliver sets the bitmap only if
 * the tag still matches, so a reused view keeps the newest picture. One instance per process comes
 * from getInstance. release stops the pool, and the next loadImage call starts a new one.
 */
package com.obrefen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.library.tools.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into ImageViews: from a local file when there is one, else from the url, kept in
 * memory and in StoragePaths.imageCacheDir. The listener, when given, gets the picture and sets it
 * itself. The static methods load into SimpleDraweeViews (see UiUtils).
 */
public class ImageLoader {
    private static ImageLoader instance;
    /**
     * Sized in bytes, 8 MiB in all, by each bitmap's byte count. For example, a 1000×1000
     * ARGB_8888 bitmap takes 4,000,000 bytes, so two of them fit before the least recently used
     * one is dropped.
     */
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Not final, because loadImage replaces it after release has shut it down.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);

    private ImageLoader(Context context) {
        new File(StoragePaths.imageCacheDir).mkdirs();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public static void loadImage(Context context, SimpleDraweeView view, String url, int placeholder, boolean fade, boolean circle) {
        UiUtils.loadImageWithPlaceholder(context, view, url, placeholder, fade, circle);
    }

    public static void loadImageWithBorder(Context context, SimpleDraweeView view, String url, int placeholder, boolean fade, boolean circle,
                                           String borderColor, String overlayColor, float borderWidth) {
        UiUtils.loadBorderedImage(context, view, url, placeholder, fade, circle, borderColor, overlayColor, borderWidth);
    }

    public void load(ImageView view, String path, String url, ImageLoadListener listener) {
        loadImage(view, path, url, listener);
    }

    /** Loads the file at path, or else the picture at url, into the view (tagged with url). */
    public void loadImage(final ImageView view, final String path, final String url, final ImageLoadListener listener) {
        view.setTag(url);
        // url is preferred as the memory key, so the same url read from different paths shares one
        // entry. When both are null, the key is null and nothing is looked up; decode then returns
        // null, so put never gets a null key.
        final String key = url != null ? url : path;
        Bitmap cached = key != null ? memory.get(key) : null;
        // A memory hit is delivered at once on the calling thread, and imageLoadStart is not
        // called.
        if (cached != null) {
            deliver(view, url, cached, listener);
            return;
        }
        if (listener != null) {
            listener.imageLoadStart(url);
        }
        if (executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(3);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, url);
                // Results go back through the main-thread handler, so views and the listener are
                // touched only on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            if (listener != null) {
                                listener.imageLoadFailed(url);
                            }
                        } else {
                            memory.put(key, bitmap);
                            deliver(view, url, bitmap, listener);
                        }
                    }
                });
            }
        });
    }

    private void deliver(ImageView view, String url, Bitmap bitmap, ImageLoadListener listener) {
        if (listener != null) {
            listener.imageLoadSuccess(url, bitmap);
        } else if (url == null ? view.getTag() == null : url.equals(view.getTag())) {
            view.setImageBitmap(bitmap);
        }
    }

    private Bitmap decode(String path, String url) {
        if (path != null && new File(path).exists()) {
            return BitmapFactory.decodeFile(path);
        }
        if (url == null) {
            return null;
        }
        File file = new File(StoragePaths.imageCacheDir, PasswordEncoder.encode(url));
        if (!file.exists()) {
            // Each download writes to a temp name ending in the thread id, so two pool threads
            // fetching the same url never write to one file. The finished file is then renamed
            // into place.
            File tmp = new File(file.getPath() + "." + Thread.currentThread().getId());
            try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                Logger.error("ImageLoader: " + e.getMessage());
                tmp.delete();
                return null;
            }
            // If the rename fails, the temp copy is deleted and whatever file is at the final name
            // gets decoded. If no file is there, decodeFile returns null and the load fails.
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    public void clearCache() {
        memory.evictAll();
        FileUtils.clearDirFiles(new File(StoragePaths.imageCacheDir));
    }

    public void release() {
        memory.evictAll();
        // shutdownNow stops the pool; loadImage creates a new one on its next call.
        executor.shutdownNow();
    }
}
