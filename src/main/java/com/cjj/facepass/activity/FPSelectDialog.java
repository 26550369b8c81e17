/*
 * Full-width dialog-style activity listing string choices, one row per entry in items, with a
 * separator between rows; tapping a row hands its index to SelectItemClickListener. The subclass
 * fills items from the intent before the layout is set, and addItemViews runs once it is.
 */
package com.cjj.facepass.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cjj.facepass.R;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKTextView;

import java.util.ArrayList;

public class FPSelectDialog extends FPBaseActivity {
    LinearLayout itemContainer;

    ArrayList<String> items = new ArrayList<String>();

    void addItemViews() {
        for (int i = 0; i < items.size(); i++) {
            // Separators go before every row but the first, so n items give n - 1 lines; an empty
            // list adds nothing.
            if (i != 0) {
                View lineView = getLayoutInflater().inflate(R.layout.facepass_lineholder, null);
                itemContainer.addView(lineView);
            }
            View itemView = getLayoutInflater().inflate(R.layout.facepass_selectholder, null);
            JKTextView textView = (JKTextView)itemView.findViewById(R.id.jktvName);
            textView.setText(items.get(i));
            itemView.setOnClickListener(new SelectItemClickListener(this, i));
            itemContainer.addView(itemView);
        }
    }

    @Override
    public void finish() {
        super.a(R.anim.null_enter_200, R.anim.scalesmall_exit_200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            finish();
        }
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The window width is set to the x value of the screen size from JKSystem, and a tap
        // outside the window closes it.
        attributes.width = JKSystem.GetScreenOrientation(1).x;
        getWindow().setAttributes(attributes);
        setFinishOnTouchOutside(true);
    }
}
