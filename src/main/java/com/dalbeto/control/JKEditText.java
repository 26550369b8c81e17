/*
 * EditText subclass whose three constructors pass straight to the parent, so it can be built from
 * code or XML layouts; it adds only a text getter that never returns null.
 */
package com.dalbeto.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText with a plain-string getter.
 */
public class JKEditText extends EditText {

    public JKEditText(Context context) {
        super(context);
    }

    public JKEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JKEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The entered text as a String, "" when empty.
     */
    public String getTextString() {
        return getText() == null ? "" : getText().toString();
    }
}
