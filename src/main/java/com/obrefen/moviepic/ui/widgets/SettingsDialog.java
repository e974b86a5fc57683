package com.obrefen.moviepic.ui.widgets;

import android.app.Dialog;
import android.content.Context;

import com.obrefen.moviepic.R;

/**
 * Reading settings of the picture reader: autoplay interval, page turn animation, bullet
 * comments, voice and brightness. The screen that opens it looks the controls up by id.
 */
public class SettingsDialog extends Dialog {

    public SettingsDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_settings);
    }
}
