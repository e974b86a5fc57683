/*
 * Builds a rounded bubble PopupWindow once, in the constructor, from a TipPopupBuilder's fields.
 * The bubble holds the tip text and a button that closes it. show posts a delayed task on the
 * anchor, and dismiss removes that task and closes the bubble. The dismiss listener from show runs
 * however the bubble closes, including a button tap.
 */
package com.obrefen.moviepic.ui.widgets.tip;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Bubble under its anchor view with a tip text and a button that closes it.
 */
public class TipPopup {

    public interface DismissListener {
        void onDismiss();
    }

    private final TipPopupBuilder builder;
    private final PopupWindow popup;
    private Runnable showTask;

    TipPopup(TipPopupBuilder builder) {
        this.builder = builder;
        Activity activity = builder.activity;
        float density = activity.getResources().getDisplayMetrics().density;
        // Padding is 10 dip in pixels; at density 3 it is 30 px, and the corner radius is 18 px.
        int pad = (int) (10 * density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(pad, pad, pad, pad);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(builder.backgroundColor);
        bubble.setCornerRadius(6 * density);
        content.setBackgroundDrawable(bubble);
        TextView tip = new TextView(activity);
        tip.setText(builder.tip);
        tip.setTextColor(0xff333333);
        content.addView(tip);
        TextView button = new TextView(activity);
        button.setText(builder.buttonText);
        button.setTextColor(builder.textColor);
        button.setBackgroundColor(0xff00b9ff);
        button.setPadding(pad, pad / 2, pad, pad / 2);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = pad;
        content.addView(button, buttonParams);
        // Builder width is in dip: 200 at density 2 gives 400 px, while 0 or less wraps the
        // content.
        int width = builder.width > 0 ? (int) (builder.width * density) : ViewGroup.LayoutParams.WRAP_CONTENT;
        popup = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
    }

    /** Shows the bubble under the anchor after delay milliseconds; the listener hears it close. */
    public void show(final Activity activity, final DismissListener listener, long delay) {
        // Without an anchor nothing is posted and the dismiss listener is never called.
        if (builder.anchor == null) {
            return;
        }
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        showTask = new Runnable() {
            @Override
            public void run() {
                // When the task runs, showing is skipped if the activity is finishing, the bubble
                // is already up, or the anchor has no window token to attach the popup to.
                if (!activity.isFinishing() && !popup.isShowing() && builder.anchor.getWindowToken() != null) {
                    popup.showAsDropDown(builder.anchor);
                }
            }
        };
        builder.anchor.postDelayed(showTask, delay);
    }

    public void dismiss(Activity activity) {
        if (showTask != null) {
            // showTask is set only after show has checked that the anchor is not null, so the
            // anchor is there whenever this runs.
            builder.anchor.removeCallbacks(showTask);
        }
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
