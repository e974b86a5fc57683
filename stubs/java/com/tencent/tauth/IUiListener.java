package com.tencent.tauth;

/** Stand-in for QQ connect (not rebuilt): the result of a QQ call. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
