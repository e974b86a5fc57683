/*
 * Formats a phone number as it is typed into the shape "XXX XXXX XXXX". It enables a button only
 * when the trimmed text is 13 characters long, which is 11 digits plus two spaces. onTextChanged
 * rebuilds the text with spaces at indexes 3 and 8, writes it back and moves the cursor. Writing
 * the text triggers onTextChanged again, but on that pass the rebuilt text equals the current
 * text, so nothing more is written.
 */
package com.obrefen.request;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class PhoneTextWatcher implements TextWatcher {

    private EditText editText;
    private TextView button;
    public PhoneTextWatcher(EditText editText, TextView button){
        this.editText = editText;
        this.button = button;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s.toString().trim().length() == 13){
            button.setEnabled(true);
        }else{
            button.setEnabled(false);
        }
        if (s == null||s.length() == 0)
        {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < s.length();i++){
            // Characters at indexes 3 and 8 are kept even when they are spaces, so existing
            // separators survive; spaces anywhere else are dropped. Typing "1381" builds "138",
            // then appends '1' to reach length 4, so a space is inserted before it, giving "138
            // 1".
            if(i == 3 || i == 8 || s.charAt(i) != ' '){
                sb.append(s.charAt(i));
                if((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' '){
                    sb.insert(sb.length() - 1, ' ');
                }
            }
        }
        if(!sb.toString().equals(s.toString())){
            // start + 1 is the position just after the changed character. It moves forward past a
            // separator inserted there, back when a separator was deleted, and back one when a
            // single other character was removed.
            int index = start + 1;
            if(start < sb.length() && sb.charAt(start) == ' '){
                if(before == 0){
                    index++;
                }else{
                    index--;
                }
            }else{
                if(before == 1){
                    index--;
                }
            }
            // Keeps the cursor index within the new text, so setSelection gets a valid position.
            if(index > sb.length()){
                index = sb.length();
            }
            editText.setText(sb.toString());
            editText.setSelection(index);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
