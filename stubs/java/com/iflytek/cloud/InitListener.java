package com.iflytek.cloud;

/** Stand-in for iFlytek speech (not rebuilt): code 0 means ready. */
public interface InitListener {
    void onInit(int code);
}
