package com.obrefen.moviepic.ui.widgets;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * After each layout, makes the placeholder as tall as the sticky view and puts the sticky view
 * back in place for the current scroll position.
 */
public class StickyLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View stickyView;
    private final View placeholderView;
    private final ObservableScrollView scrollView;
    private final ObservableScrollView.Callbacks callbacks;

    public StickyLayoutListener(View stickyView, View placeholderView, ObservableScrollView scrollView,
                                ObservableScrollView.Callbacks callbacks) {
        this.stickyView = stickyView;
        this.placeholderView = placeholderView;
        this.scrollView = scrollView;
        this.callbacks = callbacks;
    }

    @Override
    public void onGlobalLayout() {
        if (placeholderView.getMinimumHeight() != stickyView.getHeight()) {
            placeholderView.setMinimumHeight(stickyView.getHeight());
        }
        callbacks.onScrollChanged(scrollView.getScrollY());
    }
}
