package com.obrefen.moviepic.ui.widgets.guide;

import android.app.Activity;
import android.view.View;

/**
 * Settings of a {@link GuideTip}: the view it points at, its look and, for a guide that is shown
 * only once, its key.
 */
public class GuideBuilder {

    final Activity activity;
    String key;
    View target;
    int imageRes;
    int offset;
    long duration;
    int alpha = 0xaa;
    int backgroundColor = 0xffefefef;
    int textColor = 0xffffffff;
    String buttonText = "我知道了";

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public GuideBuilder setGuideKey(String key) {
        this.key = key;
        return this;
    }

    public GuideBuilder setTargetView(View target) {
        this.target = target;
        return this;
    }

    public GuideBuilder setImageRes(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    /** Distance in pixels from the target view down to the image and button. */
    public GuideBuilder setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    /** Fade-in time in milliseconds. */
    public GuideBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /** Opacity, 0 to 255, of the shade laid over the screen around the target. */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Background colour of the button. */
    public GuideBuilder setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    /** Text colour of the button. */
    public GuideBuilder setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public GuideBuilder setButtonText(String text) {
        this.buttonText = text;
        return this;
    }

    public GuideTip build() {
        return new GuideTip(this);
    }
}
