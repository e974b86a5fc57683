package com.qreturn.library.view.listener;

import android.view.View;

import com.qreturn.library.view.type.QuickReturnViewType;

/**
 * Small replacement for the quick-return library: moves a header up (or a footer down) out of
 * sight by as much as the page scrolls down, at most offset pixels, and brings it back as the page
 * scrolls up.
 */
public class QuickReturnListener {
    private final QuickReturnViewType type;
    private final View targetView;
    private final int offset;
    private int translation;

    private QuickReturnListener(Builder builder) {
        type = builder.type;
        targetView = builder.targetView;
        offset = builder.offset;
    }

    public void onScrollChanged(View scrollView, int l, int t, int oldl, int oldt) {
        if (targetView == null) {
            return;
        }
        translation = Math.max(0, Math.min(offset, translation + t - oldt));
        targetView.setTranslationY(type == QuickReturnViewType.HEADER ? -translation : translation);
    }

    public static class Builder {
        private final QuickReturnViewType type;
        private View targetView;
        private int offset;

        public Builder(QuickReturnViewType type) {
            this.type = type;
        }

        public Builder targetView(View targetView) {
            this.targetView = targetView;
            return this;
        }

        public Builder offset(int offset) {
            this.offset = offset;
            return this;
        }

        public QuickReturnListener build() {
            return new QuickReturnListener(this);
        }
    }
}
