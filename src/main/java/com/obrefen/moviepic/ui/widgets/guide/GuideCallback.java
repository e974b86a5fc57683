package com.obrefen.moviepic.ui.widgets.guide;

/**
 * Lets a screen fill a guide with its own views when the guide is put on screen.
 */
public interface GuideCallback {
    void onGuideReady(GuideTip tip);
}
