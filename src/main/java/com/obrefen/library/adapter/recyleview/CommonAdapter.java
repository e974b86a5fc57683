/*
 * A single-layout RecyclerView adapter. The constructor adds one delegate that takes every item
 * and forwards binding to the subclass's convert.
 */
package com.obrefen.library.adapter.recyleview;

import android.content.Context;

import com.obrefen.library.adapter.recyleview.base.ItemViewDelegate;

import java.util.List;

/**
 * A RecyclerView adapter with one item layout; convert binds an item to its view.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Because it accepts every item, the view type is always 0 and delegates added
                // later are never reached.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
