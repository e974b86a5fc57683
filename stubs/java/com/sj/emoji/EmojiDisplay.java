package com.sj.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small replacement for AndroidEmoji: finds emoji characters and shows the app's image
 * "emoji_0x" + hex code point (mipmap or drawable) in their place, where the app has one.
 */
public class EmojiDisplay {
    private static final Pattern EMOJI = Pattern.compile(
            "[\\x{1F000}-\\x{1FAFF}\\x{2600}-\\x{27BF}\\x{2B00}-\\x{2BFF}]");

    public static Matcher getMatcher(CharSequence text) {
        return EMOJI.matcher(text);
    }

    public static void emojiDisplay(Context context, Spannable spannable, String emojiHex, int fontSize, int start, int end) {
        String name = "emoji_0x" + emojiHex;
        int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        if (id == 0) {
            return;
        }
        Drawable drawable = context.getResources().getDrawable(id);
        int size = fontSize == -1 ? drawable.getIntrinsicHeight() : fontSize;
        drawable.setBounds(0, 0, size, size);
        spannable.setSpan(new EmojiSpan(drawable), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
