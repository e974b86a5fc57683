/*
 * Base adapter that calls addMuTypeDelegate from its constructor, so subclasses register item
 * delegates there, before their own fields are initialized.
 */
package com.obrefen.library.adapter.abslistview;

import android.content.Context;

import java.util.List;

public abstract class CommonMultiTypeAdapter<T> extends MultiItemTypeAdapter<T> {
    public CommonMultiTypeAdapter(Context context, List<T> datas) {
        super(context, datas);
        addMuTypeDelegate();
    }

    public abstract void addMuTypeDelegate();

}
