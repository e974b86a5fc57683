package com.obrefen.moviepic.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One entry of a {@link TitlePopup}: its title and icon.
 */
public class ActionItem {

    public final CharSequence title;
    public final Drawable icon;

    public ActionItem(Context context, CharSequence title, int iconRes) {
        this.title = title;
        this.icon = iconRes == 0 ? null : context.getResources().getDrawable(iconRes);
    }
}
