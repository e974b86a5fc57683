package com.obrefen.request;

import android.support.design.widget.AppBarLayout;

/**
 * Base class for a {@link android.support.design.widget.AppBarLayout.OnOffsetChangedListener} which will notify
 * whether the {@link android.support.design.widget.AppBarLayout} is expanded,
 * collapsed or moving between the two.
 */
public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Starts as IDLE, so a first offset between the two ends reports nothing until the bar reaches
     * one end.
     */
    private ScrollState state = ScrollState.IDLE;

    /**
     * Final so subclasses see only transitions: onStateChanged fires once per change, not per
     * offset. An offset whose magnitude reaches getTotalScrollRange() counts as collapsed.
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            if (state != ScrollState.EXPANDED) {
                onStateChanged(appBarLayout, ScrollState.EXPANDED);
            }
            state = ScrollState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (state != ScrollState.COLLAPSED) {
                onStateChanged(appBarLayout, ScrollState.COLLAPSED);
            }
            state = ScrollState.COLLAPSED;
        } else {
            if (state != ScrollState.IDLE) {
                onStateChanged(appBarLayout, ScrollState.IDLE);
            }
            state = ScrollState.IDLE;
        }
    }

    /**
     * Called when the {@link android.support.design.widget.AppBarLayout}'s state changes.
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, ScrollState state);

    public enum ScrollState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
}
