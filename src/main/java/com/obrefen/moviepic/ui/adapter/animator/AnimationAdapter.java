/*
 * Narrows ItemAnimationListener so subclasses supply only animateItem. An entering item is passed
 * straight to animateItem, while exit, move-out and move-in events are accepted and ignored.
 */
package com.obrefen.moviepic.ui.adapter.animator;

import android.view.View;

import com.obrefen.moviepic.ui.adapter.base.RecyclerAdapter;

public abstract class AnimationAdapter extends ItemAnimationListener {
    @Override
    public void onEnter(RecyclerAdapter adapter, View view, int position) {
        animateItem(adapter, view, position);
    }

    @Override
    public void onExit(RecyclerAdapter adapter, View view, int position) {

    }

    @Override
    public void onMoveOut(RecyclerAdapter adapter, View view, int position) {

    }

    @Override
    public void onMoveIn(RecyclerAdapter adapter, View view, int position) {

    }

    /**
     * Called for every entering item with the adapter, the item view and its position.
     */
    public abstract void animateItem(RecyclerAdapter adapter, View view, int position);
}
