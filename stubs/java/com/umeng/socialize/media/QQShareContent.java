package com.umeng.socialize.media;

/** Stand-in for UMeng share (not rebuilt). */
public class QQShareContent extends BaseShareContent {
}
