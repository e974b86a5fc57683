/*
 * Downloads one image from a URL on a background thread and hands the decoded Bitmap to a
 * callback. AsyncTask runs doInBackground, which calls downloadBitmap, off the main thread. It
 * then runs onPostExecute, which passes the result through deliverBitmap to the callback on the
 * main thread. Progress updates are forwarded to the base class.
 */
package com.obrefen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.obrefen.library.tools.Logger;
import com.obrefen.request.BitmapCallback;

import java.io.InputStream;
import java.net.URL;

public class BitmapLoadTask extends AsyncTask {

    private String url;
    private BitmapCallback callback;

    @Override protected Object doInBackground(Object[] objects) {
        return downloadBitmap();
    }

    @Override protected void onProgressUpdate(Object[] objects) {
        onProgress((Integer[])objects);
    }

    @Override protected void onPostExecute(Object object) {
        deliverBitmap((Bitmap)object);
    }

    public BitmapLoadTask(String url, BitmapCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    /**
     * The varargs are ignored and the address comes from the url field. Any failure while opening
     * or decoding is logged and yields null, so the callback must accept a null bitmap.
     */
    protected Bitmap downloadBitmap(String... params) {
        URL myFileUrl;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
            InputStream is = myFileUrl.openStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            Logger.error("BitmapLoadTask: " + url + " " + e.getMessage());
        }
        return bitmap;
    }

    protected void onProgress(Integer... values) {
        super.onProgressUpdate(values);
    }

    protected void deliverBitmap(Bitmap bitmap) {
        callback.onBitmapLoaded(bitmap);
    }
}
