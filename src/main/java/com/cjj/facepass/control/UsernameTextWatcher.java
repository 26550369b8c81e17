/*
 * Limits an EditText to letters, digits, underscore and hyphen. On each change it rebuilds the
 * text from the allowed characters. If any were dropped, it writes the filtered text back and
 * moves the cursor.
 */
package com.cjj.facepass.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 用户名监听器
 * 只允许字母、数字、_和-
 */
public class UsernameTextWatcher implements TextWatcher {
    private EditText editText;

    public UsernameTextWatcher(EditText etUsername) {
        editText = etUsername;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        StringBuffer stringBuffer = new StringBuffer();
        boolean contain = false;
        for (int i = 0; i < s.length(); i++) {
            // Character.isLetterOrDigit accepts letters and digits from any script, not only
            // ASCII.
            if (Character.isLetterOrDigit(s.charAt(i)) ||
                    Character.toString(s.charAt(i)).equals("_") ||
                    Character.toString(s.charAt(i)).equals("-")) {
                stringBuffer.append(s.charAt(i));
            }else{
                contain = true;
            }
        }
        if(contain){
            // The watcher is removed around setText so that the rewrite does not call this method
            // again.
            editText.removeTextChangedListener(this);
            int position = 0;
            // The cursor goes one before the old selection end, at least 0 and at most the
            // filtered length; e.g. "ab!" with the cursor at 3 becomes "ab" with the cursor at 2.
            if(editText.getSelectionEnd() -1 > 0){
                position = editText.getSelectionEnd() -1;
            }
            int position2 = position >= stringBuffer.length() ? stringBuffer.length() : position;
            editText.setText(stringBuffer.toString());
            editText.setSelection(position2);
            editText.addTextChangedListener(this);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
