/*
 * Popup menu that is filled with ActionItems through addAction, one white text row each, and shown
 * under an anchor. Tapping a row closes the popup and then passes the item and its index to the
 * listener set with setItemOnClickListener.
 */
package com.obrefen.moviepic.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Small menu of {@link ActionItem}s dropped under a view; a tap closes it and tells the listener
 * which entry was picked.
 */
public class TitlePopup extends PopupWindow {

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }

    private final Context context;
    private final LinearLayout list;
    private OnItemOnClickListener listener;

    /**
     * Width and height go straight to the PopupWindow, so they are in pixels or layout constants.
     */
    public TitlePopup(Context context, int width, int height) {
        super(context);
        this.context = context;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xee333333);
        setContentView(list);
        setWidth(width);
        setHeight(height);
        // Focus, outside touch and a background drawable let a tap outside the popup or the back
        // key close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void addAction(final ActionItem item) {
        // The index is the row count before this add, so rows are numbered from 0 in the order
        // they are added.
        final int position = list.getChildCount();
        TextView entry = new TextView(context);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        entry.setPadding(pad, pad, pad * 2, pad);
        entry.setGravity(Gravity.CENTER_VERTICAL);
        entry.setTextColor(Color.WHITE);
        entry.setText(item.title);
        if (item.icon != null) {
            // The icon is drawn 20 dip square; its bounds are set on the item's own Drawable.
            item.icon.setBounds(0, 0, pad * 2, pad * 2);
            entry.setCompoundDrawables(item.icon, null, null, null);
            entry.setCompoundDrawablePadding(pad);
        }
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the listener runs.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(item, position);
                }
            }
        });
        list.addView(entry);
    }

    public void setItemOnClickListener(OnItemOnClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
