package com.obrefen.moviepic.listener;

import android.view.View;

import com.obrefen.bean.ImageItem;

/** Asked to show the menu of a picture of a wei in the making, next to anchor. */
public interface ItemMenuListener {

    void showItemMenu(View anchor, ImageItem item, int position);
}
