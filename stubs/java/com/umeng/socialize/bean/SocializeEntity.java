package com.umeng.socialize.bean;

/** Stand-in for UMeng share (not rebuilt): a shared item's counters, never liked, count 0. */
public class SocializeEntity {
    public boolean mInitialized;

    public LIKESTATUS getLikeStatus() {
        return LIKESTATUS.UNLIKE;
    }

    public int getLikeCount() {
        return 0;
    }
}
