package com.obrefen.moviepic.ui.widgets.dialog;

/**
 * Told with the sheet when an {@link ActionSheetDialog} has closed, whatever closed it.
 */
public interface OnDataLoadedListener {
    void onDataLoaded(Object sheet);
}
