/*
 * Lifecycle callbacks: a start notice, then either success with data or failure with the error, a
 * code and the response body.
 */
package com.obrefen.request;

public interface RequestCallback2 {
     void onStart();
    void onSuccess(Object data);
    void onFailure(Throwable error, int errorCode, final String body);
}
