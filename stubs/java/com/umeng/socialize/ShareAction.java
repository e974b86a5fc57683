package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/** Stand-in for UMeng share (not rebuilt): what to share and where; only the platform is kept. */
public class ShareAction {
    private SHARE_MEDIA platform;

    public ShareAction(Activity activity) {
    }

    /**
     * Title, text, URL, media and listeners are all dropped here; the SDK shares them.
     */
    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setListenerList(UMShareListener... listeners) {
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }
}
