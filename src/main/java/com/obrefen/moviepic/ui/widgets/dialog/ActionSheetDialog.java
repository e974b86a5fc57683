/*
 * Builds the whole sheet once, in the constructor, as a vertical stack of text rows inside a plain
 * Dialog, and after that only shows it. Each tappable row keeps the index it got at build time, so
 * the listener's numbers run through destructive and then other entries, with cancel fixed at -1.
 * The dismiss callback is set on the Dialog itself, so it fires after a row tap, a back press or
 * an outside touch alike. The setters return the same instance, so they can be chained before
 * show().
 */
package com.obrefen.moviepic.ui.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * List of choices with an optional title and message, shown as a sheet at the bottom of the
 * screen ({@link Style#ActionSheet}) or as a centred box ({@link Style#Alert}). Destructive
 * entries come first in red, then the others, then the cancel entry. A tap closes it and tells
 * the listener the entry's index (-1 for cancel).
 */
public class ActionSheetDialog {

    /**
     * Chooses only the window's placement and width in the constructor; the rows are the same for
     * both styles.
     */
    public enum Style {
        ActionSheet, Alert
    }

    private final Dialog dialog;
    private final OnSortSelectListener listener;
    private OnDataLoadedListener dismissListener;

    /**
     * Any of the texts or arrays may be null, and its row or rows are then left out; with every
     * one null the sheet is an empty white box.
     */
    public ActionSheetDialog(String title, String msg, String cancel, String[] destructive, String[] others,
                             Context context, Style style, OnSortSelectListener listener) {
        this.listener = listener;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (title != null) {
            root.addView(newRow(context, title, 0xff333333, density));
        }
        if (msg != null) {
            root.addView(newRow(context, msg, 0xff999999, density));
        }
        // One counter shared by both arrays, so with two destructive and three other entries the
        // indices run from 0 to 4.
        int index = 0;
        if (destructive != null) {
            for (String item : destructive) {
                root.addView(newItem(context, item, 0xfff1556b, density, index++));
            }
        }
        if (others != null) {
            for (String item : others) {
                root.addView(newItem(context, item, 0xff333333, density, index++));
            }
        }
        // The 6dp grey band separates cancel from the list and is added only together with the
        // cancel row.
        if (cancel != null) {
            View gap = new View(context);
            gap.setBackgroundColor(0xffeeeeee);
            root.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (6 * density)));
            root.addView(newItem(context, cancel, 0xff666666, density, -1));
        }
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // The window background is made transparent so that only the white root is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // In the alert style the width is 80% of the screen width, for example 864 px on a display
        // 1080 px wide.
        if (style == Style.ActionSheet) {
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            lp.gravity = Gravity.CENTER;
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        }
        window.setAttributes(lp);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dismissListener != null) {
                    dismissListener.onDataLoaded(ActionSheetDialog.this);
                }
            }
        });
    }

    /**
     * Plain text row: 16sp centred text, at least 48dp tall, with 12dp padding on each side; the
     * title and message use it with no click handler.
     */
    private TextView newRow(Context context, String text, int color, float density) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight((int) (48 * density));
        view.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
        return view;
    }

    /**
     * Wraps the row under a one-pixel divider. Each row keeps its own index, and a tap dismisses
     * the dialog before reporting that index.
     */
    private View newItem(Context context, String text, int color, float density, final int index) {
        TextView view = newRow(context, text, color, density);
        view.setBackgroundColor(Color.WHITE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemSelect(ActionSheetDialog.this, index);
                }
            }
        });
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        View divider = new View(context);
        divider.setBackgroundColor(0xffeeeeee);
        wrapper.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        wrapper.addView(view);
        return wrapper;
    }

    /**
     * Applies the same flag to the back key and to touches outside the window.
     */
    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public ActionSheetDialog setOnDataLoadedListener(OnDataLoadedListener listener) {
        dismissListener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }
}
