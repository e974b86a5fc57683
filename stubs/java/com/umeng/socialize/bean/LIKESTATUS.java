package com.umeng.socialize.bean;

/** Stand-in for UMeng share (not rebuilt): like state of an entity. */
public enum LIKESTATUS {
    LIKE, UNLIKE
}
