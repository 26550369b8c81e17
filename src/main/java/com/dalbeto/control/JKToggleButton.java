/*
 * Library toggle button that only passes through its two attribute constructors and adds no
 * behaviour.
 */
package com.dalbeto.control;

import android.content.Context;
import android.util.AttributeSet;

import com.zcw.togglebutton.ToggleButton;

public class JKToggleButton extends ToggleButton
{
    public JKToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JKToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
