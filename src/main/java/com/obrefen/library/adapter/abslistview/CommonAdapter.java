/*
 * Turns MultiItemTypeAdapter into a single-layout list adapter. At construction it adds one
 * delegate that takes every item and hands binding to the subclass's convert.
 */
package com.obrefen.library.adapter.abslistview;

import android.content.Context;

import com.obrefen.library.adapter.abslistview.base.ItemViewDelegate;

import java.util.List;

/**
 * A list adapter with one row layout; convert binds an item to its row.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    /**
     * Does the same as the other constructor, with layoutId and datas swapped; it only reorders
     * them.
     */
    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this(context, datas, layoutId);
    }

    public CommonAdapter(Context context, List<T> datas, final int layoutId) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Because it takes every item, this delegate is always the first match. The view
                // type is therefore always 0, and any delegate added later is never picked.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T item, int position);
}
