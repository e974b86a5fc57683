package com.obrefen.weight.quickreturnscrollview;

import android.view.View;

/**
 * Moves a bar out of the way while a web or scroll view scrolls down and brings it back as soon as
 * it scrolls up. A header bar moves up to minTranslation (negative); a footer bar moves down by up
 * to minTranslation, or by its own height when none is given.
 */
public class QuickReturnScrollListener implements ScrollCallback {

    private final QuickReturnType type;
    private final View target;
    private final int minTranslation;
    private float translation;

    private QuickReturnScrollListener(Builder builder) {
        type = builder.type;
        target = builder.target;
        minTranslation = builder.minTranslation;
    }

    @Override
    public void onScrollChanged(int t, int oldt) {
        if (target == null) {
            return;
        }
        int diff = t - oldt;
        if (type == QuickReturnType.HEADER) {
            int limit = minTranslation != 0 ? minTranslation : -target.getHeight();
            translation = Math.max(limit, Math.min(0, translation - diff));
        } else {
            int limit = minTranslation != 0 ? Math.abs(minTranslation) : target.getHeight();
            translation = Math.min(limit, Math.max(0, translation + diff));
        }
        target.setTranslationY(translation);
    }

    public static class Builder {
        private final QuickReturnType type;
        private View target;
        private int minTranslation;

        public Builder(QuickReturnType type) {
            this.type = type;
        }

        public Builder targetView(View target) {
            this.target = target;
            return this;
        }

        public Builder minTranslation(int minTranslation) {
            this.minTranslation = minTranslation;
            return this;
        }

        public QuickReturnScrollListener build() {
            return new QuickReturnScrollListener(this);
        }
    }
}
