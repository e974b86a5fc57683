package com.obrefen.library.ui.Impl;

/**
 * What a screen offers to the requests that load its data (see request.BaseRequest).
 */
public interface ViewImpl {

    /** A request with the code {@code what} has brought its data (a JSONObject, or a String). */
    void CommonDataComing(int what, Object data);

    /** A request with the code {@code what} failed; errorCode 0 means no network. */
    void showError(int errorCode, int what);

    void showLoading(String message);

    void hideLoading();
}
