/*
 * Single-method callback that passes an int code to its listener.
 */
package com.obrefen.request;

public interface IntCallback {
    void onCode(int code);
}
