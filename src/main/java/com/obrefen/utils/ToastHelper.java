package com.obrefen.utils;

import android.content.Context;

import com.obrefen.util.KeyboardUtils;

public class ToastHelper {

    /** Hides the soft keyboard of the screen. */
    public static void hideInput(Context context) {
        KeyboardUtils.hideKeyboard(context);
    }
}
