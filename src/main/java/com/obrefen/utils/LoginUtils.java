package com.obrefen.utils;

import android.app.Activity;

import com.obrefen.util.UiUtils;

public class LoginUtils {

    /** Tells why a login is needed and opens the login screen. */
    public static void showLoginDialog(Activity activity, String message) {
        UiUtils.openLogin(activity, message);
    }
}
