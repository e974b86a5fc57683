package com.obrefen.moviepic.listener;

import com.obrefen.bean.ImageItem;

/**
 * Told when a picture in a picking grid is ticked or unticked (its selected flag says which). The
 * delete grid reports ticks as onItemChecked.
 */
public interface ImageSelectListener {

    default void onImageSelected(ImageItem item) {
    }

    default void onItemChecked(ImageItem item) {
    }
}
