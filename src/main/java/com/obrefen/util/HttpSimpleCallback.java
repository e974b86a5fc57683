package com.obrefen.util;

/**
 * Gets the answer text of a request (HttpUtil.postCommand, postForm).
 */
public interface HttpSimpleCallback {
    void onSuccess(String result);
}
