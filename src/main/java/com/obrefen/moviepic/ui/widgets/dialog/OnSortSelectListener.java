package com.obrefen.moviepic.ui.widgets.dialog;

/**
 * Told which entry of an {@link ActionSheetDialog} was picked: the sheet itself and the entry's
 * index, counting the destructive entries first, or -1 for the cancel entry.
 */
public interface OnSortSelectListener {
    void onItemSelect(Object sheet, int index);
}
