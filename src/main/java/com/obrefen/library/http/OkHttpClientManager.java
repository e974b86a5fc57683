/*
 * Runs the app's HTTP calls on one OkHttpClient held by a lazily created singleton. Every
 * asynchronous JSON, form, GET and upload call goes through enqueue. There, the answer is read on
 * OkHttp's thread and converted to the callback's type argument, falling back to a raw type that
 * the entry method chooses. sendSuccess and sendError then hand the outcome to the main thread.
 * DownloadDelegate streams a body into a temporary file and renames it, and UploadDelegate builds
 * multipart forms. Both are inner classes that share the client and posting helpers. postJson is
 * the one call that blocks.
 */
package com.obrefen.library.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.obrefen.bean.ResponeInfo;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The app's HTTP client over OkHttp. The asynchronous calls report to a ResultCallback on the main
 * thread: onBefore, then onResponse or onError, then onAfter. The answer is given as the type
 * argument of the callback; a raw callback gets a ResponeInfo from the JSON calls and a String from
 * the plain ones (postAsyn without a tag, getAsyn), a download gets the path of the saved file.
 */
public class OkHttpClientManager {
    /**
     * JSON marks posted text as UTF-8, and STREAM marks uploaded file bytes.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");
    private static OkHttpClientManager instance;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * The handler is bound to the main looper, so every callback posted through it runs on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private final DownloadDelegate downloadDelegate = new DownloadDelegate();
    private final UploadDelegate uploadDelegate = new UploadDelegate();

    private OkHttpClientManager() {
        // These are the defaults for the shared client: 10 s to connect and 30 s for each read and
        // write.
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
    }

    private static synchronized OkHttpClientManager getInstance() {
        if (instance == null) {
            instance = new OkHttpClientManager();
        }
        return instance;
    }

    /**
     * This is the shared client, so settings changed on it affect every later call.
     */
    public static OkHttpClient getClinet() {
        return getInstance().client;
    }

    public static DownloadDelegate getDownloadDelegate() {
        return getInstance().downloadDelegate;
    }

    public static UploadDelegate getUploadDelegate() {
        return getInstance().uploadDelegate;
    }

    public static void cancelTag(Object tag) {
        // Cancels queued and running calls whose request tag is this object.
        getInstance().client.cancel(tag);
    }

    /** Posts the JSON text and returns the answer's body; blocks the calling thread. */
    public static String postJson(String url, String json) throws IOException {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        Response response = getInstance().client.newCall(request).execute();
        // Any non-2xx status throws with the code, for example "HTTP 500".
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        // string() reads the whole body into memory and closes it.
        return response.body().string();
    }

    public static void postJsonAsyn(String url, String json, ResultCallback callback, Object tag) {
        getInstance().enqueue(getInstance().client, jsonRequest(url, json, tag), callback, ResponeInfo.class);
    }

    /** As postJsonAsyn, with the connect, read and write timeouts (milliseconds) of this call. */
    public static void postJsonAsyn(String url, String json, ResultCallback callback, Object tag, long timeout) {
        // clone copies the shared client, so these timeouts apply to this call only. For example,
        // a timeout of 5000 gives 5 s for each and leaves the shared 10/30/30 s untouched.
        OkHttpClient client = getInstance().client.clone();
        client.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
        client.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(timeout, TimeUnit.MILLISECONDS);
        getInstance().enqueue(client, jsonRequest(url, json, tag), callback, ResponeInfo.class);
    }

    public static void postAsyn(String url, Map<String, String> params, ResultCallback callback, Object tag) {
        getInstance().enqueue(getInstance().client, formRequest(url, params, tag), callback, ResponeInfo.class);
    }

    /**
     * Without a tag the raw type is String, so an untyped callback receives the body text instead
     * of a ResponeInfo.
     */
    public static void postAsyn(String url, Map<String, String> params, ResultCallback callback) {
        getInstance().enqueue(getInstance().client, formRequest(url, params, null), callback, String.class);
    }

    public static void getAsyn(String url, ResultCallback callback) {
        getInstance().enqueue(getInstance().client, new Request.Builder().url(url).build(), callback, String.class);
    }

    private static Request jsonRequest(String url, String json, Object tag) {
        return new Request.Builder().url(url).post(RequestBody.create(JSON, json)).tag(tag).build();
    }

    private static Request formRequest(String url, Map<String, String> params, Object tag) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field, and a null map posts an empty form.
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return new Request.Builder().url(url).post(form.build()).tag(tag).build();
    }

    private void enqueue(OkHttpClient client, final Request request, final ResultCallback callback, final Type rawType) {
        // onBefore is called directly on the caller's thread before the call is queued, which is
        // not the main thread if the caller is not on it.
        callback.onBefore(request);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                sendError(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    String body = response.body().string();
                    // A typed callback's own argument wins over rawType. ResultCallback<String>
                    // gets text even from postJsonAsyn, ResultCallback<Foo> gets Gson's parse into
                    // Foo, and an untyped callback falls back to rawType.
                    Type type = callback.mType != null ? callback.mType : rawType;
                    sendSuccess(type == String.class ? body : gson.fromJson(body, type), callback);
                } catch (Exception e) {
                    sendError(request, e, callback);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendSuccess(final Object result, final ResultCallback callback) {
        // onResponse and onAfter run in one posted task, so onAfter follows directly. If
        // onResponse throws, onAfter is skipped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
                callback.onAfter();
            }
        });
    }

    private void sendError(final Request request, final Exception e, final ResultCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                callback.onAfter();
            }
        });
    }

    public static abstract class ResultCallback<T> {
        /**
         * Read by enqueue; it is null when the subclass gives no type argument.
         */
        final Type mType;

        public ResultCallback() {
            // getGenericSuperclass sees only the direct superclass. new
            // ResultCallback<List<Foo>>(){} yields List<Foo>, while a raw new ResultCallback(){}
            // yields a Class, so mType stays null.
            Type superclass = getClass().getGenericSuperclass();
            mType = superclass instanceof ParameterizedType
                    ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : null;
        }

        public void onBefore(Request request) {
        }

        public void onAfter() {
        }

        public void onError(Request request, Exception e) {
        }

        public abstract void onResponse(T response);
    }

    /** A form field of an upload. */
    public static class Param {
        /**
         * These fields are read directly by UploadDelegate.postAsyn.
         */
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * As an inner class, it uses the outer instance's client and posting helpers.
     */
    public class DownloadDelegate {
        /** Saves the file at url as destDir/fileName and answers its path. */
        public void downloadAsyn(String url, final String destDir, final String fileName, final ResultCallback callback) {
            // No tag is set, so cancelTag cannot pick out a download by a caller's tag.
            final Request request = new Request.Builder().url(url).build();
            callback.onBefore(request);
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request failed, IOException e) {
                    sendError(request, e, callback);
                }

                @Override
                public void onResponse(Response response) {
                    File dir = new File(destDir);
                    // The mkdirs result is not checked. If the folder cannot be made, opening the
                    // temporary file throws and the error goes to onError.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, fileName);
                    // Bytes go to name.tmp first, so a half-written file never carries the final
                    // name; any failure deletes it.
                    File tmp = new File(dir, fileName + ".tmp");
                    byte[] buf = new byte[4096];
                    // Both streams close when the block ends, even on error. The temporary file is
                    // opened before the status check, so a failed status still creates it and then
                    // deletes it.
                    try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(tmp)) {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                    } catch (IOException e) {
                        tmp.delete();
                        sendError(request, e, callback);
                        return;
                    }
                    // Success is reported only after a successful rename, giving the absolute path
                    // of the final file.
                    if (tmp.renameTo(file)) {
                        sendSuccess(file.getAbsolutePath(), callback);
                    } else {
                        tmp.delete();
                        sendError(request, new IOException("Cannot save " + file), callback);
                    }
                }
            });
        }
    }

    public class UploadDelegate {
        public void postAsyn(String url, String fileKey, File file, Param[] params, ResultCallback callback, Object tag) {
            // Wraps the single file and key in one-element arrays.
            postAsyn(url, new String[]{fileKey}, new File[]{file}, params, callback, tag);
        }

        /** Posts the params and the files (each under the key of the same index) as a multipart form. */
        public void postAsyn(String url, String[] fileKeys, File[] files, Param[] params, ResultCallback callback, Object tag) {
            // FORM sets the multipart/form-data type.
            MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
            if (params != null) {
                for (Param param : params) {
                    builder.addFormDataPart(param.key, param.value == null ? "" : param.value);
                }
            }
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // null files are skipped. fileKeys must be at least as long as files;
                    // otherwise an ArrayIndexOutOfBoundsException is thrown on the caller's thread
                    // before onBefore runs.
                    if (files[i] != null) {
                        // Each file goes under its key, with its own name as the filename and the
                        // octet-stream type; its bytes are read when the request is written.
                        builder.addFormDataPart(fileKeys[i], files[i].getName(), RequestBody.create(STREAM, files[i]));
                    }
                }
            }
            Request request = new Request.Builder().url(url).post(builder.build()).tag(tag).build();
            // Raw callbacks get a ResponeInfo, as with the other JSON calls.
            enqueue(client, request, callback, ResponeInfo.class);
        }
    }
}
