package com.obrefen.moviepic.ui.widgets;

import android.view.View;

/**
 * Keeps a sticky view over its placeholder while the placeholder is on screen, and pinned to the
 * top of the scroll view once the placeholder scrolls above it. Both views sit in the scroll
 * view's content.
 */
public class StickyScrollCallbacks implements ObservableScrollView.Callbacks {

    private final View stickyView;
    private final View placeholderView;

    public StickyScrollCallbacks(View stickyView, View placeholderView, ObservableScrollView scrollView) {
        this.stickyView = stickyView;
        this.placeholderView = placeholderView;
    }

    @Override
    public void onScrollChanged(int scrollY) {
        stickyView.setTranslationY(Math.max(placeholderView.getTop(), scrollY) - stickyView.getTop());
    }
}
