package com.obrefen.weight.quickreturnscrollview;

/**
 * Told the new and the previous vertical scroll offset of a notifying view.
 */
public interface ScrollCallback {
    void onScrollChanged(int t, int oldt);
}
