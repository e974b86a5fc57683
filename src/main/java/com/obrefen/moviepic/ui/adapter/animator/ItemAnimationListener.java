/*
 * Turns taps and long presses on a RecyclerView backed by a RecyclerAdapter into calls of the
 * abstract onEnter and onExit. The listener never takes over touches: onInterceptTouchEvent feeds
 * each event to a GestureDetector and returns false. The detector's callbacks find the child under
 * the finger and map it to a data position through dataPosition. That method strips the header
 * offset and rejects the header, the footer and empty space.
 */
package com.obrefen.moviepic.ui.adapter.animator;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obrefen.moviepic.ui.adapter.base.RecyclerAdapter;

/**
 * Watches the touches on a list driven by a RecyclerAdapter: a tap on an item calls onEnter, a
 * long press onExit, with the item's view and data position. onMoveOut and onMoveIn are the
 * hooks for child views of an item.
 */
public abstract class ItemAnimationListener implements RecyclerView.OnItemTouchListener {
    /**
     * Created on the first intercepted event and then kept, so its callbacks stay bound to the
     * RecyclerView passed in that first call.
     */
    private GestureDetector gestureDetector;

    public abstract void onEnter(RecyclerAdapter adapter, View view, int position);

    public abstract void onExit(RecyclerAdapter adapter, View view, int position);

    public abstract void onMoveOut(RecyclerAdapter adapter, View view, int position);

    public abstract void onMoveIn(RecyclerAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView recyclerView, MotionEvent e) {
        // Built lazily because it needs a Context, which is taken here from the RecyclerView.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(recyclerView.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent event) {
                            // Null when the tap lands between or below items; dataPosition turns
                            // that into -1.
                            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                            int position = dataPosition(recyclerView, child);
                            // With a header present, tapping the header gives adapter position 0,
                            // and 0 - 1 = -1, so it is skipped.
                            if (position >= 0) {
                                onEnter((RecyclerAdapter) recyclerView.getAdapter(), child, position);
                            }
                            return false;
                        }

                        @Override
                        public void onLongPress(MotionEvent event) {
                            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                            int position = dataPosition(recyclerView, child);
                            if (position >= 0) {
                                onExit((RecyclerAdapter) recyclerView.getAdapter(), child, position);
                            }
                        }
                    });
        }
        gestureDetector.onTouchEvent(e);
        // Returning false lets the event go on to the children, so scrolling and the item click
        // listeners set in RecyclerAdapter still work.
        return false;
    }

    /** The data position of an item view, or -1 for none, the header or the footer. */
    private static int dataPosition(RecyclerView recyclerView, View child) {
        if (child == null || !(recyclerView.getAdapter() instanceof RecyclerAdapter)) {
            return -1;
        }
        RecyclerAdapter adapter = (RecyclerAdapter) recyclerView.getAdapter();
        int position = recyclerView.getChildAdapterPosition(child) - adapter.getHeaderLayoutCount();
        // Example: one header and three items, with the footer at adapter position 4; 4 - 1 = 3 is
        // not below 3, so the result is -1.
        return position < adapter.getData().size() ? position : -1;
    }

    /**
     * Left empty because RecyclerView only sends events here after onInterceptTouchEvent returns
     * true, and it never does.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
