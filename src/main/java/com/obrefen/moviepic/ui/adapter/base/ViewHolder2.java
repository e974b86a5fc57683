/*
 * Wraps an item view and caches child lookups by id, so repeated binds of a recycled holder skip
 * findViewById.
 */
package com.obrefen.moviepic.ui.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/** A RecyclerView holder that keeps the views of its item by id. */
public class ViewHolder2 extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<View>();

    public ViewHolder2(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        // An id that is not found is stored as null, so it is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public View findView(int viewId) {
        return getView(viewId);
    }

    /**
     * The id must name a TextView, or the cast throws. Returns this so calls can be chained.
     */
    public ViewHolder2 setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }
}
