/*
 * Sends all typing into a hidden EditText and copies its text into six TextView boxes; a text
 * watcher on the field refreshes the boxes and then tells the listener. Tapping anywhere on the
 * view focuses the field and raises the keyboard. The visibility flag changes only how showCells
 * draws the same text.
 */
package com.obrefen.moviepic.ui.widgets.passwordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six boxes for a six-character password. Typing fills the boxes with dots (or the characters
 * while visible); the listener hears every change and, once all boxes are filled, the whole
 * password.
 */
public class GridPasswordView extends LinearLayout {

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    /**
     * Sets both the number of boxes and the limit on input length.
     */
    private static final int LENGTH = 6;

    private final EditText input;
    private final TextView[] cells = new TextView[LENGTH];
    private boolean passwordVisible;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke((int) density, 0xffcccccc);
        setBackgroundDrawable(border);
        // The typing goes to a one-pixel field; the boxes only show it.
        input = new EditText(context);
        // Transparent text and background, with no cursor, keep the field out of sight while it
        // still takes the keys.
        input.setBackgroundColor(Color.TRANSPARENT);
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        // Caps the text at six characters, so showCells never has more characters than boxes.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addView(input, new LayoutParams(1, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < LENGTH; i++) {
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(0xffcccccc);
                // Dividers go only between boxes, five in all, and the boxes share the remaining
                // width equally by weight.
                addView(divider, new LayoutParams((int) density, LayoutParams.MATCH_PARENT));
            }
            cells[i] = new TextView(context);
            cells[i].setGravity(Gravity.CENTER);
            cells[i].setTextColor(0xff333333);
            cells[i].setTextSize(20);
            addView(cells[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // The numeric keyboard is the default.
        setPasswordType(PasswordType.NUMBER);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The boxes are updated before the listener hears the text.
                showCells();
                String psw = s.toString();
                if (listener != null) {
                    listener.onTextChanged(psw);
                    // Fires on each change that leaves exactly six characters, for example when
                    // the sixth digit is typed.
                    if (psw.length() == LENGTH) {
                        listener.onInputFinish(psw);
                    }
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getFocus();
            }
        });
    }

    private void showCells() {
        String psw = input.getText().toString();
        for (int i = 0; i < LENGTH; i++) {
            // A filled box shows a dot, or the character while visible; for example, hidden text
            // "12" gives two dots and four empty boxes.
            cells[i].setText(i >= psw.length() ? "" : passwordVisible ? String.valueOf(psw.charAt(i)) : "●");
        }
    }

    public void setPasswordType(PasswordType type) {
        // Both choices use the password variation of their input class.
        input.setInputType(type == PasswordType.NUMBER ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /** Focuses the typing field and opens the soft keyboard. */
    public void getFocus() {
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        // Posted so the keyboard is asked for after the focus request above.
        input.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public void clearPassword() {
        // This goes through the text watcher, so the boxes empty and the listener hears an empty
        // string.
        input.setText("");
    }

    public void setPasswordVisibility(boolean visible) {
        // Only the rendering changes; the typed text stays as it is.
        passwordVisible = visible;
        showCells();
    }

    public void togglePasswordVisibility() {
        setPasswordVisibility(!passwordVisible);
    }
}
