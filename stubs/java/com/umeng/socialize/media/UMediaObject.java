package com.umeng.socialize.media;

/** Stand-in for UMeng share (not rebuilt): anything that can be shared. */
public interface UMediaObject {
}
