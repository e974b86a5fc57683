package net.tsz.afinal;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.File;

import cz.msebera.android.httpclient.Header;

/**
 * Small replacement for afinal's FinalHttp: asynchronous POST and download through
 * android-async-http; the callback hears onStart, onLoading, then onSuccess (the body as a String,
 * or the saved File) or onFailure, on the calling thread's looper.
 */
public class FinalHttp {
    private final AsyncHttpClient client = new AsyncHttpClient();

    @SuppressWarnings("unchecked")
    public void post(String url, AjaxParams params, final AjaxCallBack<? extends Object> callBack) {
        final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
        client.post(url, params == null ? null : params.getRequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                cb.onStart();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (cb.isProgress()) {
                    cb.onLoading(totalSize, bytesWritten);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                cb.onSuccess(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                cb.onFailure(throwable, responseString);
            }
        });
    }

    /**
     * download returns nothing here, so a caller has no handle to stop a running download. In
     * afinal, download hands back an HttpHandler<File>, and its stop() cancels the download.
     */
    public void download(String url, String target, final AjaxCallBack<File> callBack) {
        client.get(url, new FileAsyncHttpResponseHandler(new File(target)) {
            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (callBack.isProgress()) {
                    callBack.onLoading(totalSize, bytesWritten);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                callBack.onSuccess(file);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                callBack.onFailure(throwable, throwable == null ? null : throwable.getMessage());
            }
        });
    }
}
