package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

/**
 * Stand-in for UMeng's older share service (not rebuilt): there is no share board, so a share
 * opens nothing and reports nothing, and a sign-in is reported as cancelled.
 */
public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    private final SocializeEntity entity = new SocializeEntity();

    public SocializeConfig getConfig() {
        return config;
    }

    public SocializeEntity getEntity() {
        return entity;
    }

    /**
     * Reports onStart then onComplete(200) at once, on the caller's thread, with no server call,
     * so the like status stays UNLIKE and the count 0.
     */
    public void initEntity(Context context, SocializeListeners.SocializeClientListener listener) {
        entity.mInitialized = true;
        if (listener != null) {
            listener.onStart();
            listener.onComplete(200, entity);
        }
    }

    public void setShareContent(String content) {
    }

    public void setShareImage(UMImage image) {
    }

    public void setShareMedia(UMediaObject media) {
    }

    public void registerListener(SocializeListeners.SnsPostListener listener) {
    }

    public void unregisterListener(SocializeListeners.SnsPostListener listener) {
    }

    public void openShare(Activity activity, boolean forceShowBoard) {
    }

    public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        if (listener != null) {
            listener.onCancel(platform);
        }
    }
}
