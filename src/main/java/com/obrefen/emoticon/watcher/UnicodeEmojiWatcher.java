package com.obrefen.emoticon.watcher;

import android.text.Spannable;
import android.widget.EditText;

import com.f.a.c_2;

import java.util.regex.Matcher;

public class UnicodeEmojiWatcher extends sj.keyboard.c.a_2 {
    private int cachedSize = -1;
    @Override
    public void a(EditText editText, CharSequence s, int start, int before, int count){
        // -1 means not yet measured. The size is read from the editor once and then reused, unless
        // that read itself returns -1.
        cachedSize = cachedSize == -1 ? sj.keyboard.d.a_2.a(editText) : cachedSize;
        // Spans from the edit point to the end are dropped, and only that tail is rescanned.
        clearSpans(editText.getText(), start, s.toString().length());
        Matcher matcher = com.f.a.a_2.a(s.toString().substring(start, s.toString().length()));
        if (matcher != null) {
            while (matcher.find()) {
                String unicode = matcher.group();
                // The key is the first code point in lowercase hex without padding. For example,
                // U+1F600 gives "1f600".
                String key = Integer.toHexString(Character.codePointAt(unicode, 0));
                com.f.a.a_2.a(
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
            c_2[] spans = content.getSpans(start, end, c_2.class);
            for (int i = 0; i < spans.length; i++) {
                content.removeSpan(spans[i]);
            }
        }
    }
}
