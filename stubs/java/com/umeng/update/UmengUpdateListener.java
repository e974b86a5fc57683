package com.umeng.update;

/** Stand-in for UMeng update (not rebuilt): status 0 update, 1 none, 2 no wifi, 3 time-out. */
public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse response);
}
