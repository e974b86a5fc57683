package com.obrefen.utils;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.obrefen.util.AppUtils;

import java.math.BigDecimal;

/**
 * The reward screens' helpers: the amount steps, and older names of AppUtils' members.
 */
public class CommonUtils {

    /** Adds step coins to the whole number in the field (blank counts as 0). */
    public static void addGold(EditText editText, String current, int step) {
        long value = 0;
        try {
            value = Long.parseLong(current.trim());
        } catch (NumberFormatException e) {
            // blank or not a number: counted as 0
        }
        editText.setText(String.valueOf(value + step));
        editText.setSelection(editText.getText().length());
    }

    /** Adds step yuan to the amount in the field (blank counts as 0), e.g. "1.5" and 2 give "3.5". */
    public static void addMoney(EditText editText, String current, int step) {
        BigDecimal value = BigDecimal.ZERO;
        try {
            value = new BigDecimal(current.trim());
        } catch (NumberFormatException e) {
            // blank or not a number: counted as 0
        }
        editText.setText(value.add(BigDecimal.valueOf(step)).stripTrailingZeros().toPlainString());
        editText.setSelection(editText.getText().length());
    }

    public static void showToast(Context context, String text) {
        AppUtils.showToast(context, text);
    }

    public static <T> void openActivity(Context context, Class<T> cls, Bundle extras, int inAnim, int outAnim, boolean finish) {
        AppUtils.startActivityWithAnim(context, cls, extras, inAnim, outAnim, finish);
    }
}
