/*
 * Sees every touch in dispatchTouchEvent, before any child does, so it can arm a delayed start of
 * dragging on the pressed cell and disarm it on a large move or a lift. Once that task has run,
 * the dragging flag makes onInterceptTouchEvent claim the gesture. onTouchEvent then moves cells
 * through the adapter, and dispatchDraw paints a snapshot of the item under the finger.
 */
package com.obrefen.moviepic.ui.widgets.draggridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView whose items can be reordered: a long press lifts an item, which then follows the
 * finger; passing over another cell moves the item there. The adapter does the moving when it is
 * a {@link DragGridAdapter}.
 */
public class DragGridView extends GridView {

    /** Adapter side of the dragging: move an item, and hide the cell that is being dragged. */
    public interface DragGridAdapter extends ListAdapter {
        /**
         * Moves the item at oldPosition to newPosition; it is called once for each new cell the
         * finger enters.
         */
        void reorderItems(int oldPosition, int newPosition);

        void setHideItem(int position);
    }

    private final Paint dragPaint = new Paint();
    private final int touchSlop;
    private Bitmap dragBitmap;
    /**
     * Adapter position of the lifted item; it moves along with the item, so it names the cell the
     * adapter hides during a drag.
     */
    private int dragPosition = INVALID_POSITION;
    private float downX;
    private float downY;
    private float touchX;
    private float touchY;
    /**
     * Where the finger sat inside the item when the drag began, so the snapshot keeps that grip
     * instead of jumping its corner to the finger.
     */
    private int offsetX;
    private int offsetY;
    private boolean dragging;

    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            // Turns the adapter position into a child index; if the cell has scrolled out of view,
            // or the adapter cannot reorder, no drag starts.
            View item = getChildAt(dragPosition - getFirstVisiblePosition());
            if (item == null || !(getAdapter() instanceof DragGridAdapter)) {
                return;
            }
            dragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
            item.draw(new Canvas(dragBitmap));
            offsetX = (int) downX - item.getLeft();
            offsetY = (int) downY - item.getTop();
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            ((DragGridAdapter) getAdapter()).setHideItem(dragPosition);
            invalidate();
        }
    };

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragPaint.setAlpha(200);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = touchX = ev.getX();
                downY = touchY = ev.getY();
                dragPosition = pointToPosition((int) downX, (int) downY);
                if (dragPosition != INVALID_POSITION) {
                    postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only before the drag has begun does a move beyond the slop cancel the pending
                // start; once it has begun, moves are handled in onTouchEvent.
                if (!dragging && (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)) {
                    removeCallbacks(startDrag);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDrag);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While dragging, takes all further events from the children so they reach onTouchEvent
        // here.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                touchX = ev.getX();
                touchY = ev.getY();
                int target = pointToPosition((int) touchX, (int) touchY);
                // Moving over a gap or over the item's own cell changes nothing; otherwise the
                // item moves to the cell under the finger, and that cell becomes the hidden one.
                if (target != INVALID_POSITION && target != dragPosition) {
                    DragGridAdapter adapter = (DragGridAdapter) getAdapter();
                    adapter.reorderItems(dragPosition, target);
                    adapter.setHideItem(target);
                    dragPosition = target;
                }
                // Edge scrolling: in the top or bottom eighth the grid scrolls a twentieth of its
                // height on each move event, for example 40 px on an 800 px grid once the finger
                // is above 100 px.
                if (touchY < getHeight() / 8) {
                    smoothScrollBy(-getHeight() / 20, 0);
                } else if (touchY > getHeight() * 7 / 8) {
                    smoothScrollBy(getHeight() / 20, 0);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                ((DragGridAdapter) getAdapter()).setHideItem(INVALID_POSITION);
                dragBitmap.recycle();
                dragBitmap = null;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the snapshot floats above the grid; the paint's alpha of 200
        // out of 255 lets the cells beneath show through.
        if (dragging && dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, dragPaint);
        }
    }
}
