package com.obrefen.library.adapter.abslistview.base;

import com.obrefen.library.adapter.abslistview.ViewHolder;

/**
 * One kind of row of a MultiItemTypeAdapter: its layout, the items it shows and how it binds them.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
