/*
 * Swaps a state layout into the wrapped view's parent at the wrapped view's index, with the
 * wrapped view's layout params, so the replacement fills the same slot. The slot is recorded
 * lazily on the first showLayout, and restoreView swaps the wrapped view back in the same way.
 */
package com.obrefen.library.ui.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a state layout (loading, error, empty) in the place of a view of the screen, and puts the
 * view back on restoreView.
 */
public class VaryViewHelper implements IVaryViewHelper {
    private final View view;
    private ViewGroup parentView;
    private int viewIndex;
    private ViewGroup.LayoutParams params;
    private View currentView;

    public VaryViewHelper(View view) {
        this.view = view;
    }

    /**
     * Needs the wrapped view to be attached to a ViewGroup parent by then; its index and params
     * are captured once and reused for every swap.
     */
    private void init() {
        params = view.getLayoutParams();
        parentView = (ViewGroup) view.getParent();
        viewIndex = parentView.indexOfChild(view);
        currentView = view;
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public View inflate(int layoutId) {
        // With a null root the XML root's layout params are not applied; showLayout gives the
        // layout the wrapped view's params instead.
        return LayoutInflater.from(view.getContext()).inflate(layoutId, null);
    }

    @Override
    public void showLayout(View layout) {
        if (parentView == null) {
            init();
        }
        // Showing the layout that is already in the slot does nothing.
        if (currentView != layout) {
            currentView = layout;
            ViewGroup parent = (ViewGroup) layout.getParent();
            // A layout still inside another parent is detached first, because a view can have only
            // one parent.
            if (parent != null) {
                parent.removeView(layout);
            }
            // Removes whichever view now fills the slot and puts the new one at the same index.
            parentView.removeViewAt(viewIndex);
            parentView.addView(layout, viewIndex, params);
        }
    }

    @Override
    public void restoreView() {
        // Before any showLayout nothing has been swapped, so there is nothing to restore.
        if (parentView != null) {
            showLayout(view);
        }
    }

    @Override
    public View getCurrentLayout() {
        return currentView;
    }
}
