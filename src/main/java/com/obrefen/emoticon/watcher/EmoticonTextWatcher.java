/*
 * Finds bracketed names such as "[微笑]" and covers each name that EmoticonMap knows with an image
 * span. As an edit-box filter, it works on the text from the change start to the end: it removes
 * old EmoticonSpans there, rescans that tail, and places spans at offsets shifted by start. The
 * static addEmoticons does the same over a whole Spannable and can hand each match to a display
 * listener instead. Both paths end in applyDrawableSpan, which sizes the drawable and attaches the
 * span.
 */
package com.obrefen.emoticon.watcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.widget.EditText;

import com.obrefen.core.emoticon.EmoticonMap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 编辑框表情监听
 */
public class EmoticonTextWatcher extends sj.keyboard.interfaces.EmoticonFilter {
    /**
     * Matches one or more ASCII letters, digits or CJK ideographs (U+4E00 to U+9FA5) between
     * square brackets, so names with spaces or other symbols never match.
     */
    public static final Pattern EMOTICON_PATTERN = Pattern.compile("\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]");

    public static Matcher matcher(CharSequence text) {
        return EMOTICON_PATTERN.matcher(text);
    }

    /**
     * Icon size in pixels; -1 means the font height has not been read yet.
     */
    private int cachedSize = -1;

    @Override
    //输入框的文字改变事件监听
    public void filter(EditText editText, CharSequence s, int start, int before, int count) {
        // The font height is read on the first call and reused by every later call on this filter
        // instance.
        cachedSize = cachedSize == -1 ? sj.keyboard.utils.EmoticonsKeyboardUtils.getFontHeight(editText) : cachedSize;
        //清除上一次保存的部分表情span
        clearSpans(editText.getText(), start, s.toString().length());
        //匹配的规则
        Matcher matcher = matcher(s.toString().substring(start, s.toString().length()));
        // The matcher ran on the tail starting at start, so its offsets are relative: with start
        // 5, a match at 0..4 gives a span over 5..9 of the full text.
        if (matcher != null) {
            while (matcher.find()) {
                String emoticonKey = matcher.group();
                String emoticonFileName = EmoticonMap.emoticonFileMap.get(emoticonKey);
                // Names the regex accepts but the map lacks, such as "[abc]", stay as plain text.
                if (!TextUtils.isEmpty(emoticonFileName)) {
                    applyDrawableSpan(
                            editText.getContext(),
                            editText.getText(),
                            emoticonFileName,
                            cachedSize,
                            start + matcher.start(),
                            start + matcher.end());
                }
            }
        }
    }

    //移除上一次可能存在的表情span
    private void clearSpans(Spannable content, int start, int end) {
        //Clear all such spans first.
        if (start != end) {
            // getSpans returns the EmoticonSpans that intersect start..end, so a span reaching in
            // from before start can also be removed; an empty range skips the work.
            sj.keyboard.widget.EmoticonSpan[] spans = content.getSpans(start, end, sj.keyboard.widget.EmoticonSpan.class);
            for (int i = 0; i < spans.length; i++) {
                content.removeSpan(spans[i]);
            }
        }
    }

    //给可表情文字按匹规则行变成表情
    public static Spannable addEmoticons(Context context, Spannable spannable, CharSequence source, int size, com.sj.emoji.EmojiDisplayListener shower) {
        // Match offsets are used as they are, so source and spannable must hold the same text at
        // the same positions.
        Matcher matcher = matcher(source);
        if (matcher != null) {
            while (matcher.find()) {
                String emoticonKey = matcher.group();
                String emoticonFileName = EmoticonMap.emoticonFileMap.get(emoticonKey);
                // With no listener, names missing from the map are skipped; a listener gets every
                // match instead, with a null file name when the name is not in the map.
                if (shower == null) {  //如果外部没传自定义的对象处理表情span，默认如下处理
                    if (!TextUtils.isEmpty(emoticonFileName)) {
                        applyDrawableSpan(
                                context,
                                spannable,
                                emoticonFileName,
                                size,
                                matcher.start(),
                                matcher.end());
                    }
                } else {  //如果外部传了自定义的对象，交给它处理
                    shower.onEmojiDisplay(context, spannable, emoticonFileName, size, matcher.start(), matcher.end());
                }
            }
        }
        return spannable;
    }

    //应用表情到span
    public static void applyDrawableSpan(
            Context context,
            Spannable spannable,
            String emoticonFileName,
            int size,
            int start,
            int end) {
        // A null drawable leaves the text unchanged.
        Drawable drawable = getDrawable(context, emoticonFileName);
        if (drawable != null) {
            int height;
            // A size of -1 keeps the drawable's own width and height; any other size makes a
            // square, e.g. size 40 gives bounds 0,0,40,40.
            if (size == -1) {
                height = drawable.getIntrinsicHeight();
                size = drawable.getIntrinsicWidth();
            } else
                height = size;
            // The span covers start..end as INCLUSIVE_EXCLUSIVE, so text typed at its start joins
            // it and text typed at its end does not.
            drawable.setBounds(0, 0, size, height);
            //Replace the text with a drawable.
            spannable.setSpan(
                    new sj.keyboard.widget.EmoticonSpan(drawable),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }
}
