/*
 * Registers two filters on an emoticon edit box, in this order: the Unicode emoji filter, then the
 * bracketed emoticon-name filter.
 */
package com.obrefen.core.emoticon;

import com.obrefen.emoticon.watcher.EmoticonTextWatcher;
import com.obrefen.emoticon.watcher.UnicodeEmojiWatcher;

import sj.keyboard.widget.EmoticonsEditText;

/**
 * 表情编辑框设置
 */
public class EmoticonEditorSetup {
    //编辑框特型处理
    public static void setupEditor(EmoticonsEditText editor) {
        editor.addEmoticonFilter(new UnicodeEmojiWatcher());
        editor.addEmoticonFilter(new EmoticonTextWatcher());
    }
}
