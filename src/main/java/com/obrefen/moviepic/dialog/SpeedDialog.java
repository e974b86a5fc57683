package com.obrefen.moviepic.dialog;

import android.app.Dialog;
import android.content.Context;

import com.obrefen.moviepic.R;

/**
 * Playing settings of the older picture readers: autoplay interval, page turn, hand mode and
 * turn speed. The reader that opens it looks its controls up by id.
 */
public class SpeedDialog extends Dialog {

    public SpeedDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_speed);
    }
}
