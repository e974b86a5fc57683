package com.obrefen.moviepic.fragment;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.obrefen.moviepic.R;

/**
 * The guide of the sliding-menu main screen, shown on the first run; a tap closes it. Type 1 is
 * that guide, the only one there is.
 */
public class SelectDialog extends Dialog {

    public SelectDialog(Context context, int theme, int type) {
        super(context, theme);
        setContentView(R.layout.dialog_select_guide);
        findViewById(R.id.tv_select_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
