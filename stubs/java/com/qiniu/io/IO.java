/*
 * Reads the whole file into memory on a new thread, posts token, key and file as one form to
 * Conf.UP_HOST, and answers on the main thread; extra is ignored here, so none of its options are
 * sent.
 */
package com.qiniu.io;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.auth.Authorizer;
import com.qiniu.conf.Conf;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.UploadCallRet;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Small replacement for Qiniu's upload SDK (6.x): a form upload (token, key, file) to Conf.UP_HOST
 * through OkHttp on a worker thread; the callback hears the answer on the main thread.
 */
public class IO {
    private static final OkHttpClient client = new OkHttpClient();

    public static void putFile(final Context context, final Authorizer auth, final String key, final Uri uri,
                               PutExtra extra, final CallBack callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                CallRet ret;
                try {
                    byte[] data = read(context.getContentResolver().openInputStream(uri));
                    RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                            .addFormDataPart("token", auth.getUploadToken())
                            .addFormDataPart("key", key)
                            .addFormDataPart("file", key, RequestBody.create(MediaType.parse("application/octet-stream"), data))
                            .build();
                    Response response = client.newCall(new Request.Builder().url(Conf.UP_HOST).post(body).build()).execute();
                    String text = response.body().string();
                    ret = response.isSuccessful() ? new UploadCallRet(text, key) : new CallRet(text);
                    final long size = data.length;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Progress is reported only once, with the full size, after the answer
                            // arrives (even a failed HTTP answer), never during the upload.
                            callback.onProcess(size, size);
                        }
                    });
                } catch (Exception e) {
                    ret = new CallRet(String.valueOf(e.getMessage()));
                }
                final CallRet result = ret;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result instanceof UploadCallRet) {
                            callback.onSuccess((UploadCallRet) result);
                        } else {
                            callback.onFailure(result);
                        }
                    }
                });
            }
        }).start();
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
