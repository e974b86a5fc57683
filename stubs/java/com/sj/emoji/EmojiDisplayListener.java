package com.sj.emoji;

import android.content.Context;
import android.text.Spannable;

/** Small replacement for AndroidEmoji's hook that draws one emoji itself. */
public interface EmojiDisplayListener {
    void onEmojiDisplay(Context context, Spannable spannable, String emojiHex, int fontSize, int start, int end);
}
