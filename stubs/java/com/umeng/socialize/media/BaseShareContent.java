package com.umeng.socialize.media;

/** Stand-in for UMeng share (not rebuilt): the content shared to one platform. */
public class BaseShareContent implements UMediaObject {
    public void setShareContent(String content) {
    }

    public void setTitle(String title) {
    }

    public void setShareImage(UMImage image) {
    }

    public void setTargetUrl(String url) {
    }
}
