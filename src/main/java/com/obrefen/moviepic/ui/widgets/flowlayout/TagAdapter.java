/*
 * Holds the item list and the selected index, and passes selection changes on to the TagFlowLayout
 * it is attached to.
 */
package com.obrefen.moviepic.ui.widgets.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Items of a {@link TagFlowLayout} and the one selected among them (-1 for none).
 */
public abstract class TagAdapter<T> {

    private final List<T> data;
    private int selectedPosition = -1;
    private TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(TagFlowParent parent, int position, T item);

    /**
     * A value that matches no tag, such as -1, leaves every tag unchecked; the layout is refreshed
     * only once the adapter is attached.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        if (layout != null) {
            layout.updateChecked();
        }
    }

    int getSelectedPosition() {
        return selectedPosition;
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }
}
