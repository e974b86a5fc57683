package sj.keyboard.utils;

import android.graphics.Paint;
import android.widget.TextView;

/** Small replacement for XhsEmoticonsKeyboard's helpers. */
public class EmoticonsKeyboardUtils {
    /** The height of one line of the view's text, the size an emoticon is drawn at. */
    public static int getFontHeight(TextView textView) {
        Paint paint = new Paint();
        paint.setTextSize(textView.getTextSize());
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.bottom - fm.top);
    }
}
