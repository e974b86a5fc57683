package com.obrefen.moviepic.listener;

/**
 * Actions on the items of an editable list. The drafts list uses onDeleteClick and onEditClick,
 * the script editor onItemRemoved and showEditDialog; each screen implements the ones it needs.
 */
public interface ItemActionListener {

    default void onDeleteClick(int position) {
    }

    default void onEditClick(int position) {
    }

    default void onItemRemoved(int index) {
    }

    /** index -1 stands for the cover. */
    default void showEditDialog(int index) {
    }
}
