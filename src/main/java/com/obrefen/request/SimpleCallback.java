package com.obrefen.request;

/**
 * 简单的回调
 */

public interface SimpleCallback {
    /**
     * Completion signal with no payload; success and failure are not told apart.
     */
    void onComplete();
}
