package sj.keyboard.interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.EditText;

/** Small replacement for XhsEmoticonsKeyboard's filter: turns typed text into emoticons. */
public abstract class EmoticonFilter {
    public abstract void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter);

    /** The app's image named emojiName (extension dropped), from mipmap, then drawable; null if none. */
    public static Drawable getDrawable(Context context, String emojiName) {
        if (emojiName == null) {
            return null;
        }
        int dot = emojiName.lastIndexOf('.');
        String name = dot > 0 ? emojiName.substring(0, dot) : emojiName;
        int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}
