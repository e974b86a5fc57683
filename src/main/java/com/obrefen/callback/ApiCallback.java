package com.obrefen.callback;

import com.obrefen.bean.ResponeInfo;
import com.squareup.okhttp.Request;

/**
 * Hears how a request to the server goes (ApiClient): onStart before it is sent, onResponse with
 * the answer (onSuccess is its other name) or onError, then onFinish. Each method does nothing
 * unless overridden.
 */
public interface ApiCallback {

    default void onStart(Request request) {
        onStart();
    }

    default void onStart() {
    }

    default void onResponse(ResponeInfo info, boolean fromCache, int requestCode) {
        onSuccess(info, fromCache, requestCode);
    }

    default void onSuccess(ResponeInfo info, boolean fromCache, int requestCode) {
    }

    default void onError(int errorCode, int requestCode) {
    }

    default void onError(Request request) {
    }

    default void onProgress(int current, int total) {
    }

    default void onFinish() {
    }
}
