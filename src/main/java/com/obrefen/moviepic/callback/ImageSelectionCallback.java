package com.obrefen.moviepic.callback;

import com.obrefen.bean.ImageItem;

/**
 * The screen behind a picture grid that allows several picks: it keeps the selection. The grid
 * calls onImageSelected and deselectImage; the gallery screen implements them under their older
 * names onItemChosen and deselectItem.
 */
public interface ImageSelectionCallback {

    int getSelectedCount();

    default void onImageSelected(ImageItem item) {
        onItemChosen(item);
    }

    default void onItemChosen(ImageItem item) {
    }

    /** Removes the picture from the selection; false if it was not there. */
    default boolean deselectImage(ImageItem item) {
        return deselectItem(item);
    }

    default boolean deselectItem(ImageItem item) {
        return false;
    }
}
