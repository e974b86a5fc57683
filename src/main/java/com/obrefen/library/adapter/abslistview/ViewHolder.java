/*
 * Pairs each list row with a holder stored in the row's tag, so ViewHolder.get can reuse a
 * recycled row instead of inflating a new one. getView looks up a child by id once and caches it
 * in a SparseArray. The setters build on getView and return the holder so calls can be chained.
 */
package com.obrefen.library.adapter.abslistview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The row of a list adapter, kept in the row's tag, with its views found once.
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    protected int mPosition;

    public ViewHolder(Context context, View itemView, ViewGroup parent, int position) {
        mConvertView = itemView;
        mPosition = position;
        // The tag is how get later recognises a recycled row.
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A row whose tag is not a ViewHolder is not reused, and a fresh row is inflated.
        // attachToRoot is false so the parent supplies the layout params while the list adds the
        // row itself.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            return new ViewHolder(context, itemView, parent, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The holder keeps its cached views; only its position is updated for the new row.
        holder.mPosition = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A missing id is cached as null, so it is searched again on every call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so calling setText with an ImageView's id throws
        // ClassCastException at the assignment in the caller.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    /** Hides the view (GONE) or shows it. */
    public ViewHolder setHide(int viewId, boolean hide) {
        // GONE also frees the space the view took up, unlike INVISIBLE.
        getView(viewId).setVisibility(hide ? View.GONE : View.VISIBLE);
        return this;
    }
}
