package com.slidingmenu.lib;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Small replacement for SlidingMenu: the app names it only as the type its sliding-menu screens
 * hand out (SlidingActivityBase) and calls nothing on it, so it is a plain layout.
 */
public class SlidingMenu extends RelativeLayout {
    public SlidingMenu(Context context) {
        super(context);
    }
}
