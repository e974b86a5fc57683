/*
 * Each static method forwards its arguments unchanged to the UiUtils member it names, covering the
 * login prompt, emoticon text and Fresco image loading.
 */
package com.obrefen.util;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import sj.keyboard.data.EmoticonEntity;

/**
 * The older names of UiUtils' members.
 */
public class AuthDialogUtils {

    public static void showLoginDialog(Activity activity, String message) {
        UiUtils.openLogin(activity, message);
    }

    public static void insertEmoji(EmoticonEntity emoticon, EditText editText) {
        UiUtils.insertEmoticon(emoticon, editText);
    }

    public static void setEmojiText(TextView textView, String text) {
        UiUtils.setSpannableText(textView, text);
    }

    public static void loadImage(SimpleDraweeView view, String url, boolean fade) {
        UiUtils.loadImage(view, url, fade);
    }

    public static void loadResizedImage(SimpleDraweeView view, String url, int placeholder, int width, int height) {
        UiUtils.loadResizedImage(view, url, placeholder, width, height);
    }

    /**
     * The circle flag is passed through, so this may also load a non-circular picture despite the
     * name.
     */
    public static void loadAvatar(Context context, SimpleDraweeView view, String url, int placeholder, boolean fade, boolean circle, int width, int height) {
        UiUtils.loadCircleImageResized(context, view, url, placeholder, fade, circle, width, height);
    }
}
