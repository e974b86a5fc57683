package com.sj.emoji;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** Small replacement for AndroidEmoji's span: an emoji image in place of its character. */
public class EmojiSpan extends ImageSpan {
    public EmojiSpan(Drawable drawable) {
        super(drawable);
    }
}
