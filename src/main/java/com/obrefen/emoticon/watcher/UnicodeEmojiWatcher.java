/*
 * An edit-box filter for Unicode emoji. It rescans the text from the change start to the end,
 * removes the EmojiSpans already in that range, and asks EmojiDisplay to render each match at the
 * font height read on the first call.
 */
package com.obrefen.emoticon.watcher;

import android.text.Spannable;
import android.widget.EditText;

import com.sj.emoji.EmojiSpan;

import java.util.regex.Matcher;

public class UnicodeEmojiWatcher extends sj.keyboard.interfaces.EmoticonFilter {
    private int cachedSize = -1;
    @Override
    public void filter(EditText editText, CharSequence s, int start, int before, int count){
        cachedSize = cachedSize == -1 ? sj.keyboard.utils.EmoticonsKeyboardUtils.getFontHeight(editText) : cachedSize;
        clearSpans(editText.getText(), start, s.toString().length());
        Matcher matcher = com.sj.emoji.EmojiDisplay.getMatcher(s.toString().substring(start, s.toString().length()));
        if (matcher != null) {
            while (matcher.find()) {
                String unicode = matcher.group();
                // The key is the lowercase hex code point of the match's first character, e.g.
                // U+1F600 gives "1f600"; codePointAt joins a surrogate pair into one code point.
                String key = Integer.toHexString(Character.codePointAt(unicode, 0));
                // Offsets are shifted by start because the matcher ran on the tail substring.
                com.sj.emoji.EmojiDisplay.emojiDisplay(
                        editText.getContext(),
                        editText.getText(),
                        key,
                        cachedSize,
                        start + matcher.start(),
                        start + matcher.end());
            }
        }
    }

    private void clearSpans(Spannable content, int start, int end) {
        //Clear all such spans first.
        if (start != end) {
            // Only EmojiSpan is cleared here, so this filter leaves the emoticon filter's spans
            // alone.
            EmojiSpan[] spans = content.getSpans(start, end, EmojiSpan.class);
            for (int i = 0; i < spans.length; i++) {
                content.removeSpan(spans[i]);
            }
        }
    }
}
