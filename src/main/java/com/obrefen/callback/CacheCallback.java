package com.obrefen.callback;

/**
 * Told when a kept answer should be asked again from the server (ResponseCache.read).
 */
public interface CacheCallback {
    void onExpired();
}
