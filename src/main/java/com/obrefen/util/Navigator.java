/*
 * Passes calls on to AppUtils, UiUtils or CommonUtils under older names, several of them to the
 * same target. It keeps no state and needs no call order, and needStatusView answers from the
 * platform version alone.
 */
package com.obrefen.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;

import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.MovieInfo;
import com.obrefen.callback.ActionCallback;
import com.obrefen.utils.CommonUtils;

/**
 * The older names of AppUtils' screen openers and helpers.
 */
public class Navigator {

    /**
     * launch and openActivity make the same startActivityWithAnim call, passing the two animation
     * ids and the finish flag through.
     */
    public static <T> void launch(Context context, Class<T> cls, Bundle extras, int inAnim, int outAnim, boolean finish) {
        AppUtils.startActivityWithAnim(context, cls, extras, inAnim, outAnim, finish);
    }

    public static <T> void openActivity(Context context, Class<T> cls, Bundle extras, int inAnim, int outAnim, boolean finish) {
        AppUtils.startActivityWithAnim(context, cls, extras, inAnim, outAnim, finish);
    }

    /**
     * Takes a movie bean that is already loaded, while the String overload below goes by id.
     */
    public static void openMovie(Context context, MovieInfo movie) {
        AppUtils.openMovieDetail(context, movie);
    }

    /** The wei of that id. */
    public static void openMovie(Context context, String weiId) {
        AppUtils.openWeiDetailById(context, weiId);
    }

    /** The movie of that id. */
    public static void openLink(Context context, String movieId, boolean showDialog) {
        // showDialog is passed through to fetchMovieDetail as it is.
        AppUtils.fetchMovieDetail(context, movieId, showDialog);
    }

    public static void openDetail(Context context, String type, String id, boolean showDialog) {
        // type and id are both handed to fetchBaseInfoAndOpen, which picks the screen to open.
        AppUtils.fetchBaseInfoAndOpen(context, type, id, showDialog);
    }

    /**
     * isShu and isAd go to openPopList unchanged.
     */
    public static void openComments(Context context, MovieInfo movie, int isShu, int isAd) {
        AppUtils.openPopList(context, movie, isShu, isAd);
    }

    public static void openUserPage(Context context, GraphMaker user) {
        // Only the user's id is passed on, so a null user throws NullPointerException here.
        AppUtils.openUserCenter(context, user.id);
    }

    public static void openWebPage(Context context, String url, String title) {
        AppUtils.openWebPage(context, url, title);
    }

    public static void runScript(Context context, String script, final ActionCallback callback) {
        // The ActionCallback is adapted to AppUtils' callback type by a reference to onResult. The
        // null check is needed because a method reference on a null callback throws
        // NullPointerException at once, so null is passed instead.
        AppUtils.handleScript(context, script, callback == null ? null : callback::onResult);
    }

    /**
     * showErrorTip, showTip and showToast all show the same plain toast.
     */
    public static void showErrorTip(Context context, String message) {
        AppUtils.showToast(context, message);
    }

    public static void showTip(Context context, String message) {
        AppUtils.showToast(context, message);
    }

    public static void showToast(Context context, String message) {
        AppUtils.showToast(context, message);
    }

    public static void showRegisterDialog(Activity activity, String message) {
        // UiUtils.openLogin shows message as a toast and then opens the login screen.
        UiUtils.openLogin(activity, message);
    }

    public static Drawable getBoundDrawable(Context context, int resId) {
        return AppUtils.getScaledDrawable(context, resId);
    }

    /**
     * defaultValue is handed to AppUtils' loading method together with the key.
     */
    public static int getPrefInt(Context context, String key, int defaultValue) {
        return AppUtils.loadIntWithDefault(context, key, defaultValue);
    }

    public static void putPrefInt(Context context, String key, int value) {
        AppUtils.saveInt(context, key, value);
    }

    /**
     * The string reader works the same way, with a String default.
     */
    public static String getPrefString(Context context, String key, String defaultValue) {
        return AppUtils.loadStringWithDefault(context, key, defaultValue);
    }

    public static void putPrefString(Context context, String key, String value) {
        AppUtils.saveString(context, key, value);
    }

    public static String getToday() {
        return AppUtils.currentDate();
    }

    /** True where the status bar is translucent (Android 4.4 and later) and needs a view of its height. */
    public static boolean needStatusView() {
        // KITKAT is API level 19.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void addCoin(EditText editText, String current, int step) {
        // addCoin and addCoins make the same CommonUtils.addGold call, and addMoney goes to
        // CommonUtils.addMoney.
        CommonUtils.addGold(editText, current, step);
    }

    public static void addCoins(EditText editText, String current, int step) {
        CommonUtils.addGold(editText, current, step);
    }

    public static void addMoney(EditText editText, String current, int step) {
        CommonUtils.addMoney(editText, current, step);
    }
}
