package com.dalbeto.control;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Adds no behaviour, so it works exactly like RecyclerView.
 */
public class JKListView2 extends RecyclerView {

    public JKListView2(Context context) {
        super(context);
    }

    public JKListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
