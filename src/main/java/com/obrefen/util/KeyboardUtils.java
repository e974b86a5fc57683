/*
 * Shows, hides and toggles the soft keyboard through the system InputMethodManager, and reports
 * whether a view is the input method's current target. Every method looks the manager up again and
 * stores it in the shared static field, so that field only reflects the latest call. hideKeyboard
 * and hideKeyboardIfActive cast the context to Activity, so they need an Activity.
 */
package com.obrefen.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class KeyboardUtils {

    private static InputMethodManager imm;

    public static void showKeyboard(Context context, View editText) {

        // The view must be focusable and hold focus, otherwise showSoftInput has no target to
        // attach to. SHOW_IMPLICIT marks the request as not made explicitly by the user.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

    }

    public static void hideKeyboard(Context context) {
        //关闭软键盘
        View view = ((Activity) context).getWindow().peekDecorView();
        if (view != null && view.getWindowToken() != null) {
            imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 在所有窗口中隐藏软键盘
     * @param context
     * @param view
     */
    public static void hideKeyboardIfActive(Context context,View view) {
        // Hides the keyboard for the view's window first; the hide below only runs when the view is
        // the input method's active target.
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        if (KeyboardUtils.isImeActive(context, view)) {
            View focusedView = ((Activity) context).getWindow().peekDecorView();
            if (focusedView != null && focusedView.getWindowToken() != null) {
                imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }
    }

    /**
     * 在所有窗口中隐藏、显示软键盘
     *
     * @param context
     */
    public static void toggleKeyboard(Context context) {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 is used when showing and HIDE_NOT_ALWAYS when hiding. The toggle therefore shows
        // a hidden keyboard and hides a shown one, unless it was shown forcibly.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 列出当前系统的IMEs，检查其与传入的对象视图的软键盘是否可见。
     *
     * @param context
     * @param view
     * @return 如果软键盘可见，返回值为真，否则为假
     */
    public static boolean isImeActive(Context context, View view) {
        Object mInputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        System.out.println(mInputMethodManager);
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The return value is isActive(view): true when this view is the input method's current
        // target, rather than a check of whether the keyboard window is on screen.
        boolean isActive = inputManager.isActive(view);
        List<InputMethodInfo> installed = inputManager.getEnabledInputMethodList();
        int N = installed.size();
        for (int i = 0; i < N; i++) {
            InputMethodInfo app = installed.get(i);
            String defaultIme = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            if (app.getId().equals(defaultIme)) {
                break;
            }

        }

        return isActive;
    }
}
