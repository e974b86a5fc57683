package com.obrefen.util;

/**
 * Gets the answer text of a command (HttpUtil.post); onFailure and onLoading do nothing unless
 * overridden.
 */
public interface HttpCallback {

    void onSuccess(String result);

    default void onFailure(Throwable t, String info) {
    }

    default void onLoading(long count, long current) {
    }
}
