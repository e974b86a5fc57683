package com.umeng.socialize.view;

import android.content.Context;
import android.widget.LinearLayout;

/** Stand-in for UMeng share's action bar (not rebuilt): an empty bar. */
public class ActionBarView extends LinearLayout {
    public ActionBarView(Context context, String descriptor) {
        super(context);
    }
}
