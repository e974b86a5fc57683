/*
 * Passes each scroll change on to one registered listener, which gets only the new vertical
 * offset. Setting a listener replaces the previous one.
 */
package com.obrefen.moviepic.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position to one {@link Callbacks}.
 */
public class ObservableScrollView extends ScrollView {

    public interface Callbacks {
        void onScrollChanged(int scrollY);
    }

    /**
     * Null until setCallbacks is called, and settable back to null; scroll changes are not
     * reported while it is null.
     */
    private Callbacks callbacks;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            // Only the new top offset t is passed on; horizontal and previous positions are
            // dropped.
            callbacks.onScrollChanged(t);
        }
    }
}
